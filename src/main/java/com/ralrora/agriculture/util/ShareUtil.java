/*
 * Builds Umeng share content and starts sharing. shareUrl opens a share panel limited to WeChat
 * friends and Moments, with a web link and a drawable thumbnail. shareWXMin sends a WeChat
 * mini-program card directly, and share sends a web link straight to a platform the caller
 * chooses. The last two rewrite relative URLs the same way GlideUtil does and fall back to the
 * launcher icon when no image URL is given. Each thumbnail is set to scale compression and PNG
 * format.
 */
package com.ralrora.agriculture.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.ralrora.agriculture.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {
    /**
     * The URL is used as given, without the relative-path rewrite, and the thumbnail comes from a
     * drawable resource, not a URL.
     */
    public static void shareUrl(Activity activity, String url, String title, String content, @DrawableRes int imgRes, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        UMImage image = new UMImage(activity, imgRes);
        // Scale compression and PNG format are set before the image is attached as a thumbnail.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        // open() shows a panel where the user picks WeChat or Moments, and the listener receives
        // the share outcome.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .open();
    }

    public static void shareWXMin(Activity context, String url, String title, String content, String path, String userName, String imgUrl, UMShareListener listener) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }
        // An empty or null imgUrl uses the launcher icon, so the card always has a thumbnail.
        UMImage image = TextUtils.isEmpty(imgUrl) ? new UMImage(context, R.mipmap.ic_launcher) : new UMImage(context, imgUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;

        // Besides the URL, the card carries path and userName, which the Umeng mini-program media
        // uses to pick the program and its page.
        UMMin web = new UMMin(url);
        web.setThumb(image);  //缩略图
        web.setTitle(title);//标题
        web.setDescription(content);
        web.setPath(path);
        web.setUserName(userName);
        // share() sends straight to WeChat with no panel, unlike shareUrl.
        new ShareAction(context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)//分享内容
                .setCallback(listener)//回调监听器
                .share();
    }

    /**
     * The platform comes from the caller; the URL and thumbnail are handled exactly as in
     * shareWXMin.
     */
    public static void share(Activity context, String url, String title, String description, String imgUrl, SHARE_MEDIA share_media, UMShareListener listener) {
        if (!TextUtils.isEmpty(url) && url.contains("http") == false) {
            if (url.startsWith("/")) {
                url = "http://api.example" + "/" + url.subSequence(1, url.length());
            } else {
                url = "http://api.example" + "/" + url;
            }
        }
        UMImage image = TextUtils.isEmpty(imgUrl) ? new UMImage(context, R.mipmap.ic_launcher) : new UMImage(context, imgUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(context)
                .setPlatform(share_media)
                .withMedia(web)//分享内容
                .setCallback(listener)//回调监听器
                .share();
    }
}
