package com.briletro.journal.riji.utils;

/**
 * The server's addresses. The server is a setting: the system property "riji.server"
 * (default http://127.0.0.1:8081/Diary/, this machine).
 */
public class Api {
    public static final String HOST = System.getProperty("riji.server", "http://127.0.0.1:8081/Diary/");

    public static final String LOGIN = HOST + "user/login.do";
    public static final String THREELOGIN = HOST + "user/threeLogin.do";
    public static final String GETCODE = HOST + "user/getCode.do";
    public static final String sigin_deng = HOST + "user/register.do";
    public static final String change_deng = HOST + "user/changePwd.do";
    public static final String USERALLINFO = HOST + "user/userAllInfo.do";
    public static final String UPDATEUSERINFO = HOST + "user/updateUserInfo.do";
    public static final String UPDATEALLUSERINFO = HOST + "user/updateAllUserInfo.do";
    public static final String UPDATESIGN = HOST + "user/updateSign.do";
    public static final String SETREADPWD = HOST + "user/setReadPwd.do";
    public static final String UPDATEREADPWD = HOST + "user/updateReadPwd.do";
    public static final String queryAllDiary = HOST + "diary/queryAllDiary.do";
    public static final String receiveUserData = HOST + "diary/receiveUserData.do";
    public static final String getImgData = HOST + "diary/getImgData.do";
    public static final String register = HOST + "sign/register.do";
    public static final String register_cha = HOST + "sign/query.do";
    public static final String huiyuan = HOST + "member/huiyuan.do";
    public static final String ConsumeCount = HOST + "shop/consumeCount.do";
    public static final String SAVECount = HOST + "shop/saveCount.do";
    public static final String SELECTCount = HOST + "shop/selectCount.do";
    public static final String FEEDBACK = HOST + "other/feedback.do";
    public static final String CHECKVERSION = HOST + "other/checkVersion.do";
    public static final String UPDATE = HOST + "other/update.apk";
    public static final String sharePathUrl = HOST + "other/share.html";
    public static final String SCREEN = HOST + "countbook/queryPlayqueData.do";
}
