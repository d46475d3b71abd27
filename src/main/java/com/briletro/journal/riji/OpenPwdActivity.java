/*
 * Lock screen shown before the main screen. When the secure field has all its digits, the entry is
 * compared with AppContext.openPwd. A mismatch shows a red error and clears the field half a
 * second later. A match opens MainActivity and leaves this screen.
 */
package com.briletro.journal.riji;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.briletro.journal.riji.view.SecurityPasswordEditText;

public class OpenPwdActivity extends BaseActivity {

    SecurityPasswordEditText edt_pwd;
    TextView errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pwd);

        errorMsg = (TextView) findViewById(R.id.errorMsg);
        edt_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);

        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String number) {

                Log.i("onNumCompleted", "password entered");
                if(number!=AppContext.openPwd && !number.equals(AppContext.openPwd)){
                    // The clear is delayed by 500 ms so the last digit stays visible before the
                    // field empties for another try.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            edt_pwd.clearSecurityEdit();
                        }
                    }, 500);
                    errorMsg.setTextColor(Color.RED);
                    errorMsg.setText("密码不正确");
                }else {
                    // The main screen opens first, and then the lock screen is left.
                    startActivity(MainActivity.class);
                    onBackPressed();
                }

            }

            @Override
            public void unCompleted(String number) {

            }
        });

    }
}
