/*
 * Privacy screen that toggles the app's password lock and opens screens to set, change or recover
 * passwords. The switch and the enabled state of the update-password row both follow
 * AppContext.showPwd. Turning the switch off clears the flag and saves false through SharedUtils,
 * while turning it on only opens SettingsPwdActivity and writes no flag here. onResume reapplies
 * the flag to the switch each time the screen returns.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import sj.keyboard.utils.SharedUtils;

/*
* 隐私与安全
* **/
public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout update_pwd;//更新密码
    Switch pwd_switch;//密码开关
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initHeader();
        update_pwd = findViewById(R.id.update_pwd);
        pwd_switch = findViewById(R.id.pwd_switch);
        // Set before the listener is attached, so this first setChecked saves nothing.
        pwd_switch.setChecked(AppContext.showPwd);//设置初始状态

        //设置更新密码的状态
        if (AppContext.showPwd){
            update_pwd.setEnabled(true);
            update_pwd.setAlpha(1f);
        }else{
            update_pwd.setEnabled(false);
            update_pwd.setAlpha(0.5f);
        }

        // setChecked in onResume also fires this listener when it changes the state, so a flag
        // found false on return runs the off branch and saves false again.
        pwd_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    startActivity(SettingsPwdActivity.class);
                    // update_pwd is enabled as soon as the switch is on; if password setup in
                    // SettingsPwdActivity is then abandoned, onResume turns both off again.
                    update_pwd.setEnabled(true);
                    update_pwd.setAlpha(1f);
                }else{
                    update_pwd.setEnabled(false);
                    update_pwd.setAlpha(0.5f);
                    AppContext.showPwd = isChecked;
                    SharedUtils.saveBoolean(PrivacyActivity.this,"showPwd",isChecked);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from SettingsPwdActivity: the switch shows whether a password is really on.
        pwd_switch.setChecked(AppContext.showPwd);
    }

    public void initHeader() {
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("隐私与安全");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 返回
                onBackPressed();
                break;
            case R.id.update_pwd: // 修改密码
                startActivity(SettingsPwdActivity.class);
                break;
            case R.id.update_read_pwd: // 修改阅读密码
                startActivity(UpdateReadPwdActivity.class);
                break;
            case R.id.forget_read_pwd: // 忘记阅读密码
                startActivity(ForgetReadPwdActivity.class);
                break;

        }

    }
}
