// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in asks for the account name in a
// plain dialog; sharing lists the configured platforms and reports the pick. Nothing is sent anywhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    public static class Config {
        SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

        public void setPlatforms(SHARE_MEDIA... platforms) {
            this.platforms = platforms;
        }

        /**
         * The handler is dropped in this stub, whereas the SDK registers it for that platform's
         * sign-in.
         */
        public void setSsoHandler(UMSsoHandler handler) {
        }

        /** No sign-in activity is ever started, so no result belongs to a handler. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }

    private final Config config = new Config();
    private final Map<SHARE_MEDIA, String> accounts = new HashMap<SHARE_MEDIA, String>();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();

    UMSocialService() {
    }

    public Config getConfig() {
        return config;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final EditText name = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(platform.label + "授权登录")
                .setMessage("请输入" + platform.label + "账号")
                .setView(name)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = name.getText().toString().trim();
                        if (uid.length() == 0) {
                            listener.onError(new SocializeException("账号为空"), platform);
                            return;
                        }
                        accounts.put(platform, uid);
                        // Both ids are the typed name here, where the SDK returns the ids the
                        // platform issued.
                        Bundle b = new Bundle();
                        b.putString("uid", uid);
                        b.putString("openid", uid);
                        listener.onComplete(b, platform);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(platform);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(platform);
                    }
                })
                .show();
    }

    /** Answers the account last authorised on that platform (200 = ok). */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        String name = accounts.get(platform);
        boolean wx = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE;
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(wx ? "nickname" : "screen_name", name == null ? "" : name);
        info.put(wx ? "headimgurl" : "profile_image_url", "");
        // This stub always answers with status 200 and an empty image address, and gives an empty
        // name for a platform never signed in; the SDK fetches the profile from the platform.
        listener.onComplete(200, info);
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.platform, content);
    }

    public void openShare(final Activity activity, boolean forceLogin) {
        final SHARE_MEDIA[] ps = config.platforms;
        String[] labels = new String[ps.length];
        for (int i = 0; i < ps.length; i++) labels[i] = ps[i].label;
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BaseShareContent c = contents.get(ps[which]);
                        Toast.makeText(activity, "已选择分享到" + ps[which].label
                                + (c != null && c.title != null ? "：" + c.title : ""), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
