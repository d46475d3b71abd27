/*
 * Handles the login screen, either with a mobile number and password or through QQ or WeChat
 * authorization via the Umeng social SDK. A click on the login button checks the input fields and
 * posts them to the login endpoint. A click on a platform button registers that platform's handler
 * and runs OAuth, which then fetches the profile and posts the openid to the third-party endpoint.
 * On a success reply, both server paths store the login flag, user name and token in AppContext's
 * static fields and in SharedUtils, open InitActivity and leave this screen.
 */
package com.briletro.journal.riji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.bean.login.RootLogin;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.ValidateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import sj.keyboard.utils.SharedUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound in onCreate and read only when the login button is clicked; the phone field doubles as
	 * the user name and must look like a mobile number.
	 */
	private EditText pwd, phone;
	/**
	 * One social service instance, keyed by the "com.umeng.share" descriptor, is shared by the
	 * OAuth step and the later profile fetch.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		pwd = (EditText) findViewById(R.id.pwd);
		phone = (EditText) findViewById(R.id.phone);

	}

	@Override
	public void onClick(View v) {
		String name, password;
		// Dispatches on view id; ids not listed here fall through to the empty default.
		switch (v.getId()) {
		case R.id.login_sigin:
			startActivity(new Intent(this, SiginActivity.class));
			break;
		case R.id.login_chang:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.login:
			// Trimming makes input of only spaces count as empty for the checks below.
			name = phone.getText().toString().trim();
			password = pwd.getText().toString().trim();
			// The checks run in order and only the first one that fails shows a toast, so an empty
			// name never reaches the format check.
			if (name.length() == 0) {
				Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
			} else if (!ValidateUtil.isMobileNO(name)) {
				Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
			} else if (password.length() == 0) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			} else {
				Login(name, password);
			}
			break;
		case R.id.qqLogin: // qq登录
			// The handler is built and registered on every click, before authorization starts; the
			// sign "1" passed on marks QQ for both server and profile parsing.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			otherLogin(SHARE_MEDIA.QQ, "1");
			break;
		case R.id.weixinLogin: // 微信登录
			UMWXHandler wxHandler = new UMWXHandler(this,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			// Sign "2" marks WeChat; getUserInfo and httpThree branch on this value.
			otherLogin(SHARE_MEDIA.WEIXIN, "2");
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 普通登录
	 * 
	 * @param phone
	 * @param passwrod
	 */
	private void Login(final String phone, final String passwrod) {
		// Password login: the progress overlay shown here is dismissed in every callback path,
		// including the finally block of onSuccess.
		SVProgressHUD.showWithStatus(LoginActivity.this, "正在登录...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("tel", phone);
		params.put("pwd", passwrod);
		client.setTimeout(5000);
		// Zero retries, so a single attempt bounded by the 5000 ms timeout.
		client.setMaxRetriesAndTimeout(0, 5000);
		client.post(Api.LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Decoded with the platform default charset; an empty body is reported as an empty
				// reply instead of being parsed.
				String successStr = new String(bytes);
				try {
					if (TextUtils.isEmpty(successStr)) {
						Toast.makeText(LoginActivity.this, "返回为空",
								Toast.LENGTH_SHORT).show();	
					} else {

						Gson mgson = new Gson();
						RootLogin rt = mgson.fromJson(successStr,
								RootLogin.class);
						String toke = rt.getResult().getToken();
					// Server message codes: "0" is success, "1" is an unknown account, "2" is a
					// wrong password; any other value shows a generic failure.
					if (rt.getResult().getMessage().equals("0")) {
							// Login state goes both to static in-memory fields and to SharedUtils
							// storage under the keys "login", "userName" and "toke".
							AppContext.login = true;
							SharedUtils.saveBoolean(LoginActivity.this,
									"login", true);
							AppContext.userName = phone;
							SharedUtils.saveString(LoginActivity.this,
									"userName", phone);
							AppContext.toke = toke;
							SharedUtils.saveString(LoginActivity.this, "toke",
									toke);
							startActivity(InitActivity.class);
							// Leaves the login screen after InitActivity has been started, so back
							// navigation skips it.
							onBackPressed();

						} else if (rt.getResult().getMessage().equals("1")) {
							Toast.makeText(LoginActivity.this, "账号不存在请注册",
									Toast.LENGTH_SHORT).show();
						} else if (rt.getResult().getMessage().equals("2")) {
							Toast.makeText(LoginActivity.this, "密码错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				} finally {
					SVProgressHUD.dismiss(LoginActivity.this);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				SVProgressHUD.dismiss(LoginActivity.this);
				// Network errors and non-success status codes arrive here; the overlay is
				// dismissed before the toast.
				Log.e("successStr", "    " + throwable.getMessage());
				Toast.makeText(LoginActivity.this, "登录失败~", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 第三方登录
	 * 
	 * @param platform
	 * @param sign
	 */
	private void otherLogin(final SHARE_MEDIA platform, final String sign) {
		// Runs the platform's OAuth flow; the sign is captured so both follow-up calls know which
		// platform answered.
		mController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						String openid = value.getString("openid");
						Log.e("successStr", "uid" + uid);
						Log.e("successStr", "openid" + openid);
						// A non-empty uid counts as successful authorization; the profile fetch
						// and the server login then start together, each asynchronous, with no
						// order between their callbacks.
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform, sign);
							httpThree(openid, sign);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...",
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 第三方登录网络请求
	 * 
	 * @param openId
	 * @param sign
	 */
	private void httpThree(final String openId, final String sign) {

		// Same request shape and reply handling as Login, but sent to the third-party endpoint
		// with no password.
		SVProgressHUD.showWithStatus(LoginActivity.this, "正在登录...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The openid is sent in the "tel" field, so on success it becomes the stored user name.
		params.put("tel", openId);
		// The server receives the same sign value, "1" or "2", that chose the platform.
		params.put("threeSign", sign); // 1 QQ登录 2微信登录
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(0, 5000);
		client.post(Api.THREELOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String successStr = new String(bytes);
				try {
					if (TextUtils.isEmpty(successStr)) {
						SVProgressHUD.dismiss(LoginActivity.this);
						Toast.makeText(LoginActivity.this, "返回为空",
								Toast.LENGTH_SHORT).show();
					} else {
						Gson mgson = new Gson();
						RootLogin rt = mgson.fromJson(successStr,
								RootLogin.class);
						String toke = rt.getResult().getToken();

						// Same message codes as password login; "2" still shows the wrong-password
						// toast.
						if (rt.getResult().getMessage().equals("0")) {
							AppContext.login = true;
							SharedUtils.saveBoolean(LoginActivity.this,
									"login", true);
							AppContext.userName = openId;
							SharedUtils.saveString(LoginActivity.this,
									"userName", openId);
							AppContext.toke = toke;
							SharedUtils.saveString(LoginActivity.this, "toke",
									toke);
							startActivity(InitActivity.class);
							onBackPressed();

						} else if (rt.getResult().getMessage().equals("1")) {
							Toast.makeText(LoginActivity.this, "账号不存在请注册",
									Toast.LENGTH_SHORT).show();
						} else if (rt.getResult().getMessage().equals("2")) {
							Toast.makeText(LoginActivity.this, "密码错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				} finally {
					SVProgressHUD.dismiss(LoginActivity.this);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				SVProgressHUD.dismiss(LoginActivity.this);
				Log.e("successStr", "    " + throwable.getMessage());
				Toast.makeText(LoginActivity.this, "授权失败...",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取第三方平台的用户信息（昵称、头像）
	 * 
	 */
	private void getUserInfo(SHARE_MEDIA platform, final String sign) {
		// Fetches the platform profile and stores the nickname and avatar URL under "nickName" and
		// "user_icon".
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						String icon_img_url = "";
						String user_name = "";
						Log.e("successStr", "info===" + info);
						// A null map returns early, so previously stored nickname and icon stay
						// unchanged.
						if (info == null) {
							return;
						}
						// QQ and WeChat use different keys; both keys for the matching sign must
						// be non-null or the values stay empty.
						if ("1".equals(sign) && info.get("screen_name") != null
								&& info.get("profile_image_url") != null) {
							user_name = info.get("screen_name").toString();
							icon_img_url = info.get("profile_image_url")
									.toString();
						} else if ("2".equals(sign) && info.get("nickname") != null
								&& info.get("headimgurl") != null) {

							user_name = info.get("nickname").toString();
							icon_img_url = info.get("headimgurl").toString();
						}
						// When the keys are missing, the empty strings still overwrite any earlier
						// nickname and icon, both in memory and in storage.
						AppContext.nickName = user_name;
						SharedUtils.saveString(LoginActivity.this,
								"nickName", user_name);
						AppContext.user_icon = icon_img_url;
						SharedUtils.saveString(LoginActivity.this,
								"user_icon", icon_img_url);
						Log.e("successStr", "icon_img_url   " + icon_img_url);
						Log.e("successStr", "user_name   " + user_name);

					}
				});
	}

}
