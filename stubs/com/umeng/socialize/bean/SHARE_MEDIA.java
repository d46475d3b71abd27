// Stand-in for the Umeng social SDK (com.umeng.socialize): the platforms, with the name shown in dialogs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QZONE("QQ空间"), SINA("新浪微博");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
