/*
 * Loads images into ImageViews with Glide, first turning relative paths into absolute URLs on a
 * fixed host. The overloads differ only in request options. One is plain, one adds center-crop
 * with error and placeholder drawables, one has those drawables without the crop, and one also
 * attaches a request listener.
 */
package com.ralrora.agriculture.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    public static void loadPic(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }

        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadPic(ImageView imageView, String url, @DrawableRes int error, @DrawableRes int placeHolder) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }
        // Of these overloads, only this one applies centerCrop.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().centerCrop()
                        .error(error)
                        .placeholder(placeHolder)
                ).into(imageView);
    }

    /**
     * Same URL rewrite and drawables as the four-argument loadPic, but without centerCrop.
     */
    public static void loadPicForDetail(ImageView imageView, String url, @DrawableRes int error, @DrawableRes int placeHolder) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().error(error).placeholder(placeHolder)).into(imageView);
    }

    /**
     * The listener, which may be null, is attached to the request and receives Glide's load-failed
     * and resource-ready callbacks.
     */
    public static void loadPic(ImageView imageView, String url, @DrawableRes int error, @DrawableRes int placeHolder, @Nullable RequestListener<Drawable> listener) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().error(error).placeholder(placeHolder)).listener(listener).into(imageView);
    }
}
