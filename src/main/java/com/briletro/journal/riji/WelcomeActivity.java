package com.briletro.journal.riji;

import android.os.Bundle;

/**
 * 启动页: opens the open-password screen when one is on, else the main screen.
 */
public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing keeps this screen out of the back stack, so back from the next screen does not
        // land here.
        startActivity(AppContext.showPwd ? OpenPwdActivity.class : MainActivity.class);
        finish();
    }
}
