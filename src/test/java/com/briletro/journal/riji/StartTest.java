/*
 * Covers the launch path and the open-password screens through the helpers inherited from AppTest.
 * The tests seed the "showPwd" and "openPwd" preferences through SharedUtils to decide whether the
 * launcher goes to the lock screen. They then check the activity reached, the error text shown,
 * the saved preferences and whether the screen finishes.
 */
package com.briletro.journal.riji;

import android.view.View;
import android.widget.TabHost;

import com.briletro.journal.riji.view.SecurityPasswordEditText;

import org.junit.Test;

import sj.keyboard.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher, the open password and setting it. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainWithTheDiaryTab() throws Exception {
        start(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        TabHost tabs = main.getTabHost();
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof JournalActivity);
    }

    @Test
    public void launcherAsksForTheOpenPasswordWhenItIsOn() throws Exception {
        SharedUtils.saveBoolean(app, "showPwd", true);
        SharedUtils.saveString(app, "openPwd", "24680");
        ((AppContext) app).onCreate();
        start(WelcomeActivity.class);
        OpenPwdActivity lock = (OpenPwdActivity) next();

        SecurityPasswordEditText boxes = (SecurityPasswordEditText) lock.findViewById(R.id.edt_pwd);
        typeCode(boxes, "11111");
        assertEquals("密码不正确", text(lock, R.id.errorMsg));
        // Lets posted work run before the boxes are checked, so that the clearing after a wrong
        // code has happened.
        settle();
        assertEquals("", firstEditText(boxes).getText().toString());
        // A wrong code must start no activity at all; only the right code leads on to
        // MainActivity.
        assertEquals(null, nextIntent());

        typeCode(boxes, "24680");
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void openPasswordIsSetWhenTypedTwiceTheSame() throws Exception {
        PrivacyActivity privacy = start(PrivacyActivity.class);
        ((android.widget.CompoundButton) privacy.findViewById(R.id.pwd_switch)).setChecked(true);
        SettingsPwdActivity set = (SettingsPwdActivity) next();
        typeCode(set.findViewById(R.id.edt_pwd), "13579");
        settle();
        // The confirmation box becomes visible only after a full first code has been typed.
        assertEquals(View.VISIBLE, set.findViewById(R.id.again_edt_pwd).getVisibility());
        typeCode(set.findViewById(R.id.again_edt_pwd), "13579");
        assertTrue(AppContext.showPwd);
        assertEquals("13579", SharedUtils.getString(app, "openPwd", ""));
        assertTrue(set.isFinishing());
    }

    @Test
    public void openPasswordIsNotSetWhenTheTwoDiffer() throws Exception {
        SettingsPwdActivity set = start(SettingsPwdActivity.class);
        typeCode(set.findViewById(R.id.edt_pwd), "13579");
        settle();
        typeCode(set.findViewById(R.id.again_edt_pwd), "97531");
        assertEquals("两次密码不一致", text(set, R.id.errorMsg));
        // A mismatch must leave "showPwd" unsaved, so the default false comes back.
        assertFalse(SharedUtils.getBoolean(app, "showPwd", false));
    }
}
