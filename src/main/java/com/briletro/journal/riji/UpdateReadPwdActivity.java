/*
 * Changes the read password. On submit the three fields are trimmed and checked in turn, and only
 * when all are filled and the two new entries match is the change posted with the stored user name
 * and token. On a "0" result the new password replaces AppContext.readPwd and the value saved
 * under "readPwd" before the screen closes. "1" reports a wrong old password, and "3" opens the
 * login screen.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.SharedUtils;

/**
 * 修改阅读密码: the old read password and the new one twice.
 */
public class UpdateReadPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The old password, the new password and its confirmation, read only when submit is tapped.
     */
    private EditText old_pwd, new_pwd, again_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_read_pwd);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("修改阅读密码");
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        again_pwd = (EditText) findViewById(R.id.again_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Checks stop at the first failure with a toast, on trimmed fields.
            case R.id.sumbit:
                EmoticonsKeyboardUtils.closeSoftKeyboard(this);
                String oldPwd = old_pwd.getText().toString().trim();
                String newPwd = new_pwd.getText().toString().trim();
                // Trimming happens before the checks, so a confirmation of "abc " matches a new
                // password of "abc", and a field of only spaces counts as empty.
                String againPwd = again_pwd.getText().toString().trim();
                if (oldPwd.length() == 0) {
                    Toast.makeText(this, "请填写原密码", Toast.LENGTH_SHORT).show();
                } else if (newPwd.length() == 0) {
                    Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
                } else if (againPwd.length() == 0) {
                    Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(againPwd)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    updatePassword(oldPwd, newPwd);
                }
                break;
        }
    }

    /**
     * newPwd is final because the response handler reads it later, when it stores the accepted
     * password.
     */
    private void updatePassword(String oldPwd, final String newPwd) {
        SVProgressHUD.showWithStatus(this, "正在修改，请稍候...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token", AppContext.toke);
        // The old password goes to the server as "oldReadPwd" for checking, and the new one goes
        // as "readPwd".
        params.put("oldReadPwd", oldPwd);
        params.put("readPwd", newPwd);
        client.setTimeout(5000);
        // Zero retries and a five second timeout, so one failed attempt goes straight to
        // onFailure.
        client.setMaxRetriesAndTimeout(0, 5000);
        client.post(Api.UPDATEREADPWD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                try {
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(UpdateReadPwdActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new JSONObject(successStr).getString("result");
                        if ("0".equals(result)) {
                            // The in-memory copy and the saved copy are updated only after the
                            // server accepts the change, so a rejected or failed request leaves
                            // both as they were.
                            AppContext.readPwd = newPwd;
                            SharedUtils.saveString(UpdateReadPwdActivity.this, "readPwd", newPwd);
                            onBackPressed();
                            Toast.makeText(UpdateReadPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(result)) {
                            Toast.makeText(UpdateReadPwdActivity.this, "原密码错误~", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(result)) {
                            Toast.makeText(UpdateReadPwdActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
                            startActivity(LoginActivity.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Sits in finally, so the overlay closes on every outcome of onSuccess,
                    // including a JSONException.
                    SVProgressHUD.dismiss(UpdateReadPwdActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers timeouts and error statuses; the fields keep their contents so the user
                // can retry.
                SVProgressHUD.dismiss(UpdateReadPwdActivity.this);
                Toast.makeText(UpdateReadPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
