/*
 * Registers a new account by phone number. The code button validates the number, starts a
 * 60-second countdown on that button and asks the server to send a verification code. The register
 * button checks the whole form locally, then posts phone, code and password. A reply with message
 * "0" logs the user in, stores phone and token in AppContext and shared preferences, opens the
 * main screen and closes this one; other outcomes show a toast. phoneNums is shared by both taps
 * and is read again from the field on each one.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.bean.sign.RootSign;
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

import sj.keyboard.utils.SharedUtils;

public class SiginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone, verification code, password and confirmation fields, plus the send-code and register
     * buttons.
     */
    private EditText sigin_phone, sigin_yan, sigin_password, sigin_password1;
    private Button sigin_yanzhang, sigin_button;
    String  phoneNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigin);
        initview();
    }

    private void initview() {

        sigin_yanzhang = (Button) findViewById(R.id.sigin_yanzhang);
        sigin_yan = (EditText) findViewById(R.id.sigin_yan);
        sigin_phone = (EditText) findViewById(R.id.sigin_phone);
        sigin_password = (EditText) findViewById(R.id.sigin_password);
        sigin_password1 = (EditText) findViewById(R.id.sigin_password1);
        sigin_button = (Button) findViewById(R.id.sigin_button);

    }

    /**
     * Each check ends with break at its first failure, so a tap shows at most one toast and sends
     * no request.
     */
    public void onClick(View v) {
        String passwrod = "";
        String yanzheng = "";
        String fupasswrod = "";
        switch (v.getId()) {
            case R.id.sigin_yanzhang:
                phoneNums = sigin_phone.getText().toString().trim();
                if (phoneNums.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!ValidateUtil.isMobileNO(phoneNums)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                getCode(phoneNums);
                break;

            case R.id.sigin_button:
                 phoneNums = sigin_phone.getText().toString().trim();
                 passwrod = sigin_password.getText().toString().trim();
                 yanzheng = sigin_yan.getText().toString().trim();
                 fupasswrod = sigin_password1.getText().toString().trim();
                // Checks run in this order: phone present, phone format, password, confirmation,
                // equality, length of at least 6, then the code. For example, "12345" typed in
                // both password fields passes the equality check and then fails on length.
                if (phoneNums.length() == 0) {
                    Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!ValidateUtil.isMobileNO(phoneNums)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (passwrod.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (fupasswrod.length() == 0) {
                    Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!passwrod.equals(fupasswrod)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (passwrod.length() < 6) {
                    Toast.makeText(this, "密码长度过短", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (yanzheng.length() == 0) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                sign(phoneNums, passwrod, yanzheng);
                break;
            default:
                break;
        }
    }


    /**
     * 获得验证码
     *
     * @param phone 手机号
     *
     */
    private void getCode(String phone) {
        // The countdown of 60000 ms with 1000 ms ticks is tied to sigin_yanzhang and starts before
        // the request is sent, so it runs whatever the outcome.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000, sigin_yanzhang);
        timeCountUtil.start();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // Ten-second timeout with zero retries for the code request.
        client.setTimeout(10000);
        client.setMaxRetriesAndTimeout(0, 10000);
        client.post(Api.GETCODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String successStr = new String(bytes);
                Log.e("successStr", "    " + successStr);
                try {
                    // An empty body shows its own toast. Result "0" reports that the code was sent
                    // and "1" that it is unavailable; other results and JSON errors are only
                    // logged.
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(SiginActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jObject = new JSONObject(successStr);
                        String result = jObject.getString("result");
                        if ("0".equals(result)) {
                            Toast.makeText(SiginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(result)) {
                            Toast.makeText(SiginActivity.this, "暂时无法获取~", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                Toast.makeText(SiginActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                // After a failure the countdown is cancelled and its finish step runs at once,
                // instead of after the full 60 seconds.
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });
    }

    /**
     * 注册
     *
     * @param phoneNums 手机号
     * @param passwrod  密码
     * @param yanzheng  验证码
     *
     */
    private void sign(final String phoneNums, final String passwrod, String yanzheng) {
        // The HUD is dismissed in every outcome of the handlers below, including a failed request.
        SVProgressHUD.showWithStatus(SiginActivity.this, "正在加载...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNums);
        params.put("smsCode", yanzheng);
        params.put("pwd", passwrod);
        // Five-second timeout with zero retries for the registration request.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.post(Api.sigin_deng, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String successStr = new String(bytes);
                Log.e("successStr", "    response length " + successStr.length());
                if (TextUtils.isEmpty(successStr)) {
                    SVProgressHUD.dismiss(SiginActivity.this);
                    Toast.makeText(SiginActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                } else {
                    Gson mgson = new Gson();
                    RootSign rt = null;
                    try {
                        // A body Gson can't parse leaves rt null and falls into the same
                        // data-error toast as a reply without a result object.
                        rt = mgson.fromJson(successStr, RootSign.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (rt == null || rt.getResult() == null) {
                        Toast.makeText(SiginActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    } else if (rt.getResult().getMessage().equals("0")) {

                        // The token returned here is stored as AppContext.toke, the same field
                        // that SettingsActivity sends with its version check.
                        String token = rt.getResult().getToken();
                        AppContext.login = true;
                        SharedUtils.saveBoolean(SiginActivity.this, "login", true);
                        AppContext.userName = phoneNums;
                        SharedUtils.saveString(SiginActivity.this, "userName", phoneNums);
                        AppContext.toke = token;
                        SharedUtils.saveString(SiginActivity.this, "toke", token);
                        Log.e("successStr", "    token saved");
                        startActivity(MainActivity.class);
                        onBackPressed();
                    } else if(rt.getResult().getMessage().equals("1")) {
                        Toast.makeText(SiginActivity.this, "验证码错误~", Toast.LENGTH_SHORT).show();
                    }else if(rt.getResult().getMessage().equals("2")){
                        Toast.makeText(SiginActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                    }
                    // The HUD is dismissed after every parsed reply, including success, where
                    // MainActivity has already been started.
                    SVProgressHUD.dismiss(SiginActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SVProgressHUD.dismiss(SiginActivity.this);
                Toast.makeText(SiginActivity.this, "注册失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
