/*
 * Sets an opening password that the user types twice in two secure digit fields. Completing the
 * first field hides it and, half a second later, shows and focuses the second field with a prompt.
 * Completing the second field compares the two entries. On a match the password and the showPwd
 * flag are stored in AppContext and in shared preferences and the screen closes; on a mismatch a
 * red message is shown and nothing is saved.
 */
package com.briletro.journal.riji;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.briletro.journal.riji.view.SecurityPasswordEditText;

import sj.keyboard.utils.SharedUtils;

public class SettingsPwdActivity extends BaseActivity {
    TextView errorMsg;
    SecurityPasswordEditText edt_pwd;
    SecurityPasswordEditText again_edt_pwd;
    /**
     * num1 holds the first entry and num2 the confirmation; both start empty.
     */
    String num1="";
    String num2="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pwd);

        errorMsg = (TextView) findViewById(R.id.errorMsg);
        edt_pwd=(SecurityPasswordEditText)findViewById(R.id.edt_pwd);
        again_edt_pwd=(SecurityPasswordEditText)findViewById(R.id.again_edt_pwd);

        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {

            @Override
            public void onNumCompleted(String num) {
                Log.i("onNumCompleted", "first input completed");
                num1=num;
                if(num1!=""){
                    edt_pwd.setVisibility(View.GONE);
                    edt_pwd.clearFocus();
                    // The 500 ms delay lets the first field disappear before the second one
                    // appears and takes focus.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            again_edt_pwd.setVisibility(View.VISIBLE);
                            again_edt_pwd.requestFocus();
                            errorMsg.setTextColor(Color.LTGRAY);
                            errorMsg.setText("请再次输入密码");
                        }
                    }, 500);

                }
            }

            @Override
            public void unCompleted(String num) {
            }
        });
        again_edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {

            @Override
            public void onNumCompleted(String num) {
                Log.i("onNumCompleted", "second input completed");
                num2=num;
                if(num2!=""){
                    Log.i("onNumCompleted","comparing inputs");
                    // num1 is kept after a mismatch, so the next confirmation is again compared
                    // with the same first entry.
                    if(num1==num2||num1.equals(num2)){

                        Log.i("onNumCompleted","inputs match");
                        errorMsg.setText("设置成功");
                        AppContext.openPwd=num2;
                        AppContext.showPwd=true;
                        // showPwd is turned on together with storing openPwd, so the flag is only
                        // set once a confirmed password exists.
                        SharedUtils.saveBoolean(SettingsPwdActivity.this,"showPwd",true);
                        SharedUtils.saveString(SettingsPwdActivity.this,"openPwd",num2);
                        onBackPressed();
                    }else{
                        errorMsg.setTextColor(Color.RED);
                        errorMsg.setText("两次密码不一致");
                    }
                }
            }

            @Override
            public void unCompleted(String num) {
            }
        });
    }
}
