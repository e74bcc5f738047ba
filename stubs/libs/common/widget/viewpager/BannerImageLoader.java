// Stand-in for the maker's widget library common.widget (not served): makes and fills the pages of BannerViewPager.
package common.widget.viewpager;

import android.content.Context;
import android.view.View;

public abstract class BannerImageLoader<V extends View, T> {
    public abstract void displayView(Context context, T data, V view, int pos, int margin);

    public abstract V createView(Context context);
}
