/*
 * Shows and edits the signed-in user's profile: nickname, sex, age, region, intro, email, avatar
 * and VIP badge. onResume fetches the stored profile with the phone number and token from
 * AppContext and fills the views. The submit button runs checkParams, which validates the fields
 * in order and hands them to updateAllInfo for a POST. The avatar comes from a gallery or camera
 * crop flow whose results return through the CropHandler callbacks and set the uri field, and the
 * region comes from a picker activity. The flag field stops onResume from refetching after either
 * picker, so coming back does not overwrite the user's edits.
 */
package com.briletro.journal.riji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.dialog.showChoosePcaDialog;
import com.briletro.journal.riji.pca.wheel.InitPcaActivity;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.BitmapUtil;
import com.briletro.journal.riji.utils.CropHandler;
import com.briletro.journal.riji.utils.CropHelper;
import com.briletro.journal.riji.utils.CropParams;
import com.briletro.journal.riji.utils.ValidateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.SharedUtils;

public class PersonalActivity extends InitPcaActivity implements View.OnClickListener, CropHandler {

	private TextView personal_diqu;
	private EditText personal_jianjie  ;
	private EditText sex ;
	private EditText age ;
	private EditText email; 
	private EditText nickName ;
	/**
	 * Avatar dialog options; index 0 opens the gallery and index 1 the camera, matching the cases
	 * in dialogImg.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private ImageView head_img ; 
	private ImageView vip_img; 
	/**
	 * Cropped or compressed avatar image; it stays null until a crop callback sets it, and
	 * updateAllInfo uses null to choose the endpoint without a file upload.
	 */
	private Uri uri = null;
	/**
	 * Rebuilt on each dialogImg call and handed to CropHelper through getCropParams.
	 */
	private CropParams mCropParams;
	/**
	 * True until a picker is launched; once false it stays false for this activity, so later
	 * onResume calls skip the profile fetch.
	 */
	boolean flag = true ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		BaseActivity.mActivityList.add(this);
		initview();
	}

	private void initview() {
		personal_diqu = (TextView) findViewById(R.id.personal_diqu);
		personal_diqu.setOnClickListener(this);
		personal_jianjie = (EditText) findViewById(R.id.personal_jianjie);
		email=(EditText) findViewById(R.id.email);
		age=(EditText) findViewById(R.id.age);
		sex=(EditText) findViewById(R.id.sex);
		nickName=(EditText) findViewById(R.id.nickName);
		head_img=(ImageView) findViewById(R.id.head_img);
		vip_img=(ImageView) findViewById(R.id.vip_img);
		// Default badge, kept when the server sends no level or a level outside 0 to 5.
		vip_img.setImageResource(R.drawable.vip_1);
		
		//对输入内容控制    昵称 性别  年龄 邮箱 简介
		personal_jianjie.addTextChangedListener(new TextWatcher() {

			// Last text that fit within the line limit; it is restored when an edit pushes the
			// line count over that limit.
			private String currentText="";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int lines=personal_jianjie.getLineCount();
				// Example: with a limit of 5 lines, a newline that makes a sixth line restores
				// currentText; that setText fires this callback again, now within the limit, so
				// currentText is stored unchanged.
				if (lines > personal_jianjie.getMaxLines()) {
					//表示超过最大行数了，无法再输入了，要做的，就是取出没输入前的内容，赋值给当前
					personal_jianjie.setText(currentText);
					// Puts the cursor at the end of the restored text instead of at the start.
					personal_jianjie.setSelection(currentText.length());
				}else if(lines <= personal_jianjie.getMaxLines()){
					//这个时候输入的内容就被接受了，我们保存当前输入的内容
					currentText=s!=null ?s.toString():"";
				}
			}
		});
		// Each of these touch listeners makes its field focusable on touch and returns false, so
		// the EditText's own touch handling still runs and places the cursor.
		personal_jianjie.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!personal_jianjie.isFocused()) {
					personal_jianjie.setFocusable(true);
					personal_jianjie.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		//邮箱
		email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!email.isFocused()) {
					email.setFocusable(true);
					email.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		//年龄	
		age.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!age.isFocused()) {
					age.setFocusable(true);
					age.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		//性别
		sex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!sex.isFocused()) {
					sex.setFocusable(true);
					sex.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		//昵称
		nickName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!nickName.isFocused()) {
					nickName.setFocusable(true);
					nickName.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("successStr", "   onResume ");
		// Skipped after a picker has been opened, so a returning result is not overwritten by
		// server data.
		if (flag) {
			 // onResume already runs on the UI thread, so runOnUiThread calls SelectAllInfo
			 // straight away; the request itself is asynchronous.
			 runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SelectAllInfo(); 
				}
			});
			
		}
	 }
	private void SelectAllInfo() {
		 AsyncHttpClient client = new AsyncHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("tel", AppContext.userName);
		 params.put("token", AppContext.toke); 
	 
			// Six-second timeout with zero retries, so a failed fetch is reported once through
			// onFailure.
			client.setTimeout(6000);
			client.setMaxRetriesAndTimeout(0, 6000);
			client.get(Api.USERALLINFO,params, new   AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					 
					String successStr = new String(bytes);
					try {
						Log.e("successStr", "    "+successStr);
						if (TextUtils.isEmpty(successStr)) {
							Toast.makeText(PersonalActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
						}else{
							// Expects an object holding a result object; a missing key throws
							// JSONException before any view is touched, which shows the
							// server-failure toast and leaves the fields as they were.
							JSONObject jsonObject = new JSONObject(successStr);
							JSONObject result = jsonObject.getJSONObject("result"); 
							 String nick = result.getString("nick");
							 String sexTxt = result.getString("sex");
							 String homeAddr = result.getString("homeAddr");
							 String ageTxt = result.getString("age");
							 String emailTxt = result.getString("email");
							 String intro = result.getString("intro");
							 result.getString("gxSign");
							 String vipLevel= result.getString("vipLevel"); 
							 String headPhoto= result.getString("headPhoto");
							 
							 // The five fields are filled only when none of address, sex, age,
							 // intro and email is the text "null"; if any one of them is, none of
							 // the five is set.
							 if (!homeAddr.equals("null")) {
								 if (!sexTxt.equals("null") ) {
									 if (!ageTxt.equals("null") ) {
										 if (!intro.equals("null") ) {
											 if (!emailTxt.equals("null") ) {
												 
												//设置各种信息   年龄..性别..邮箱   ..简介   地址 
													age.setText(ageTxt);
													// Sex arrives as a code: "1" shows 男 and any other
													// value shows 女.
													if ("1".equals(sexTxt.trim())||sexTxt=="1") {
														sex.setText("男");
													}else {
														sex.setText("女");
													}
													//设置邮箱
													email.setText(emailTxt);
													//设置简介 
													personal_jianjie.setText(intro);
													//设置地址
													personal_diqu.setText(homeAddr);
											}
										}
									}
								}
							}
							
							
							 // A nickname in AppContext, when not empty, wins over the server
							 // value in both branches; e.g. server "A" with AppContext.nickName
							 // "B" shows "B".
							 if (!nick.equals("null")) {
								 nickName.setText(nick); 
								 if (!AppContext.nickName.equals("")) {
									 nickName.setText(""+AppContext.nickName);
								}
							}else {
								if (!AppContext.nickName.equals("")) {
									 nickName.setText(""+AppContext.nickName);
								}
							}
							 
							 // Falls back to the AppContext icon URL when the server has no photo;
							 // Picasso shows the head drawable while loading and on error.
							 if (!headPhoto.equals("null")) {
								 Picasso.with(PersonalActivity.this).load(headPhoto).placeholder(R.drawable.head).error(R.drawable.head).fit().into(head_img); 
							}else {
								if (!AppContext.user_icon.equals("")) {
									Picasso.with(PersonalActivity.this).load(AppContext.user_icon).placeholder(R.drawable.head).error(R.drawable.head).fit().into(head_img); 
								}
							}
							 
							 if (!vipLevel.equals("null")) {
								 // Level 0 maps to vip_1 and levels 1 to 5 to vip_11 through
								 // vip_15; other numbers leave the badge unchanged.
								 int vipIndex = Integer.parseInt(vipLevel);
								 switch (vipIndex) {
								 	case 0:  vip_img.setImageResource(R.drawable.vip_1); break;
								 	case 1: vip_img.setImageResource(R.drawable.vip_11);  break;
								 	case 2: vip_img.setImageResource(R.drawable.vip_12);  break;
								 	case 3:  vip_img.setImageResource(R.drawable.vip_13); break;
								 	case 4:  vip_img.setImageResource(R.drawable.vip_14);  break;
								 	case 5:  vip_img.setImageResource(R.drawable.vip_15); break;
									default:
										break;
									} 
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PersonalActivity.this, "服务器获取失败", Toast.LENGTH_SHORT).show();
					}
				}

				
				
				
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					Log.e("successStr", "    "+throwable.getMessage());
					Toast.makeText(PersonalActivity.this, i+"服务器获取失败", Toast.LENGTH_SHORT).show();
				 
				}
			});
		 
		
		
		
	}
	
	 
	
	   
	/**
	 * Sends the checked profile with the same phone number and token as the fetch, showing a
	 * progress HUD until a callback dismisses it.
	 */
	public void updateAllInfo(String nick,String sex,String age, String homeAddr, String intro,String email) {
		SVProgressHUD.showWithStatus(PersonalActivity.this, "正在上传数据，请稍候..."); 
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("tel", AppContext.userName);
			params.put("token", AppContext.toke); 
			// Server code for sex: 男 becomes 1 and anything else 2; checkParams lets only 男 or 女
			// through, so 女 sends 2.
			params.put("sex", sex.equals("男")?1:2);    //1 标识男  
			params.put("homeAddr", homeAddr); 
			params.put("email", email); 
			params.put("intro", intro); 
			params.put("nick", nick); 
			params.put("age", age); 
			String url ="";
			 
			
		 	//判断有没有头像
			
			Log.e("successStr",  "  file  "+uri);
			// With a picked avatar the request goes to UPDATEALLUSERINFO with the image attached
			// as a file; otherwise it goes to UPDATEUSERINFO with text fields only.
			if (uri!=null) {
				
				File file = new File(uri.getPath());
				url=Api.UPDATEALLUSERINFO; 
				try {
					Log.e("successStr",  "  file  "+file.getAbsolutePath());
					// If the file is missing this throws, and the request is still posted to
					// UPDATEALLUSERINFO without the image.
					params.put("file", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				url=Api.UPDATEUSERINFO;
			}
			
			// Ten-second timeout with no retries.
			client.setTimeout(10000);
			client.setMaxRetriesAndTimeout(0, 10000);
			client.post(url, params, new   AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					
					String successStr = new String(bytes);
					try {
						Log.e("successStr", "    "+successStr);
						if (TextUtils.isEmpty(successStr)) {
							Toast.makeText(PersonalActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
							SVProgressHUD.dismiss(PersonalActivity.this);
						}else{
							JSONObject jsonObject = new JSONObject(successStr);
							String result = jsonObject.getString("result");
							// "0" saves the nickname to AppContext and through SharedUtils under
							// the key nickName, then closes the screen; "-1" shows a failure
							// toast; "3" opens LoginActivity; any other value shows nothing.
							if ("0".equals(result)) {
								AppContext.nickName=nick;
								SharedUtils.saveString(PersonalActivity.this, "nickName", nick);
								Toast.makeText(PersonalActivity.this, "上传信息成功", Toast.LENGTH_SHORT).show();
								PersonalActivity.this.finish();
							}else if ("-1".equals(result)) {
								Toast.makeText(PersonalActivity.this, "上传信息失败~", Toast.LENGTH_SHORT).show();
							}else if("3".equals(result)){
								startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
							}
						}
					} catch (JsonSyntaxException e) {
						
						e.printStackTrace();
					} catch (JSONException e) {
						
						e.printStackTrace();
					} finally {
						// Runs on every parse outcome, so the HUD is dismissed even when the JSON
						// cannot be read.
						SVProgressHUD.dismiss(PersonalActivity.this);
					}
				}

				
				
				
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						Log.e("successStr", "    "+throwable.getMessage());
					
					SVProgressHUD.dismiss(PersonalActivity.this);
					Toast.makeText(PersonalActivity.this, "上传信息失败~", Toast.LENGTH_SHORT).show();
				}
			});
		
 

	}
	
	
	public void dialogImg() {
		// A fresh CropParams each time, with refreshUri called before either intent is built from
		// it.
		mCropParams = new CropParams(this);  
		mCropParams.refreshUri();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stops the next onResume from refetching and replacing the chosen avatar
						// with the server's photo.
						flag=false; 
						switch (which) {
						case 0:
							// compress false makes onPhotoCropped store the cropped uri.
							mCropParams.enable = true;
							mCropParams.compress = false;
							Intent intent0 = CropHelper.buildGalleryIntent(mCropParams);
							// 127 and 128 are the codes onActivityResult forwards to CropHelper.
							startActivityForResult(intent0, 127);
							break;
						case 1:
							mCropParams.enable = true;
							mCropParams.compress = false;
							Intent intent = CropHelper.buildCameraIntent(mCropParams);
							startActivityForResult(intent, 128);
							break;
						}
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	
	
	/**
	 * Validates in the order nickname, sex, age, region, intro, email, showing a toast and
	 * returning at the first failure; only age and sex are trimmed.
	 */
	public void checkParams() {
		String uName = nickName.getText().toString();
		String uAge = age.getText().toString().trim();
		String uSex = sex.getText().toString().trim();
		String uEmail = email.getText().toString();
		String ujieji = personal_jianjie.getText().toString();
		String address = personal_diqu.getText().toString();
        
		if ("".equals(uName) || uName.length()==0) {
			Toast.makeText(PersonalActivity.this, "昵称不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}if ("".equals(uSex) || uSex.length()==0) { 
			Toast.makeText(PersonalActivity.this, "性别不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}else if(  ("男".equals(uSex) || "女".equals(uSex))==false ) {
			Toast.makeText(PersonalActivity.this, "请输入正确的性别哦~", Toast.LENGTH_SHORT).show();
			return;
		}if ("".equals(uAge) || uAge.length()==0 ) { 
			Toast.makeText(PersonalActivity.this, "年龄不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}else if(uAge.matches("\\d{1,3}") && Integer.parseInt(uAge) >=0 && Integer.parseInt(uAge)<=150){
		}else {
			Toast.makeText(PersonalActivity.this, "请输入正确的年龄哦~", Toast.LENGTH_SHORT).show();
			return;
		}if ("".equals(address) || address.length()==0 ) { 
			Toast.makeText(PersonalActivity.this, "地区不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}if ("".equals(ujieji) || ujieji.length()==0 ) { 
			Toast.makeText(PersonalActivity.this, "简介不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}if ("".equals(uEmail) || uEmail.length()==0 ) {
			Toast.makeText(PersonalActivity.this, "邮箱不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}else if (!ValidateUtil.isValidEmail(uEmail)){
			Toast.makeText(PersonalActivity.this, "请输入正确的邮箱哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		// 上传所有基本信息 
		updateAllInfo(uName,uSex,uAge,address,ujieji,uEmail);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.sumbit:
			checkParams();
			break;
		case R.id.head_img:
			dialogImg(); 
			break;
		case R.id.personal_diqu:
			flag=false;
			// Request code 1, together with result code 2, carries the chosen region back to
			// onActivityResult.
			startActivityForResult(new Intent(PersonalActivity.this,showChoosePcaDialog.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results go to CropHelper along with this activity, which implements
		// the CropHandler callbacks below.
		if (requestCode==127 || requestCode==128) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		// Any other result code leaves the region text unchanged.
		if(resultCode==2 && requestCode==1){
			String mCurrentProviceName  = data.getStringExtra("mCurrentProviceName");
			String mCurrentCityName = data.getStringExtra("mCurrentCityName");
			String mCurrentDistrictName= data.getStringExtra("mCurrentDistrictName");
			// Joins province, city and district with dots, e.g. names A, B and C become "A.B.C".
			personal_diqu.setText(mCurrentProviceName+"."+mCurrentCityName+"."+mCurrentDistrictName);
			System.out.println("hhhhhhhhhhhhh"+mCurrentProviceName+"."+mCurrentCityName+"."+mCurrentDistrictName);
		}
		
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Stores the uri only when compression is off, which dialogImg always sets; onCompressed
		// stores it on the compressed path.
		if(!mCropParams.compress){
			this.uri=uri;
			System.out.println("EEEEEEE"+uri);
			// Shows the local image at once; it reaches the server only on submit.
			head_img.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
		}
	}
 

	@Override
	public void onCompressed(Uri uri) {
		System.out.println("dddddddddd");
		this.uri = uri;
		head_img.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
	}
 

	@Override
	public void onCancel() {
		Toast.makeText(this, "图片路径不正确请重新选择", Toast.LENGTH_LONG).show();
		System.out.println("bbbbbbbbbb");
	}

	@Override
	public void onFailed(String message) {
		Toast.makeText(this, "图片错误"+message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	
	@Override
	protected void onDestroy() {
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

	 
}
