/*
 * Lets a user reset the login password by phone. One button requests an SMS code for the entered
 * number. Another button validates the form and posts the number, the code and the new password.
 * onClick dispatches by view id: the code button goes through isMobileNum and then getCode, and
 * the submit button runs a chain of checks before it shows a progress overlay and calls http1.
 * Both requests run asynchronously through AsyncHttpClient and report back through toasts from
 * their handlers.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    private Button change_yzm;
    private EditText change_yan;
    private EditText change_phone;
    private EditText change_password,change_password1;
    private Button change_button;
    /**
     * Holds the last trimmed phone number read from the form. Each click of either button rewrites
     * it before use, so no request depends on an earlier value.
     */
    String phoneNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        initview();
    }
    /**
     * * @des  初始化
     */

    private void initview() {
        // Binds the fields to views only. It must run after setContentView, because findViewById
        // searches the layout set there.
        change_yzm = (Button) findViewById(R.id.change_yzm);
        change_yan = (EditText) findViewById(R.id.change_yan);
        change_phone = (EditText) findViewById(R.id.change_phone);
        change_password = (EditText) findViewById(R.id.change_password);
        change_password1= (EditText) findViewById(R.id.change_password1);
        change_button = (Button) findViewById(R.id.change_button);
    }

    /**
     * * @des  点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id other than the two buttons falls through
        // with no action.
        switch (v.getId()) {
            case R.id.change_yzm:
                phoneNums = change_phone.getText().toString().trim();
                if (phoneNums.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // 1. 判断手机号
                    if (isMobileNum(phoneNums)) {
                        // 2. 请求验证码
                        getCode(phoneNums);
                    } else {
                        Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.change_button:
                phoneNums = change_phone.getText().toString().trim();
                String passwrod = change_password.getText().toString().trim();
                String yanzheng = change_yan.getText().toString().trim();
                String fupasswrod = change_password1.getText().toString().trim();

                // The checks run in this order and only the first failure is shown. For example,
                // "abcdef" and "abcdeg" report the mismatch, while "abc" entered twice passes the
                // match check and then fails the length check because it is under 6. The code
                // field is checked last.
                if (phoneNums.length() == 0) {
                    Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNum(phoneNums)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else if (passwrod.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (fupasswrod.length() == 0) {
                    Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                }
                else if (!passwrod.equals(fupasswrod)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (passwrod.length() < 6) {
                    Toast.makeText(this, "密码长度过短", Toast.LENGTH_SHORT).show();

                } else if (yanzheng.length() == 0) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The overlay is shown here and dismissed only inside http1's handlers, so
                    // each response path there has to dismiss it.
                    SVProgressHUD.showWithStatus(this, "正在加载...");
                    http1(phoneNums,passwrod,yanzheng) ;

                }
                break;
        }
    }
    /**
     * * @des 	     请求验证码
     * * @parm 		 String
     */

    private void getCode(final String phone) {
        // The countdown (60000 ms total, 1000 ms interval, on the code button) starts before the
        // request goes out. It therefore runs whatever the server answers, and only onFailure
        // stops it early.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 1000, change_yzm);
        timeCountUtil.start();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // Uses a 10 s timeout with retries set to 0, so one failed attempt goes straight to
        // onFailure instead of being resent.
        client.setTimeout(10000);   //设置连接超时
        client.setMaxRetriesAndTimeout(0, 10000);
        client.post(Api.GETCODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                Log.e("successStr", "    " + successStr);
                try {
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(ForgetActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(successStr);
                        // getString throws JSONException when "result" is absent; that exception
                        // is caught below and only printed. Result values other than "0" and "1"
                        // produce no toast.
                        String result = jsonObject.getString("result");
                        if ("0".equals(result)) {
                            Toast.makeText(ForgetActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(result)) {
                            Toast.makeText(ForgetActivity.this, "暂时无法获取~", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ForgetActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                // The timer is cancelled and then its onFinish step is called by hand, so that
                // step takes effect at once on failure instead of at the end of the countdown.
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });
    }
    /**
     * * @des 	     设置密码
     */
    private void http1(final String phoneNums, String passwrod, String yanzheng) {
        // Posts the number, SMS code and new password as form fields. It uses a 6 s timeout and no
        // retries.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNums);
        params.put("smsCode", yanzheng);
        params.put("pwd", passwrod);
        client.setTimeout(6000);   //设置连接超时
        client.setMaxRetriesAndTimeout(0, 6000);
        client.post(Api.change_deng, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                // An empty body is reported as a data error. The overlay is dismissed here because
                // this branch skips the dismiss at the end of the else block.
                if(TextUtils.isEmpty(successStr)){
                    SVProgressHUD.dismiss(ForgetActivity.this);
                    Toast.makeText(ForgetActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                }else {
                    Gson mgson = new Gson();
                    // The body is parsed into RootSign by Gson. A body that is not valid JSON, or
                    // one without the result object, is reported as a data error.
                    RootSign rt = null;
                    try {
                        rt = mgson.fromJson(successStr,RootSign.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (rt == null || rt.getResult() == null) {
                        Toast.makeText(ForgetActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                    } else if (rt.getResult().getMessage().equals("0")) {

                        // For message "0", userStatus is read and printed to standard output, and
                        // the activity stays open.
                        String userStatus = rt.getResult().getUserStatus();
                        System.out.println("vvvvvvvvvv"+userStatus);


                     } else if (rt.getResult().getMessage().equals("1")){
                        Toast.makeText(ForgetActivity.this,"验证码过时，请重新获取",Toast.LENGTH_SHORT).show();
                    } else if (rt.getResult().getMessage().equals("2")){
                        Toast.makeText(ForgetActivity.this,"用户已存在",Toast.LENGTH_SHORT).show();
                     }   SVProgressHUD.dismiss(ForgetActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // On a transport failure or a non-2xx status, the overlay is dismissed first and
                // then a failure toast is shown.
                SVProgressHUD.dismiss(ForgetActivity.this);
                Toast.makeText(ForgetActivity.this,"设置密码失败~",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Returns true only for non-empty strings of exactly 11 digits whose first digit is 1 and
     * whose second is 3, 4, 5, 7 or 8. String.matches needs the whole string to fit, so a 10-digit
     * string, a 12-digit string or one starting with 12 returns false.
     */
    public static boolean isMobileNum(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
