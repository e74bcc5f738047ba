// Stand-in for XXXBanner's LoaderInterface (not served): makes one banner page view and shows a data item in it.
package com.yj.xxxbanner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface LoaderInterface<V extends View, T> extends Serializable {
    void displayView(Context context, T path, V view, int position, int count);

    V createView(Context context);
}
