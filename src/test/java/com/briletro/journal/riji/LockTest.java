/*
 * Drives the diary list, the locked-diaries screen and the three read-password screens as a user
 * would, then checks each diary's stored lock state, the toasts and the screens the app starts.
 * Each test first builds its account through the app's server API with account and
 * setReadPwdOnServer. It then starts MainActivity through main, which returns only once the
 * account info has stored vip_index and the expected read password. Row taps go through tap, which
 * sends a DOWN/UP pair to the window root so the list's own touch handling runs. answer then fills
 * and confirms the password dialog that the tap raised, so a tap must always come before its
 * answer.
 */
package com.briletro.journal.riji;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sj.keyboard.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Locking diaries and the read password. */
public class LockTest extends AppTest {

    @Test
    public void rowLockLocksAndUnlocksWithTheReadPassword() throws Exception {
        account("13300000001", "2468");
        diary("家", "2018-03-07 10:00:00");
        JournalActivity list = journalTab(main("2468"));

        // On an account that has a read password, the lock tap locks at once without asking, so
        // lock_index goes from 0 to 1.
        tap(lock(list, 0));
        assertEquals(1, diaries().get(0).getLock_index());
        // A locked row asks for the read password before opening, and the right one starts
        // NoteActivity.
        tap(row(list, 0));
        answer("2468");
        assertEquals(NoteActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Unlocking asks for the password too; once it matches, lock_index drops to 0 and the next
        // row tap opens NoteActivity with no dialog.
        tap(lock(list, 0));
        answer("2468");
        assertEquals(0, diaries().get(0).getLock_index());
        tap(row(list, 0));
        assertEquals(NoteActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void rowLockIsRefusedWithoutLoginOrReadPasswordAndAWrongOneKeepsItLocked() throws Exception {
        diary("家", "2018-03-07 10:00:00");
        // With no account logged in, the lock tap sends the user to LoginActivity instead of
        // locking.
        JournalActivity list = journalTab(start(MainActivity.class));
        tap(lock(list, 0));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        // The account has no read password, so main("") waits for AppContext.readPwd to equal the
        // empty string.
        account("13300000002", null);
        list = journalTab(main(""));
        // Locking is refused with a toast asking for a password first, and the row stays unlocked.
        tap(lock(list, 0));
        assertEquals("请先设置密码,再使用此功能~", toast());
        assertEquals(0, diaries().get(0).getLock_index());

        // The password is set only on the server; MainActivity is started again so the app loads
        // 1111.
        setReadPwdOnServer("13300000002", "1111");
        list = journalTab(main("1111"));
        tap(lock(list, 0));
        tap(row(list, 0));
        // An empty answer only toasts; the returned dialog is kept to show that it stays open
        // after a wrong password and that no screen starts.
        Dialog d = answer("");
        assertEquals("请填写密码", toast());
        answer("2222");
        assertEquals("密码错误~", toast());
        assertTrue(d.isShowing());
        assertNull(nextIntent());
        // quxiao closes the dialog without opening the diary.
        d.findViewById(R.id.quxiao).performClick();
        assertFalse(d.isShowing());

        // A wrong password while unlocking leaves lock_index at 1.
        tap(lock(list, 0));
        answer("2222");
        assertEquals("密码错误,解锁失败~", toast());
        assertEquals(1, diaries().get(0).getLock_index());
    }

    @Test
    public void lockedDiariesListsOnlyLockedRowsOpensThemAndUnlocks() throws Exception {
        account("13300000003", "8080");
        diary("开着", "2018-03-07 10:00:00");
        diary("锁着", "2018-03-08 10:00:00");
        // The row is locked straight through JournalTools, bypassing the UI. The opened row below
        // is named 锁着, so diaries().get(0) is the diary dated the 8th and diaries() lists the
        // later one first.
        JournalTools tools = new JournalTools(app);
        tools.updateLockState(diaries().get(0).getJournal_id(), 1);
        MainActivity main = main("8080");
        click(main, R.id.lock_journal);
        LockJournalActivity locked = (LockJournalActivity) next();
        settle();
        assertEquals("上锁日记", text(locked, R.id.header_title));
        RecyclerView rows = (RecyclerView) locked.findViewById(R.id.recyclerView);
        List<View> shown = new ArrayList<View>();
        // Only item_layout views count as rows, and just the locked diary is listed.
        rows(rows, shown);
        assertEquals(1, shown.size());

        tap(row(locked, 0));
        answer("8080");
        // The opened diary travels as the serializable extra "Journal".
        Journal opened = (Journal) nextIntent().getSerializableExtra("Journal");
        assertEquals("锁着", opened.getJournal_name());

        // Unlocking the only locked row empties the screen: the list is hidden, errorMsg is shown
        // and findAllLockJournal returns nothing.
        tap(lock(locked, 0));
        answer("8080");
        settle();
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.errorMsg).getVisibility());
        assertTrue(tools.findAllLockJournal().isEmpty());
    }

    @Test
    public void readPasswordIsSetFromTheDrawer() throws Exception {
        account("13300000004", null);
        click(main(""), R.id.set_readPwd);
        SetReadPwdActivity set = (SetReadPwdActivity) next();
        assertEquals("设置阅读密码", text(set, R.id.header_title));
        // A null code leaves phone_code alone, because no code has been sent yet.
        fill(set, "13300000004", null, "1357", "1357");
        click(set, R.id.getCode);
        waitToast("发送成功");
        // server.lastCode gives the SMS code the test server recorded for the number.
        type(set, R.id.phone_code, server.lastCode("13300000004"));
        click(set, R.id.sumbit);
        waitToast("设置成功");
        assertTrue(set.isFinishing());
        // The next start of MainActivity must load the new password 1357.
        main("1357");
    }

    @Test
    public void setReadPasswordChecksItsFieldsAndTheServerAnswers() throws Exception {
        account("13300000005", null);
        SetReadPwdActivity set = start(SetReadPwdActivity.class);
        // Each row is phone, code, password, confirmation and expected toast, in the order the
        // screen checks them. A single space counts as an empty password, and 12 against 21 fails
        // the match.
        String[][] cases = {
                {"", "", "", "", "请填写手机号码"},
                {"1330000", "", "", "", "格式不正确"},
                {"13300000005", "", "", "", "请填写验证码"},
                {"13300000005", "1234", " ", "", "请填写设置密码"},
                {"13300000005", "1234", "12", "", "请填写确认密码"},
                {"13300000005", "1234", "12", "21", "两次密码不一致"}};
        for (String[] c : cases) {
            fill(set, c[0], c[1], c[2], c[3]);
            click(set, R.id.sumbit);
            assertEquals(c[4], toast());
        }
        // getCode checks the number on its own and rejects a malformed one.
        type(set, R.id.phone, "2330000000");
        click(set, R.id.getCode);
        assertEquals("手机格式不正确", toast());

        // A valid code sent to a different number is refused because it is not the account's
        // number.
        post(Api.GETCODE, "tel", "13300000055");
        fill(set, "13300000055", server.lastCode("13300000055"), "12", "12");
        click(set, R.id.sumbit);
        waitToast("手机号码和原来不一致~");
        fill(set, "13300000005", "0", "12", "12");
        click(set, R.id.sumbit);
        waitToast("验证码错误~");
        assertFalse(set.isFinishing());
        // After both refusals the server still holds readPwd as null.
        assertTrue(post(Api.USERALLINFO, "tel", "13300000005", "token", AppContext.toke).contains("\"readPwd\":null"));

        // A QQ account has no number of its own: the first one it confirms is recorded.
        String qq = post(Api.THREELOGIN, "tel", "qq13300000008", "threeSign", "1");
        // The account switches to the QQ login, and its token is pulled out of the JSON reply by a
        // regex that replaces the whole string with the token group.
        AppContext.userName = "qq13300000008";
        AppContext.toke = qq.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        post(Api.GETCODE, "tel", "13300000008");
        fill(set, "13300000008", server.lastCode("13300000008"), "12", "12");
        click(set, R.id.sumbit);
        waitToast("设置成功");
    }

    @Test
    public void forgottenReadPasswordIsSetAgainFromPrivacy() throws Exception {
        account("13300000006", "1111");
        click(start(PrivacyActivity.class), R.id.forget_read_pwd);
        ForgetReadPwdActivity forget = (ForgetReadPwdActivity) next();
        assertEquals("找回阅读密码", text(forget, R.id.header_title));
        fill(forget, "13300000006", null, "9999", "9999");
        click(forget, R.id.getCode);
        waitToast("发送成功");
        // Code "0" is refused first; the code the server recorded then succeeds.
        type(forget, R.id.phone_code, "0");
        click(forget, R.id.sumbit);
        waitToast("验证码错误~");
        type(forget, R.id.phone_code, server.lastCode("13300000006"));
        click(forget, R.id.sumbit);
        waitToast("设置成功");
        assertTrue(forget.isFinishing());
        main("9999");
    }

    @Test
    public void readPasswordIsChangedWithTheOldOne() throws Exception {
        account("13300000007", "1111");
        click(start(PrivacyActivity.class), R.id.update_read_pwd);
        UpdateReadPwdActivity update = (UpdateReadPwdActivity) next();
        assertEquals("修改阅读密码", text(update, R.id.header_title));
        // Rows are old, new and confirmation passwords with the expected toast; each row fills one
        // more field than the one before.
        String[][] cases = {{"", "", "", "请填写原密码"}, {"1111", "", "", "请填写新密码"},
                {"1111", "2222", "", "请填写确认密码"}, {"1111", "2222", "3333", "两次密码不一致"}};
        for (String[] c : cases) {
            type(update, R.id.old_pwd, c[0]);
            type(update, R.id.new_pwd, c[1]);
            type(update, R.id.again_pwd, c[2]);
            click(update, R.id.sumbit);
            assertEquals(c[3], toast());
        }
        // new_pwd still holds 2222 from the last row, so only the wrong old password 1112 is left
        // to refuse.
        type(update, R.id.old_pwd, "1112");
        type(update, R.id.again_pwd, "2222");
        click(update, R.id.sumbit);
        waitToast("原密码错误~");
        type(update, R.id.old_pwd, "1111");
        click(update, R.id.sumbit);
        waitToast("修改成功");
        // Success stores the new password in AppContext.readPwd.
        assertEquals("2222", AppContext.readPwd);
        assertTrue(update.isFinishing());
        // Resetting to "" makes main("2222") wait until the account info has reloaded the
        // password, rather than passing on the value already set.
        AppContext.readPwd = "";
        main("2222");
    }

    /** An account made and logged in through the app; with a read password when readPwd is not null. */
    private void account(String tel, String readPwd) throws Exception {
        // Every account uses the login password 123456.
        signUp(tel, "123456");
        login(tel, "123456");
        if (readPwd != null) {
            setReadPwdOnServer(tel, readPwd);
        }
    }

    private void setReadPwdOnServer(String tel, String readPwd) throws Exception {
        // GETCODE has to come first so that lastCode has a code for SETREADPWD; the same number is
        // also sent as readTel.
        post(Api.GETCODE, "tel", tel);
        post(Api.SETREADPWD, "tel", tel, "token", AppContext.toke, "smsCode", server.lastCode(tel),
                "readTel", tel, "readPwd", readPwd);
    }

    /** MainActivity, once it has stored what USERALLINFO gave (vip_index), the read password among it. */
    private MainActivity main(final String readPwd) throws Exception {
        // vip_index is reset to -1 so the wait passes only once this start has fetched the account
        // info again.
        SharedUtils.saveInt(app, "vip_index", -1);
        MainActivity main = start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // readPwd.equals is false against null, so main("") returns only if the app stores
                // an empty string for an account with no read password.
                return SharedUtils.getInt(app, "vip_index", -1) == 0 && readPwd.equals(AppContext.readPwd);
            }
        });
        settle();
        return main;
    }

    private JournalActivity journalTab(MainActivity main) throws Exception {
        settle();
        // The journal tab is the current child activity of MainActivity's LocalActivityManager.
        return (JournalActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private void diary(String name, String time) {
        Journal j = new Journal();
        j.setJournal_name(name);
        j.setJournal_content(name + "的一天");
        j.setJournal_dateTime(time);
        // Content is the name followed by 的一天; the diary goes straight into the local database.
        new JournalTools(app).addDiary(j);
    }

    private void fill(Activity a, String phone, String code, String pwd, String again) {
        type(a, R.id.phone, phone);
        if (code != null) {
            type(a, R.id.phone_code, code);
        }
        type(a, R.id.set_new_pwd, pwd);
        type(a, R.id.again_new_pwd, again);
    }

    /** The i-th row (item_layout) shown by the list of a. */
    private View row(Activity a, int i) {
        List<View> rows = new ArrayList<View>();
        rows(a.findViewById(R.id.recyclerView), rows);
        return rows.get(i);
    }

    /**
     * Searches depth first and stops at each item_layout, so rows come back in child order and
     * views nested inside a row are not counted.
     */
    private static void rows(View v, List<View> out) {
        if (v.getId() == R.id.item_layout) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                rows(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    private View lock(Activity a, int i) {
        // lock_lay is the lock control inside the row.
        return row(a, i).findViewById(R.id.lock_lay);
    }

    /** A finger tap (DOWN, UP) at the middle of v, dispatched to its window. */
    private void tap(View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Tap point is the view's centre in window coordinates, so at (0, 100) with width 200 and
        // height 80 it is (100, 140).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event keeps the DOWN time and comes 60 ms after it, so together they read as one
        // tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Types pwd into the read password dialog and presses 确定. */
    private Dialog answer(String pwd) throws Exception {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.editText)).setText(pwd);
        // quding confirms, and settle lets the check and any toast or intent it causes run.
        d.findViewById(R.id.quding).performClick();
        settle();
        return d;
    }
}
