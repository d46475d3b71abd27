/*
 * Sets a read password for the logged-in account after an SMS code check. Clicking getCode
 * validates the typed phone number, starts a TimeCountUtil tied to the getCode button, and posts
 * the number to GETCODE. Clicking the submit view checks each field in turn. If all pass, it posts
 * the session tel and token together with the typed phone, code and password to SETREADPWD. Result
 * 0 closes the screen, while 1, 2 and 3 each show a message, and 3 also opens LoginActivity. Each
 * request creates its own AsyncHttpClient with retries set to 0.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.TimeCountUtil;
import com.briletro.journal.riji.utils.ValidateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class SetReadPwdActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These fields are read on every submit and their text is trimmed, so a field holding only
     * spaces counts as empty.
     */
    private EditText phone,phone_code,set_new_pwd,again_new_pwd;
    /**
     * Handed to TimeCountUtil together with the countdown values; its id is also what routes a
     * click to getCode.
     */
    private Button getCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_read_pwd);
        initHeader();
        phone = (EditText)findViewById(R.id.phone);
        phone_code = (EditText)findViewById(R.id.phone_code);
        set_new_pwd = (EditText)findViewById(R.id.set_new_pwd);
        again_new_pwd = (EditText)findViewById(R.id.again_new_pwd);
        getCode = (Button)findViewById(R.id.getCode);
    }

    public void initHeader() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("设置阅读密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.sumbit:
                // The soft keyboard is closed first, whatever the outcome of the checks below.
                EmoticonsKeyboardUtils.closeSoftKeyboard(this);
                String phoneTxt = phone.getText().toString().trim();
                String phoneCode = phone_code.getText().toString().trim();
                String setPwd = set_new_pwd.getText().toString().trim();
                String againPwd = again_new_pwd.getText().toString().trim();
                // The checks run in a fixed order. Each failure shows one toast and breaks out of
                // the switch, so only the first problem is reported and no request is sent. For
                // example, a valid phone with an empty code stops at the code check even if both
                // password fields are empty too.
                if(phoneTxt.length()==0){
                    Toast.makeText(SetReadPwdActivity.this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                    break;
                }
                // ValidateUtil.isMobileNO decides the phone format; a non-empty number it rejects
                // stops here.
                if(!ValidateUtil.isMobileNO(phoneTxt)){
                    Toast.makeText(SetReadPwdActivity.this,"格式不正确",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(phoneCode.length()==0){
                    Toast.makeText(SetReadPwdActivity.this,"请填写验证码",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(setPwd.length()==0){
                    Toast.makeText(SetReadPwdActivity.this,"请填写设置密码",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(againPwd.length()==0) {
                    Toast.makeText(SetReadPwdActivity.this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both passwords are compared after trimming, so entries that differ only in
                // leading or trailing spaces count as equal.
                if(!setPwd.equals(againPwd)){
                    Toast.makeText(SetReadPwdActivity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only setPwd is sent; againPwd serves just the match check above.
                setPassword(phoneTxt,phoneCode,setPwd);
                break;
            case R.id.getCode:
                // Requesting a code needs only the phone number; the other fields are not checked
                // on this path.
                String phoneNums = phone.getText().toString().trim();
                if(phoneNums.length()==0){
                    Toast.makeText(SetReadPwdActivity.this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!ValidateUtil.isMobileNO(phoneNums)){
                    Toast.makeText(SetReadPwdActivity.this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                    break;
                }
                getCode(phoneNums);
                break;
        }
    }

    private void getCode(String phone){
        // The countdown is started with 60000, 1000 and the getCode button before the request is
        // made, so it is already running when the reply arrives. onFailure is the only place it is
        // stopped early.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000,getCode);
        timeCountUtil.start();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // Allows 10000 ms here, twice the 5000 ms used by setPassword, with retries set to 0.
        client.setTimeout(10000);
        client.setMaxRetriesAndTimeout(0,10000);
        client.post(Api.GETCODE,params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                Log.e("successStr", "    " + successStr);
                try {
                    // An empty body shows a toast. Codes other than 0 and 1 are ignored and JSON
                    // errors are only logged. The countdown keeps running in every success case.
                    if(TextUtils.isEmpty(successStr)){
                        Toast.makeText(SetReadPwdActivity.this,"返回为空",Toast.LENGTH_SHORT).show();
                    }else {
                        JSONObject jObject = new JSONObject(successStr);
                        String resultcode = jObject.getString("result");
                        if("0".equals(resultcode)){
                            Toast.makeText(SetReadPwdActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                        }else if("1".equals(resultcode)){
                            Toast.makeText(SetReadPwdActivity.this,"暂时无法获取~",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SetReadPwdActivity.this,"发送失败~",Toast.LENGTH_SHORT).show();
                // cancel stops the countdown, and onFinish is then called directly so its
                // end-of-count handling runs at once instead of after the full period.
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });

    }

    private void setPassword(String phone,String phoneCode,String setPwd){
        // The HUD is dismissed in the finally block or in onFailure.
        SVProgressHUD.showWithStatus(this,"正在设置，请稍候...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The account is identified by the session's userName and toke, while the typed phone
        // number travels separately as readTel.
        params.put("tel",AppContext.userName);
        params.put("token",AppContext.toke);
        params.put("smsCode",phoneCode);
        params.put("readTel",phone);
        params.put("readPwd",setPwd);

        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0,5000);
        client.post(Api.SETREADPWD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                Log.e("successStr", "    " + successStr);
                try {
                    if (TextUtils.isEmpty(successStr)) {
                        SVProgressHUD.dismiss(SetReadPwdActivity.this);
                        Toast.makeText(SetReadPwdActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jObject = new JSONObject(successStr);
                        String result = jObject.getString("result");
                        // On success the screen is closed first, then the toast is shown.
                        if ("0".equals(result)) {
                            onBackPressed();
                            Toast.makeText(SetReadPwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(result)) {
                            Toast.makeText(SetReadPwdActivity.this, "手机号码和原来不一致~", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(result)) {
                            Toast.makeText(SetReadPwdActivity.this, "验证码错误~", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(result)) {
                            Toast.makeText(SetReadPwdActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
                            startActivity(LoginActivity.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    SVProgressHUD.dismiss(SetReadPwdActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SVProgressHUD.dismiss(SetReadPwdActivity.this);
                // Network errors, timeouts and non-2xx replies all end here with the same toast,
                // leaving the fields as typed for another try.
                Toast.makeText(SetReadPwdActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
