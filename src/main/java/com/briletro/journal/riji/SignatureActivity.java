/*
 * Shows the signature passed in the "signTxt" extra and lets the user edit it. On submit it posts
 * the trimmed text, with the stored user name and token, to the signature endpoint behind a
 * progress overlay. The server's "result" code decides what follows: "0" closes the screen with a
 * success toast, and "3" opens the login screen.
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

/**
 * 个性签名: edits the signature passed in "signTxt" and sends it to the server. MainActivity reloads
 * the profile when it resumes, so no result is returned.
 */
public class SignatureActivity extends BaseActivity implements View.OnClickListener {
    private EditText sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("个性签名");
        sign = (EditText) findViewById(R.id.sign);
        // The extra may be absent, and the field then stays empty; otherwise the cursor is placed
        // after the existing text so typing continues from its end.
        String signTxt = getIntent().getStringExtra("signTxt");
        if (signTxt != null) {
            sign.setText(signTxt);
            sign.setSelection(signTxt.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.sumbit:
                EmoticonsKeyboardUtils.closeSoftKeyboard(this);
                // The text is trimmed first, so a signature of only spaces is sent as an empty
                // string.
                updateSign(sign.getText().toString().trim());
                break;
        }
    }

    private void updateSign(String signTxt) {
        SVProgressHUD.showWithStatus(this, "正在提交，请稍候...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token", AppContext.toke);
        params.put("gxSign", signTxt);
        // A five second timeout with zero retries means a failed post reaches onFailure after a
        // single attempt instead of being sent again.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.post(Api.UPDATESIGN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty body is reported as 返回为空 and never reaches the JSON parser.
                String successStr = new String(responseBody);
                try {
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(SignatureActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // getString throws JSONException when the body has no "result" key; the
                        // catch below handles it and no toast is shown.
                        String result = new JSONObject(successStr).getString("result");
                        if ("0".equals(result)) {
                            onBackPressed();
                            Toast.makeText(SignatureActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(result)) {
                            Toast.makeText(SignatureActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
                            startActivity(LoginActivity.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Sits in finally, so the overlay is dismissed on every path through
                    // onSuccess, including parse errors.
                    SVProgressHUD.dismiss(SignatureActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers timeouts and error statuses; the field keeps its text, so the user can
                // submit again.
                SVProgressHUD.dismiss(SignatureActivity.this);
                Toast.makeText(SignatureActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
