/*
 * Collects a feedback message, an email, a second contact and a category picked from three radio
 * buttons. It checks them in a fixed order and sends them, with the stored phone and token from
 * AppContext, as one GET request. typeTxt is shared: the radio listener writes it and feedBack
 * reads it when building the request. A result of "0" thanks the user and leaves the screen. A
 * result of "3" opens the login screen.
 */
package com.briletro.journal.riji;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.ValidateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private ProgressDialog dia;
	private RadioGroup type;
	private RadioButton zx,jy,qt;
    private EditText message;
	private EditText email;
	private EditText otherTouch;
	/**
	 * Holds the text of the checked category. It starts as a literal because the initial check of
	 * zx happens before the listener is attached.
	 */
	private String typeTxt = "资讯";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initHeader();
        type = (RadioGroup) findViewById(R.id.type);
		zx = (RadioButton) findViewById(R.id.zx);
		jy = (RadioButton) findViewById(R.id.jy);
		qt = (RadioButton) findViewById(R.id.qt);
		message = (EditText) findViewById(R.id.message);
        email = (EditText) findViewById(R.id.email);
		otherTouch = (EditText) findViewById(R.id.otherTouch);
		dia = new ProgressDialog(this);
		dia.setMessage("正在上传数据，请稍候...");
		dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dia.setCancelable(false);
		// Checked before the listener below exists, so no change event fires. typeTxt keeps its
		// initial literal until the user picks a button.
		zx.setChecked(true);
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// At most one branch matches. A checkedId of -1, which means the selection was
				// cleared, leaves typeTxt unchanged.
				if (checkedId == zx.getId()) {
					typeTxt = zx.getText().toString();
				}
				if (checkedId == jy.getId()) {
					typeTxt = jy.getText().toString();
				}
				if (checkedId == qt.getId()) {
					typeTxt = qt.getText().toString();
				}
			}
		});
	}

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.sumbit:
			String messageTxt = message.getText().toString();
			String emailTxt = email.getText().toString();
			String otherTouchTxt = otherTouch.getText().toString();
			// The checks run in order: message, email present, email format (via ValidateUtil),
			// then the second contact. The first failure shows a toast and stops, and only when
			// all pass is a request sent.
			if (messageTxt.isEmpty()) {
				Toast.makeText(this, "请输入意见内容再提交，谢谢^_^", Toast.LENGTH_LONG)
						.show();

			} else if (emailTxt.isEmpty()) {
				Toast.makeText(this, "请输入您的邮箱再提交，谢谢^_^", Toast.LENGTH_LONG)
						.show();
			} else if (!ValidateUtil.isValidEmail(emailTxt)) {
				Toast.makeText(this, "请输入正确邮箱再提交，谢谢^_^", Toast.LENGTH_LONG)
						.show();
			} else if (otherTouchTxt.isEmpty()) {
				Toast.makeText(this, "请输入您的QQ或电话再提交，谢谢^_^", Toast.LENGTH_LONG)
						.show();
			} else {
				feedBack(emailTxt, otherTouchTxt, messageTxt);
			}
		}
	}

	private void feedBack(String emailTxt, String otherTouchTxt,
                          String messageTxt) {
		SVProgressHUD.showWithStatus(this, "正在提交，请稍候...");
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
		params.put("token", AppContext.toke);
		params.put("email", emailTxt);
        params.put("contact", otherTouchTxt);
		params.put("content", messageTxt);
		params.put("type", typeTxt);// 类型
		// A 6000 ms timeout with no retries, so a single failure reports immediately.
		client.setTimeout(6000);
		client.setMaxRetriesAndTimeout(0, 6000);
        client.get(Api.FEEDBACK, params,
				new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String success_s = new String(bytes);

                        try {
                            // An empty body hides the indicator and returns early. The finally
                            // block still runs and dismisses it again.
                            if (TextUtils.isEmpty(success_s)) {
                                SVProgressHUD.dismiss(FeedBackActivity.this);
                                Toast.makeText(FeedBackActivity.this, "返回为空",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONObject jo = new JSONObject(success_s);
                            String result = jo.getString("result");
                            // "0" leaves the screen, then toasts the thanks. "3" asks the user to
                            // log in again and opens LoginActivity through the class-taking
                            // startActivity overload. Any other result only hides the indicator.
                            if ("0".equals(result)) {
                                FeedBackActivity.this.onBackPressed();
                                Toast.makeText(FeedBackActivity.this, "感谢您的反馈~", Toast.LENGTH_SHORT).show();
                            }else if ("3".equals(result))  {
                                Toast.makeText(FeedBackActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
						
                                startActivity(LoginActivity.class);
						
                            }
                        } catch (com.google.gson.JsonSyntaxException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            SVProgressHUD.dismiss(FeedBackActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        SVProgressHUD.dismiss(FeedBackActivity.this);
                        // The toast appends the status code passed to onFailure.
                        Toast.makeText(FeedBackActivity.this, "反馈失败~"+i, Toast.LENGTH_SHORT).show();
                    }
                });
	}
}
