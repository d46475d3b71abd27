package com.briletro.journal.riji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, QQ / WeChat log in, reset the login password, download and sync. */
public class AccountTest extends AppTest {

    /**
     * Full sign-up. The code the test server recorded for the number is read back, then the new
     * account is logged in on MainActivity. The server confirms the password with message 0.
     */
    @Test
    public void registerWithTheSmsCodeLogsIn() throws Exception {
        String tel = "13400000001";
        click(start(LoginActivity.class), R.id.login_sigin);
        SiginActivity sigin = (SiginActivity) next();
        type(sigin, R.id.sigin_phone, tel);
        click(sigin, R.id.sigin_yanzhang);
        waitToast("发送成功");
        // After a send, the code button shows a countdown ending in 秒.
        assertTrue(text(sigin, R.id.sigin_yanzhang).endsWith("秒"));
        sigin(sigin, server.lastCode(tel), "secret1", "secret1");
        waitUntil(loggedIn());
        assertEquals(tel, SharedUtils.getString(app, "userName", ""));
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(sigin.isFinishing());
        assertTrue(post(Api.LOGIN, "tel", tel, "pwd", "secret1").contains("\"message\":\"0\""));
    }

    @Test
    public void registerRefusesBadInputBadCodeAndTakenNumber() throws Exception {
        SiginActivity s = start(SiginActivity.class);
        click(s, R.id.sigin_yanzhang);
        assertEquals("请输入手机号", toast());
        type(s, R.id.sigin_phone, "1340000");
        click(s, R.id.sigin_yanzhang);
        assertEquals("手机格式不正确", toast());
        // With the phone cleared, the next submit stops at the name check before any other.
        type(s, R.id.sigin_phone, "");
        sigin(s, "1234", "secret1", "secret1");
        assertEquals("请填写用户名", toast());
        type(s, R.id.sigin_phone, "13400000002");
        sigin(s, "1234", "secret1", "secret2");
        assertEquals("两次密码不一致", toast());
        sigin(s, "1234", "abc", "abc");
        assertEquals("密码长度过短", toast());
        sigin(s, "", "secret1", "secret1");
        assertEquals("请填写验证码", toast());
        sigin(s, "0000000", "secret1", "secret1");
        waitToast("验证码错误~");

        // A registered number still gets a code sent and is refused by the server.
        signUp("13400000003", "secret1");
        type(s, R.id.sigin_phone, "13400000003");
        click(s, R.id.sigin_yanzhang);
        waitToast("发送成功");
        sigin(s, server.lastCode("13400000003"), "secret9", "secret9");
        waitToast("用户已存在");
        // After every refusal there is no login and no screen is opened.
        assertFalse(AppContext.login);
        assertNull(nextIntent());
    }

    @Test
    public void logInFromTheDrawerOpensTheDownload() throws Exception {
        String tel = "13400000004";
        signUp(tel, "secret1");
        click(start(MainActivity.class), R.id.userName);
        LoginActivity login = (LoginActivity) next();
        type(login, R.id.phone, tel);
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        waitUntil(loggedIn());
        assertEquals(tel, AppContext.userName);
        assertTrue(SharedUtils.getBoolean(app, "login", false));
        assertEquals(AppContext.toke, SharedUtils.getString(app, "toke", ""));
        assertEquals(InitActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInRefusesBadInputUnknownNumberAndWrongPassword() throws Exception {
        signUp("13400000005", "secret1");
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.login);
        assertEquals("请填写用户名", toast());
        type(l, R.id.phone, "1340000");
        click(l, R.id.login);
        assertEquals("用户名格式不正确", toast());
        type(l, R.id.phone, "13400000005");
        click(l, R.id.login);
        assertEquals("请填写密码", toast());
        type(l, R.id.pwd, "secret2");
        click(l, R.id.login);
        waitToast("密码错误");
        type(l, R.id.phone, "13400000006");
        click(l, R.id.login);
        waitToast("账号不存在请注册");
        assertFalse(AppContext.login);
        assertNull(nextIntent());
    }

    @Test
    public void qqAndWeChatLogInThroughTheSignInDialog() throws Exception {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.qqLogin);
        assertEquals("授权开始", toast());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast("授权取消");
        click(l, R.id.qqLogin);
        answer("qq13400000007");
        waitUntil(loggedIn());
        assertEquals("qq13400000007", AppContext.userName);
        assertEquals("qq13400000007", SharedUtils.getString(app, "nickName", ""));
        assertEquals(InitActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Reset so that the WeChat login is seen to set it again.
        AppContext.login = false;
        click(start(LoginActivity.class), R.id.weixinLogin);
        answer("wx13400000007");
        waitUntil(loggedIn());
        assertEquals("wx13400000007", AppContext.userName);
        assertEquals("wx13400000007", AppContext.nickName);
        // The WeChat account exists on the server: its diary query with the session token answers
        // message 0.
        assertTrue(post(Api.queryAllDiary, "tel", "wx13400000007", "token", AppContext.toke).contains("\"message\":\"0\""));
    }

    @Test
    public void resetPasswordChangesItOnTheServer() throws Exception {
        String tel = "13400000008";
        signUp(tel, "oldpass1");
        click(start(LoginActivity.class), R.id.login_chang);
        ForgetActivity f = (ForgetActivity) next();
        type(f, R.id.change_phone, tel);
        click(f, R.id.change_yzm);
        waitToast("发送成功");
        change(f, server.lastCode(tel), "newpass1", "newpass1");
        // The reset screen's dialog closing marks the end of the change.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog().isShowing();
            }
        });
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.phone, tel);
        type(l, R.id.pwd, "oldpass1");
        click(l, R.id.login);
        waitToast("密码错误");
        type(l, R.id.pwd, "newpass1");
        click(l, R.id.login);
        waitUntil(loggedIn());
    }

    @Test
    public void resetPasswordRefusesBadInputAndBadCode() throws Exception {
        ForgetActivity f = start(ForgetActivity.class);
        click(f, R.id.change_yzm);
        assertEquals("请输入手机号", toast());
        // Eleven digits, yet refused as a bad format.
        type(f, R.id.change_phone, "12400000009");
        click(f, R.id.change_yzm);
        assertEquals("手机格式不正确", toast());
        type(f, R.id.change_phone, "");
        change(f, "1234", "newpass1", "newpass1");
        assertEquals("请填写用户名", toast());
        type(f, R.id.change_phone, "13400000009");
        change(f, "1234", "newpass1", "newpass2");
        assertEquals("两次密码不一致", toast());
        change(f, "1234", "abc", "abc");
        assertEquals("密码长度过短", toast());
        change(f, "", "newpass1", "newpass1");
        assertEquals("请填写验证码", toast());
        // Here a wrong code gets 验证码过时，请重新获取, not the register screen's 验证码错误~.
        change(f, "0000000", "newpass1", "newpass1");
        waitToast("验证码过时，请重新获取");
    }

    @Test
    public void downloadStoresTheServerDiariesWithTheirLock() throws Exception {
        String tel = "13400000010";
        signUp(tel, "secret1");
        upload(tel, token(tel), "{\"data\":[" + row("春游", 0, 1) + "," + row("秘密", 1, 2) + "]}");
        final InitActivity init = logIn(tel, "secret1");
        // The download screen finishing marks the end of the download.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return init.isFinishing();
            }
        });
        List<Journal> list = diaries();
        assertEquals(2, list.size());
        for (Journal j : list) {
            assertEquals("花开了", j.getJournal_content());
            assertEquals(3, j.getWeather_index());
            assertEquals(2, j.getMood_index());
            assertEquals(j.getJournal_name().equals("秘密") ? 1 : 0, j.getLock_index());
        }
        assertEquals(1, new JournalTools(app).findAllLockJournal().size());
    }

    @Test
    public void downloadWithATokenTakenByAnotherLoginFails() throws Exception {
        String tel = "13400000012";
        signUp(tel, "secret1");
        upload(tel, token(tel), "{\"data\":[" + row("春游", 0, 1) + "]}");
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.phone, tel);
        type(l, R.id.pwd, "secret1");
        click(l, R.id.login);
        waitUntil(loggedIn());
        // A second login by the test after the app's takes the token over. The app's download is
        // then refused with 请重新登录, nothing is stored, and the screen stays for a retry.
        token(tel);
        InitActivity init = (InitActivity) next();
        waitToast("请重新登录");
        waitToast("初始化数据Failed,点击重新初始化!");
        assertFalse(init.isFinishing());
        assertEquals(0, diaries().size());
    }

    @Test
    public void savingAndDeletingWhileLoggedInSyncsTextAndImages() throws Exception {
        final String tel = "13400000011";
        signUp(tel, "secret1");
        logIn(tel, "secret1");
        settle();
        File pic = picture("pick.png");
        Journal old = new Journal();
        old.setJournal_name("旧的");
        old.setJournal_content("<img src=\"" + pic.getAbsolutePath() + "\"/>");
        old.setJournal_dateTime("2024-04-01 10:00:00");
        // The old diary is locked, and the sync has to keep that.
        old.setLock_index(1);
        new JournalTools(app).addDiary(old);

        NewActivity add = start(NewActivity.class);
        type(add, R.id.add_titlie, "新的");
        EditText body = firstEditText(add.findViewById(R.id.add_content));
        body.setText("今天");
        // The cursor sits at the end of 今天, so the image goes after it and no text field follows.
        body.setSelection(2);
        ((XhsEmoticonsKeyBoard) add.findViewById(R.id.ek_bar)).getAddimg().performClick();
        // The add-image key starts a picker; its result hands back the picture file's uri.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        waitToast("图片插入成功");
        click(add, R.id.commit);
        // Polls until both diaries, the old one included, hold uploaded image urls.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<Journal> list = diaries();
                return list.size() == 2 && list.get(0).getJournal_content().contains("src=\"http://")
                        && list.get(1).getJournal_content().contains("src=\"http://");
            }
        });
        Journal added = null;
        for (Journal j : diaries()) {
            assertEquals(j.getJournal_name().equals("旧的") ? 1 : 0, j.getLock_index());
            if (j.getJournal_name().equals("新的")) added = j;
        }
        assertTrue(added.getJournal_content().startsWith("今天<img src=\"" + Api.HOST + "files/"));
        // The first quoted part of the content is the src url, and fetching it must give 200.
        String url = added.getJournal_content().split("\"")[1];
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        NoteActivity note = start(NoteActivity.class, new Intent(app, NoteActivity.class).putExtra("Journal", added));
        click(note, R.id.delete);
        dialog().findViewById(R.id.quding).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !post(Api.queryAllDiary, "tel", tel, "token", AppContext.toke).contains("新的");
            }
        });
        assertEquals(1, diaries().size());
        assertTrue(post(Api.queryAllDiary, "tel", tel, "token", AppContext.toke).contains("旧的"));
    }

    @Test
    public void syncKeepsTheLocalDiariesOnABadReplyAndOutOfTheLog() throws Exception {
        final String tel = "13400000013";
        signUp(tel, "secret1");
        logIn(tel, "secret1");
        settle();
        File pic = picture("keep.png");
        Journal keep = new Journal(), gone = new Journal();
        keep.setJournal_name("留着");
        keep.setJournal_content("私事<img src=\"" + pic.getAbsolutePath() + "\"/>");
        keep.setJournal_dateTime("2024-04-01 10:00:00");
        gone.setJournal_name("删掉");
        gone.setJournal_content("乙");
        gone.setJournal_dateTime("2024-04-02 10:00:00");
        new JournalTools(app).addDiary(keep);
        new JournalTools(app).addDiary(gone);
        NoteActivity note = start(NoteActivity.class, new Intent(app, NoteActivity.class).putExtra("Journal", diaries().get(0)));
        click(note, R.id.delete);
        dialog().findViewById(R.id.quding).performClick();
        // While the main looper waits, the server's list changes: its reply to the image upload carries an empty index.
        for (int i = 0; i < 200 && !post(Api.queryAllDiary, "tel", tel, "token", AppContext.toke).contains("留着"); i++) {
            Thread.sleep(50);
        }
        // An empty string where a number is due makes the app's parse fail.
        upload(tel, AppContext.toke, "{\"data\":[" + row("春游", 0, 1).replace("\"weather_index\":3", "\"weather_index\":\"\"") + "]}");
        // Waits for the app to log the parse failure.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    if (item.msg.startsWith("JSONException===")) return true;
                }
                return false;
            }
        });
        assertEquals(1, diaries().size());
        assertEquals("留着", diaries().get(0).getJournal_name());
        // Diary text must appear in no log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("私事"));
        }
    }

    /** A small picture file in the app's cache, as a picked photo. */
    private File picture(String name) throws Exception {
        File pic = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(pic);
        // A 40 × 30 PNG, small enough to decode fast.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return pic;
    }

    private Callable<Boolean> loggedIn() {
        // For waitUntil: true once the app marks itself logged in.
        return new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.login;
            }
        };
    }

    /**
     * Fills the code and both passwords, then submits. The phone is typed separately.
     */
    private void sigin(Activity s, String code, String pwd, String again) {
        type(s, R.id.sigin_yan, code);
        type(s, R.id.sigin_password, pwd);
        type(s, R.id.sigin_password1, again);
        click(s, R.id.sigin_button);
    }

    private void change(Activity f, String code, String pwd, String again) {
        type(f, R.id.change_yan, code);
        type(f, R.id.change_password, pwd);
        type(f, R.id.change_password1, again);
        click(f, R.id.change_button);
    }

    /** Types the account name into the sign-in stand-in's dialog and confirms it. */
    private void answer(String name) {
        AlertDialog d = (AlertDialog) dialog();
        firstEditText(d.getWindow().getDecorView()).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Logs in through LoginActivity; the download screen it opens. */
    private InitActivity logIn(String tel, String pwd) throws Exception {
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.phone, tel);
        type(l, R.id.pwd, pwd);
        click(l, R.id.login);
        waitUntil(loggedIn());
        return (InitActivity) next();
    }

    /** The test's own login: a new token, which the server alone now accepts. */
    private static String token(String tel) throws Exception {
        return new JSONObject(post(Api.LOGIN, "tel", tel, "pwd", "secret1")).getJSONObject("result").getString("token");
    }

    /**
     * day fills one digit after a fixed 0, so only 1 to 9 make a valid day.
     */
    private static String row(String title, int locked, int day) {
        return "{\"journal_name\":\"" + title + "\",\"journal_content\":\"花开了\",\"journal_dateTime\":\"2024-04-0" + day + " 10:00:00\","
                + "\"weather_index\":3,\"mood_index\":2,\"lock_index\":" + locked + "}";
    }

    /** The test's own multipart post of a data.txt to receiveUserData. */
    private static void upload(String tel, String token, String data) throws Exception {
        // A multipart body built by hand with boundary riji-part: tel and token fields, then data
        // as the file data.txt.
        HttpURLConnection c = (HttpURLConnection) new URL(Api.receiveUserData).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=riji-part");
        String part = "--riji-part\r\nContent-Disposition: form-data; name=\"";
        c.getOutputStream().write((part + "tel\"\r\n\r\n" + tel + "\r\n" + part + "token\"\r\n\r\n" + token + "\r\n" + part
                + "filePath\"; filename=\"data.txt\"\r\nContent-Type: text/plain\r\n\r\n" + data + "\r\n--riji-part--\r\n").getBytes("UTF-8"));
        // With \A as delimiter, next() returns the whole reply, which must be result 0.
        assertEquals("{\"result\":\"0\"}", new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
