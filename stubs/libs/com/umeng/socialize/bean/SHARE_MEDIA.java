// Stand-in for UMeng share's SHARE_MEDIA platforms (service not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ");

    /** Name on the share board. */
    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
