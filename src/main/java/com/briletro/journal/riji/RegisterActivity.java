/*
 * Shows the user's sign-in count and points, and lets them sign in for the day. On creation the
 * views are bound and getSignInfo fetches the current totals from register_cha. A click on
 * register_qian calls sign, which sends tel and token to the register endpoint. A successful
 * sign-in calls getSignInfo again to refresh the totals and shows a DialogTime image, while a code
 * of 3 from either request passes LoginActivity to startActivity. Each request builds a fresh
 * AsyncHttpClient with 6000 ms timeouts and no retries.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.bean.register.RootRegister;
import com.briletro.journal.riji.dialog.DialogTime;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView register_qian;
    private TextView register_day,register_inte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initview();
    }

    /**
     * The views must be bound before getSignInfo runs, because it writes to register_inte and
     * register_day straight away.
     */
    private void initview(){
        register_qian = (ImageView)findViewById(R.id.register_qian);
        register_day = (TextView)findViewById(R.id.register_day);
        register_inte = (TextView)findViewById(R.id.register_inte);
        getSignInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the back and register_qian views are acted on.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.register_qian:
                sign();
                break;
        }
    }

    private void sign(){
        // The HUD is closed in the finally block or in onFailure once the request ends.
        SVProgressHUD.showWithStatus(this,"正在签到...");
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token",AppContext.toke);
        client.setTimeout(6000);
        client.setMaxRetriesAndTimeout(0,6000);
        client.get(Api.register, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String successStr = new String(bytes);
                Log.e("successStr", "    " + successStr);
                try {
                    // An empty body ends with a data-error toast; the finally block then calls
                    // dismiss a second time.
                    if (TextUtils.isEmpty(successStr)) {
                        SVProgressHUD.dismiss(RegisterActivity.this);
                        Toast.makeText(RegisterActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jObject = new JSONObject(successStr);
                        String resultcode = jObject.getString("result");
                        // Code 0 counts as a completed sign-in: the totals are fetched again and
                        // the dialog is shown. Codes 1 and 3 show a toast, and 3 also opens
                        // LoginActivity. Any other code only closes the HUD, with no message.
                        if ("0".equals(resultcode)) {
                            getSignInfo();
                            DialogTime.showDialog(RegisterActivity.this,R.mipmap.bounced);
                        }else if("1".equals(resultcode)) {
                            Toast.makeText(RegisterActivity.this, "亲，今天已签到，明天再来！", Toast.LENGTH_SHORT).show();
                        }else if("3".equals(resultcode)){
                            Toast.makeText(RegisterActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
                            startActivity(LoginActivity.class);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    SVProgressHUD.dismiss(RegisterActivity.this);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SVProgressHUD.dismiss(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "签到失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSignInfo() {
        // Both labels are reset to 0 before each request, so they keep showing 0 if the reply is
        // empty, malformed, fails or carries a message other than 0.
        register_inte.setText("0");
        register_day.setText("0");
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token",AppContext.toke);
        client.setTimeout(6000);
        client.setMaxRetriesAndTimeout(0,6000);
        // Uses GET like sign, but parses the body with Gson into RootRegister instead of reading
        // it with JSONObject.
        client.get(Api.register_cha, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String successStr = new String(bytes);
                Log.e("successStr", "    " + successStr);
                if (TextUtils.isEmpty(successStr)) {
                    Toast.makeText(RegisterActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                } else {
                    Gson mgson = new Gson();
                    // Gson returns null for blank input and throws JsonSyntaxException for
                    // malformed input; both, and a reply without the result object or its
                    // message, are reported as a data error.
                    RootRegister rt = null;
                    try {
                        rt = mgson.fromJson(successStr, RootRegister.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(rt == null || rt.getResult() == null || rt.getResult().getMessage() == null){
                        Toast.makeText(RegisterActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    }else if(rt.getResult().getMessage().equals("0")){
                        register_inte.setText(rt.getResult().getIntegral());
                        register_day.setText(String.valueOf(rt.getResult().getSignCount()));
                    }else if(rt.getResult().getMessage().equals("3")){
                        Toast.makeText(RegisterActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(LoginActivity.class);
                    }
                    // This dismiss is reached only in the non-empty branch, after any of the
                    // outcomes above.
                    SVProgressHUD.dismiss(RegisterActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // The labels keep the 0 they were given before the request.
                Toast.makeText(RegisterActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
