// Stand-in for UMeng share's UMImage (service not rebuilt): a share thumbnail from a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
