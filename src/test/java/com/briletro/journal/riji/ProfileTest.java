/*
 * Tests the drawer, profile editing, signature, messages, settings with its help, feedback and
 * about entries, the version check and log out. loggedIn signs up and logs in with PWD, and main
 * resets vip_index to -1 and waits until the account info stores it again, so each MainActivity it
 * returns shows fresh server data. Raw MotionEvents from touch and drag drive the drawer and the
 * region wheels. Form tests use step tables: each row types one field, then expects the toast for
 * the next empty or invalid field.
 */
package com.briletro.journal.riji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.dialog.showChoosePcaDialog;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.view.DensityUtil;
import com.briletro.journal.riji.view.DragLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import sj.keyboard.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, profile, settings, feedback, version, about and log out. */
public class ProfileTest extends AppTest {
    /**
     * One login password shared by every account here.
     */
    static final String PWD = "123456";

    /** MainActivity once its USERALLINFO answer (which saves vip_index) is in. */
    private MainActivity main() throws Exception {
        // -1 guarantees the wait below passes only after this start's own account info answer.
        SharedUtils.saveInt(app, "vip_index", -1);
        MainActivity main = start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SharedUtils.getInt(app, "vip_index", -1) >= 0;
            }
        });
        return main;
    }

    private MainActivity loggedIn(String tel) throws Exception {
        signUp(tel, PWD);
        login(tel, PWD);
        return main();
    }

    private int badge(Activity a) {
        // Reads the resource id the badge drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.vip_img)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Coordinates are in v's own space, and down time equals event time.
     */
    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags a wheel up by rows items, as a finger does. */
    private void drag(View wheel, int rows) {
        // step is DensityUtil.dip2px(app, 36), taken as one wheel item's height; rows = 1 moves
        // the finger from y = 400 up by that many pixels.
        float y = 400, step = DensityUtil.dip2px(app, 36);
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, y - rows * step);
        touch(wheel, MotionEvent.ACTION_UP, 10, y - rows * step);
    }

    private void back(Activity a) {
        // Only the DOWN of the back key is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void drawerShowsTheProfileAndOpensAndCloses() throws Exception {
        String tel = "13500000001";
        signUp(tel, PWD);
        login(tel, PWD);
        // Nickname, signature and VIP level 2 are set before main starts, so its first fetch shows
        // them, with the vip_12 badge.
        post(Api.UPDATEUSERINFO, "tel", tel, "token", AppContext.toke, "nick", "小明");
        post(Api.UPDATESIGN, "tel", tel, "token", AppContext.toke, "gxSign", "天天开心");
        server.setVipLevel(tel, 2);
        final MainActivity main = main();
        assertEquals("小明", text(main, R.id.userName));
        assertEquals("天天开心", text(main, R.id.userId));
        assertEquals(View.VISIBLE, main.findViewById(R.id.userId).getVisibility());
        assertEquals(R.drawable.vip_12, badge(main));

        DragLayout drawer = main.getmDragLayout();
        // The head image lives in the tab's current child activity, not in MainActivity itself.
        View head = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.iv_head);
        head.performClick();
        waitDrawer(drawer, DragLayout.Status.Open);
        // Back closes an open drawer.
        back(main);
        waitDrawer(drawer, DragLayout.Status.Close);
        head.performClick();
        waitDrawer(drawer, DragLayout.Status.Open);
        View root = main.getWindow().getDecorView();
        // A tap 10 px from the right edge at mid height, outside the drawer, also closes it.
        touch(root, MotionEvent.ACTION_DOWN, root.getWidth() - 10, root.getHeight() / 2);
        touch(root, MotionEvent.ACTION_UP, root.getWidth() - 10, root.getHeight() / 2);
        waitDrawer(drawer, DragLayout.Status.Close);
    }

    private void waitDrawer(final DragLayout drawer, final DragLayout.Status status) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return drawer.getStatus() == status;
            }
        });
    }

    @Test
    public void drawerEntriesAskForLoginWhenLoggedOut() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Logged out, the drawer shows 点击登录 and the vip_1 badge, and each of the six entries leads
        // to login.
        assertEquals("点击登录", text(main, R.id.userName));
        assertEquals(R.drawable.vip_1, badge(main));
        for (int id : new int[]{R.id.userName, R.id.me, R.id.person, R.id.message, R.id.settings, R.id.bottom_other}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void signatureIsSavedAndShownInTheDrawer() throws Exception {
        String tel = "13500000002";
        MainActivity main = loggedIn(tel);
        // An empty signature shows its placeholder text.
        assertEquals("编辑个人个性签名", text(main, R.id.userId));
        click(main, R.id.userId);
        SignatureActivity sign = (SignatureActivity) next();
        assertEquals("", text(sign, R.id.sign));
        // Surrounding spaces are typed on purpose; the drawer must show the signature trimmed.
        type(sign, R.id.sign, "  今天也要加油  ");
        click(sign, R.id.sumbit);
        waitToast("修改成功");
        assertTrue(sign.isFinishing());
        main = main();
        assertEquals("今天也要加油", text(main, R.id.userId));
        click(main, R.id.me);
        assertEquals("今天也要加油", text(next(), R.id.sign));
    }

    @Test
    public void personalInfoIsSavedWithRegionAndHeadImage() throws Exception {
        String tel = "13500000003";
        click(loggedIn(tel), R.id.person);
        PersonalActivity person = (PersonalActivity) next();
        settle();
        type(person, R.id.nickName, "阿花");
        type(person, R.id.sex, "女");
        type(person, R.id.age, "28");
        type(person, R.id.email, "ahua@example.com");
        type(person, R.id.personal_jianjie, "喜欢写日记");

        // The region picker is started from the intent the screen asked for, and each wheel is
        // moved up one item.
        click(person, R.id.personal_diqu);
        Intent ask = nextIntent();
        showChoosePcaDialog pca = (showChoosePcaDialog) start(showChoosePcaDialog.class, ask);
        drag(pca.findViewById(R.id.id_province), 1);
        drag(pca.findViewById(R.id.id_city), 1);
        drag(pca.findViewById(R.id.id_district), 1);
        click(pca, R.id.btn_choose_pca_ok);
        // The picker answers with result code 2, which is fed back to the profile by hand.
        assertEquals(2, shadowOf(pca).getResultCode());
        shadowOf(person).receiveResult(ask, 2, shadowOf(pca).getResultIntent());
        assertEquals("浙江省.宁波市.江北区", text(person, R.id.personal_diqu));

        click(person, R.id.head_img);
        // Item 0 opens the gallery (ACTION_GET_CONTENT).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getFilesDir(), "me.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 300×200 PNG picked from the gallery ends up as a 200×200 head image.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Bitmap head = ((BitmapDrawable) ((ImageView) person.findViewById(R.id.head_img)).getDrawable()).getBitmap();
        assertEquals(200, head.getWidth());
        assertEquals(200, head.getHeight());

        click(person, R.id.sumbit);
        waitToast("上传信息成功");
        assertTrue(person.isFinishing());

        MainActivity main = main();
        assertEquals("阿花", text(main, R.id.userName));
        // The uploaded icon's path ends in f, digits and .jpg under /Diary/files/.
        assertTrue(AppContext.user_icon.matches(".*/Diary/files/f\\d+\\.jpg"));
        final ImageView drawerHead = (ImageView) main.findViewById(R.id.head_img);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The drawer head counts as loaded once Picasso's drawable replaces the
                // placeholder.
                return drawerHead.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
        final PersonalActivity again = start(PersonalActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty email shows that the fresh profile screen has loaded the saved info.
                return text(again, R.id.email).length() > 0;
            }
        });
        assertEquals("阿花", text(again, R.id.nickName));
        assertEquals("女", text(again, R.id.sex));
        assertEquals("28", text(again, R.id.age));
        assertEquals("喜欢写日记", text(again, R.id.personal_jianjie));
        assertEquals("浙江省.宁波市.江北区", text(again, R.id.personal_diqu));
    }

    @Test
    public void personalInfoChecksEachFieldInTurn() throws Exception {
        String tel = "13500000004";
        loggedIn(tel);
        PersonalActivity person = start(PersonalActivity.class);
        settle();
        // Each row is a field id as text (empty to type nothing), its value and the expected
        // toast. 男人 is rejected and 男 accepted; ages 1.5 and 151 fail and 150 passes; the region
        // is typed straight in.
        String[][] steps = {
                {"", "", "昵称不能为空哦~"},
                {"" + R.id.nickName, "阿花", "性别不能为空哦~"},
                {"" + R.id.sex, "男人", "请输入正确的性别哦~"},
                {"" + R.id.sex, "男", "年龄不能为空哦~"},
                {"" + R.id.age, "1.5", "请输入正确的年龄哦~"},
                {"" + R.id.age, "151", "请输入正确的年龄哦~"},
                {"" + R.id.age, "150", "地区不能为空哦~"},
                {"" + R.id.personal_diqu, "广东省.广州市.天河区", "简介不能为空哦~"},
                {"" + R.id.personal_jianjie, "你好", "邮箱不能为空哦~"},
                {"" + R.id.email, "ahua@", "请输入正确的邮箱哦~"},
        };
        for (String[] s : steps) {
            if (s[0].length() > 0) {
                type(person, Integer.parseInt(s[0]), s[1]);
            }
            click(person, R.id.sumbit);
            assertEquals(s[2], toast());
        }
        // A stale token (logged in elsewhere) sends the user to log in again.
        post(Api.LOGIN, "tel", tel, "pwd", PWD);
        type(person, R.id.email, "a@b.cn");
        click(person, R.id.sumbit);
        // Waits because the stale answer comes back from the server; the profile screen itself
        // stays open.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = nextIntent();
                return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
            }
        });
        assertFalse(person.isFinishing());
    }

    @Test
    public void headImageFromTheCameraIsCroppedAndScaledAndACancelIsSaid() throws Exception {
        loggedIn("13500000012");
        PersonalActivity person = start(PersonalActivity.class);
        click(person, R.id.head_img);
        // Item 1 opens the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        // The camera returns its bitmap in the "data" extra; a 600×900 photo ends up 400×400.
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap head = ((BitmapDrawable) ((ImageView) person.findViewById(R.id.head_img)).getDrawable()).getBitmap();
        assertEquals(400, head.getWidth());
        assertEquals(400, head.getHeight());

        click(person, R.id.head_img);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A cancelled gallery pick shows the path toast.
        shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("图片路径不正确请重新选择", toast());
    }

    @Test
    public void messagesOpenWithTheirEmptyState() throws Exception {
        click(loggedIn("13500000005"), R.id.message);
        Activity messages = next();
        assertTrue(messages instanceof MessageActivity);
        assertEquals("消息", text(messages, R.id.header_title));
        // back finishes the messages screen.
        click(messages, R.id.back);
        assertTrue(messages.isFinishing());
    }

    @Test
    public void settingsLeadToHelpFeedbackAndAboutFromDrawerAndOtherTab() throws Exception {
        MainActivity main = loggedIn("13500000006");
        click(main, R.id.settings);
        SettingsActivity settings = (SettingsActivity) next();
        assertEquals("设置", text(settings, R.id.header_title));
        click(main, R.id.bottom_other);
        // The other tab's setting entry opens SettingsActivity too.
        click(main.getLocalActivityManager().getCurrentActivity(), R.id.setting);
        assertEquals(SettingsActivity.class.getName(), nextIntent().getComponent().getClassName());
        // ids[i] must lead to to[i]; useHelp opens PrivacyActivity.
        int[] ids = {R.id.useHelp, R.id.feedBack, R.id.aboutMe};
        Class<?>[] to = {PrivacyActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(settings, ids[i]);
            assertEquals(to[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        click(start(SettingsActivity.class), R.id.aboutMe);
        Activity about = next();
        assertEquals("关于我们", text(about, R.id.topTitle));
        // The shown version name is V1.0.
        assertEquals("V1.0", text(about, R.id.versionName));
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        loggedIn("13500000007");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.header_title));
        // jy is clicked before the fields are filled.
        click(feedback, R.id.jy);
        type(feedback, R.id.message, "希望加入夜间模式");
        type(feedback, R.id.email, "me@example.com");
        type(feedback, R.id.otherTouch, "12345678");
        click(feedback, R.id.sumbit);
        waitToast("感谢您的反馈~");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackChecksEachFieldInTurn() throws Exception {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // Same table form as the profile steps; me@example has no dot after the @ and is rejected.
        String[][] steps = {
                {"", "", "请输入意见内容再提交，谢谢^_^"},
                {"" + R.id.message, "很好用", "请输入您的邮箱再提交，谢谢^_^"},
                {"" + R.id.email, "me@example", "请输入正确邮箱再提交，谢谢^_^"},
                {"" + R.id.email, "me@example.com", "请输入您的QQ或电话再提交，谢谢^_^"},
        };
        for (String[] s : steps) {
            if (s[0].length() > 0) {
                type(feedback, Integer.parseInt(s[0]), s[1]);
            }
            click(feedback, R.id.sumbit);
            assertEquals(s[2], toast());
        }
        // Every step was refused, so the screen stays open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() throws Exception {
        loggedIn("13500000008");
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.updateVersion);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer's title states the update size, 0.5M.
        assertEquals("检测到有新版本，需要更新 0.5M", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("下载完成");
        File apk = new File(app.getExternalFilesDir("Download"), "riji_1.1.0.apk");
        // 512 × 1024 = 524288 bytes, the 0.5M the title promised.
        assertEquals(512 * 1024, apk.length());
        settle();
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent opens the downloaded file.
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void versionAnswersCurrentAndStaleLogin() throws Exception {
        String tel = "13500000009";
        loggedIn(tel);
        // A versionCode of 2 makes the check answer that the app is already current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.updateVersion);
        waitToast("已经是最新版本");
        // A new API login leaves the app's token stale, so the next check asks the user to log in
        // again.
        post(Api.LOGIN, "tel", tel, "pwd", PWD);
        click(settings, R.id.updateVersion);
        waitToast("请重新登录");
    }

    private void addDiary() {
        Journal j = new Journal();
        j.setJournal_name("标题");
        j.setJournal_content("内容");
        j.setJournal_dateTime("2024-05-01 10:00:00");
        new JournalTools(app).addDiary(j);
        // Confirms the diary exists, so assertLoggedOut's count of 0 proves that log out removed
        // it.
        assertEquals(1, diaries().size());
    }

    private String dialogText() {
        // The confirm dialogs are custom ones whose message sits in txtMsg.
        return ((android.widget.TextView) dialog().findViewById(R.id.txtMsg)).getText().toString();
    }

    private void assertLoggedOut() {
        // Each default is the opposite of the logged-out value (true, "x", 1), so a key that was
        // simply never written fails the check.
        assertFalse(AppContext.login);
        assertFalse(SharedUtils.getBoolean(app, "login", true));
        assertEquals("", SharedUtils.getString(app, "nickName", "x"));
        assertEquals(0, SharedUtils.getInt(app, "vip_index", 1));
        assertEquals(0, diaries().size());
    }

    @Test
    public void logOutFromTheDrawerClearsAccountAndDiaries() throws Exception {
        MainActivity main = loggedIn("13500000010");
        addDiary();
        // While logged in, edit asks to log out, and confirming clears everything.
        click(main, R.id.edit);
        assertEquals("确 定 退 出 当 前 账 号 吗？", dialogText());
        dialog().findViewById(R.id.quding).performClick();
        assertLoggedOut();
        assertFalse(dialog().isShowing());
        assertEquals("点击登录", text(main, R.id.userName));
        // After log out the signature line is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.userId).getVisibility());

        // Logged out, the same button asks to quit the app; cancel keeps it open.
        click(main, R.id.edit);
        assertEquals("确 定 退 出 程 序 吗 ？", dialogText());
        dialog().findViewById(R.id.quxiao).performClick();
        assertFalse(dialog().isShowing());
        back(main);
        // The first back press only warns.
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void logOutFromSettingsClearsAccountAndDiaries() throws Exception {
        loggedIn("13500000011");
        addDiary();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.logOut);
        dialog().findViewById(R.id.quding).performClick();
        assertLoggedOut();
        // Log out from settings restarts MainActivity and finishes settings.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
