/*
 * Resets the separate reading password. The user enters a phone number, requests an SMS code, and
 * then submits the code along with the new password typed twice. onClick routes by view id: one
 * case goes back, one validates and calls setPassword, and one validates and calls getCode.
 * getCode starts a 60 s countdown on the code button and posts the number. setPassword posts the
 * logged-in account and token from AppContext together with the entered number, code and password,
 * then turns the server's numeric result into toasts or navigation.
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

public class ForgetReadPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the form fields. The button field shares the name getCode with the request method,
     * and that method hands the button to the countdown.
     */
    private EditText phone,phone_code,set_new_pwd,again_new_pwd;
    private Button getCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_read_pwd);
        // Called after setContentView, so the title view exists in the inflated layout.
        initHeader();
        phone = (EditText) findViewById(R.id.phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        set_new_pwd = (EditText) findViewById(R.id.set_new_pwd);
        again_new_pwd = (EditText) findViewById(R.id.again_new_pwd);
        getCode = (Button) findViewById(R.id.getCode);
    }
    /**
     * * @des    设置头部
     */
    public void initHeader() {
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("找回阅读密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            onBackPressed();
            break;
            case R.id.sumbit://设置
                 // Closes the soft keyboard before any check runs, so it closes even when
                 // validation then fails.
                 EmoticonsKeyboardUtils.closeSoftKeyboard(this);
                String phoneTxt = phone.getText().toString().trim();
                String phoneCode = phone_code.getText().toString().trim();
                String setPwd = set_new_pwd.getText().toString().trim();
                String againPwd = again_new_pwd.getText().toString().trim();
                // Only the first failing check is reported. No minimum password length is
                // enforced, so any non-empty matching pair goes on to setPassword.
                if(phoneTxt.length() == 0){
                    Toast.makeText(this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if(!ValidateUtil.isMobileNO(phoneTxt)){
                    Toast.makeText(this,"格式不正确",Toast.LENGTH_SHORT).show();
                }else if(phoneCode.length() == 0){
                    Toast.makeText(this,"请填写验证码",Toast.LENGTH_SHORT).show();
                }else if(setPwd.length() == 0){
                    Toast.makeText(this,"请填写设置密码",Toast.LENGTH_SHORT).show();
                }else if(againPwd.length() == 0){
                    Toast.makeText(this,"请填写确认密码",Toast.LENGTH_SHORT).show();
                }else if (!setPwd.equals(againPwd)){
                    Toast.makeText(this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    setPassword(phoneTxt,phoneCode,setPwd);
                }
            break;
            case R.id.getCode://获取验证码
                String phoneNums = phone.getText().toString().trim();
                if(phoneNums.length() == 0){
                    Toast.makeText(this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if(!ValidateUtil.isMobileNO(phoneNums)){
                    Toast.makeText(this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                }else {
                    getCode(phoneNums);
                }

            break;
        }
    }
    /**
     * * @des   获取验证码
     */
    private void getCode(String phone) {
        // The countdown starts before the request is sent, so it runs whatever the server answers;
        // only onFailure stops it early.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000, getCode);//构造计时器
        timeCountUtil.start();//开始计时
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel",phone);
        client.setTimeout(10000);   //设置连接超时
        // Retries are set to 0, so a single failed attempt reaches onFailure directly.
        client.setMaxRetriesAndTimeout(0,10000);
        client.post(Api.GETCODE,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                Log.e("successStr",  "    "+successStr);
                try {
                    if(TextUtils.isEmpty(successStr)){
                        Toast.makeText(ForgetReadPwdActivity.this,"返回为空",Toast.LENGTH_SHORT).show();
                    }else {
                        JSONObject jsonObject = new JSONObject(successStr);
                        // A missing "result" key throws JSONException, which is only printed.
                        // Codes other than "0" and "1" show nothing.
                        String result = jsonObject.getString("result");
                        if ("0".equals(result)){
                            Toast.makeText(ForgetReadPwdActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                        }else if("1".equals(result)){
                            Toast.makeText(ForgetReadPwdActivity.this,"暂时无法获取~",Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                Toast.makeText(ForgetReadPwdActivity.this,"发送失败~",Toast.LENGTH_SHORT).show();
                // Cancelling and then calling onFinish ends the countdown immediately on failure
                // instead of after 60 s.
                timeCountUtil.cancel();//取消计时
                timeCountUtil.onFinish();
            }
        });

    }
    /**
     * * @des   设置密码
     */
    private void setPassword(String phone,String phoneCode,String setPwd) {
        // The overlay must be dismissed on every path. The finally block and onFailure below cover
        // that.
        SVProgressHUD.showWithStatus(this, "正在设置，请稍候...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // tel and token identify the logged-in account from AppContext, while readTel carries the
        // number typed in the form. The server's result "1" reports that the typed number differs
        // from the one on record.
        params.put("tel",AppContext.userName);//用户账号
        params.put("token",AppContext.toke);//登录令牌
        params.put("smsCode",phoneCode);//验证码
        params.put("readTel",phone);//阅读手机号
        params.put("readPwd",setPwd);//阅读密码
        client.setTimeout(6000);   //设置连接超时
        client.setMaxRetriesAndTimeout(0,6000);
        client.post(Api.SETREADPWD,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                Log.e("successStr",  "    "+successStr);
                try {
                    if(TextUtils.isEmpty(successStr)){
                        SVProgressHUD.dismiss(ForgetReadPwdActivity.this);
                        Toast.makeText(ForgetReadPwdActivity.this,"返回为空",Toast.LENGTH_SHORT).show();
                    }else {
                        JSONObject jsonObject = new JSONObject(successStr);
                        String result = jsonObject.getString("result");
                        // Result codes are handled as follows: "0" leaves via onBackPressed and
                        // then shows the success toast, "1" means a wrong number, "2" means a
                        // wrong code, and "3" passes LoginActivity to startActivity for a new
                        // login. Any other code shows nothing.
                        if ("0".equals(result)){
                            onBackPressed();
                            Toast.makeText(ForgetReadPwdActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                        }else if("1".equals(result)){
                            Toast.makeText(ForgetReadPwdActivity.this,"手机号码和原来不一致~",Toast.LENGTH_SHORT).show();
                        }else if("2".equals(result)){
                            Toast.makeText(ForgetReadPwdActivity.this,"验证码错误~",Toast.LENGTH_SHORT).show();
                        }else if("3".equals(result)){
                            Toast.makeText(ForgetReadPwdActivity.this,"重新登录~",Toast.LENGTH_SHORT).show();
                            startActivity(LoginActivity.class);
                        }

                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON error produces this failure toast. The finally block then
                    // dismisses the overlay for every outcome of the try, including the empty-body
                    // branch that has already dismissed it.
                    Toast.makeText(ForgetReadPwdActivity.this,"设置失败~",Toast.LENGTH_SHORT).show();
                }finally {
                    SVProgressHUD.dismiss(ForgetReadPwdActivity.this);
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                SVProgressHUD.dismiss(ForgetReadPwdActivity.this);
                // Prefixes the HTTP status code to the network-failure text.
                Toast.makeText(ForgetReadPwdActivity.this,statusCode+"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });

    }


}
