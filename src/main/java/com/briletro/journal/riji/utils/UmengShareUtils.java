/*
 * Sets up the social share SDK for one share action. A constructor stores the text fields,
 * registers SSO handlers for Sina, QQ, QZone, WeChat and WeChat Moments, and gives each platform
 * its own share content with one common image. It also limits the share panel to WEIXIN,
 * WEIXIN_CIRCLE, QZONE and QQ. share() then opens that panel, and authSSO() must receive the host
 * Activity's onActivityResult arguments so an SSO login can finish. All work goes through one
 * UMSocialService obtained in the field initializer.
 */
package com.briletro.journal.riji.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briletro.journal.riji.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtils {
    /**
     * App credentials handed to the WeChat handlers in addWXPlatform and to the QQ and QZone
     * handlers in addQQQZonePlatform.
     */
    public static final String WXAppId = "YOUR_WX_APP_ID";
    public static final String WXAppSecret = "YOUR_WX_APP_SECRET";
    public static final String QQAppId = "YOUR_QQ_APP_ID";
    public static final String QQAppKey = "YOUR_QQ_APP_KEY";

    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private Activity mActivity;
    private String content;
    private String title;
    private String url;

    /**
     * Shares a given bitmap with the fixed text "日记详情" (journal details), the app name as title
     * and an empty target URL.
     */
    public UmengShareUtils(Activity activity, Bitmap bitmap) {
        // The fields must be assigned before configPlatforms(), which reads content for the QQ
        // handler title. They must also precede setShareContent(), which copies all three into
        // every platform's content.
        this.mActivity = activity;
        this.content = "日记详情";
        this.title = activity.getString(R.string.app_name);
        this.url = "";

        // 配置SSO需要的平台
        configPlatforms(); // 构建需要分享的内容
        UMImage urlImage = new UMImage(activity, bitmap);
        setShareContent(urlImage);

        // Sina gets an SSO handler and share content but is left out of this panel list, so only
        // the four listed platforms appear.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
    }

    /**
     * Shares caller-given title, text and link, with the app icon decoded from R.mipmap.icon as
     * the image.
     */
    public UmengShareUtils(Activity activity, String title, String content, String url) {
        this.mActivity = activity;
        // 设置分享内容
        this.content = content;
        this.title = title;
        this.url = url;

        // 配置SSO需要的平台
        configPlatforms(); // 构建需要分享的内容
        UMImage urlImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon));
        setShareContent(urlImage);

        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
    }

    /*
     * 打开分享面板，开始分享
     */
    public void share() {
        // 打开分享面板,false表示禁用评论,默认带有评论
        mController.openShare(mActivity, false);
    }

    // 关于在fragment中使用sso，使用mcontroller.getConfig().getSsoHandler(requestCode)去调用相应的sso做认证
    public void authSSO(int requestCode, int resultCode, Intent data) {
        // Looks up the handler registered for this request code. A code from some other activity
        // result yields null and is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void configPlatforms() {
        // 添加新浪sso

        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        addQQQZonePlatform();
        addWXPlatform();
    }

    private void addQQQZonePlatform() {
        // 添加QQ、QZone平台
        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
                QQAppId, QQAppKey);
        // The QQ handler's title is the share body text, not the title field.
        qqSsoHandler.setTitle(content);
        qqSsoHandler.addToSocialSDK();

        // QZone
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
                QQAppId, QQAppKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    private void addWXPlatform() {
        // 注意：在微信授权的时候，必须传递appSecret
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, WXAppId, WXAppSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, WXAppId,
                WXAppSecret);
        // A second WeChat handler flagged for Moments, so WEIXIN and WEIXIN_CIRCLE each have their
        // own handler.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Builds one content object per platform, each registered on the same controller. QZone and QQ
     * get no target URL; the others link to url, which is empty for the bitmap constructor.
     */
    private void setShareContent(UMImage urlImage) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(urlImage);
        mController.setShareMedia(circleMedia);

        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTitle(title);
        qzone.setShareMedia(urlImage);
        mController.setShareMedia(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setShareMedia(urlImage);
        mController.setShareMedia(qqShareContent);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(url);
        sinaContent.setShareMedia(urlImage);
        mController.setShareMedia(sinaContent);
    }
}
