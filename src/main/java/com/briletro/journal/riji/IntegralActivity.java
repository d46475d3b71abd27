/*
 * Runs the points-exchange screen. A POST with the stored phone number and token returns the
 * user's points, a member product list, a common product list and a set of banner items. The
 * success callback fills memberList, commonList and lbList and saves the points to preferences.
 * GetListTask then hands the banner image URLs to initViewPager, which builds an auto-rotating
 * carousel, and commonStyle shows the common list in the grid. The carousel shares index and
 * isTouched between the UI thread and a background ticker thread, which changes pages only by
 * posting to mHandler.
 */
package com.briletro.journal.riji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.adapter.CoverFlowAdapter;
import com.briletro.journal.riji.adapter.IntegralAdapter;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.ScalePageTransformer;
import com.briletro.journal.riji.view.MyGridView;
import com.briletro.journal.riji.view.MyScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换主页面
 *
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mRlcontent;
	/**
	 * Current banner page, written by the ticker thread and by onPageSelected and read by
	 * mHandler; starting at -1 makes the ticker's first increment land on page 0.
	 */
	int index=-1;
	/**
	 * Set by the ViewPager touch listener and read by the ticker thread; while it is true the
	 * ticker keeps sleeping but does not advance.
	 */
	private boolean isTouched = false;
	private List<View> imgList;//viewpager 图片
	private Thread change;//banner 轮播线程
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there; the
	 * ticker thread sends message 0 here instead of touching the ViewPager itself, and onDestroy
	 * removes any pending ones.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(index);
		}
	};
	TextView member,integralTxt,common;
    ImageView member_line,common_line;
	/**
	 * Filled from each banner item's hx_location, at the same index as imagetoUrls.
	 */
	private String[] imageToUrl;//图片跳转配置
	/**
	 * Banner image URLs as parsed from the response; GetListTask copies the reference into
	 * imageUrls, which initViewPager reads.
	 */
	private String[] imagetoUrls;//轮播图片
	private String[] imageUrls ;//轮播图片
	MyScrollView scrollView;
	private ViewPager viewPager;//banner
	private List<View> dotViewsList;//指示灯list
	MyGridView GridView;
	IntegralAdapter adapter;
	/**
	 * Row maps for the two grid tabs; each holds the item fields under the keys initIntegralInfo
	 * writes, plus uservip and vip.
	 */
	List<Map<String, String>> commonList;
	List<Map<String, String>> memberList;
	/**
	 * Banner rows; position i in initViewPager reads lbList.get(i) and imageUrls[i] together, so
	 * both must stay in the same order.
	 */
	List<Map<String, String>> lbList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initView();
	}

	/**
	 * The lists are created empty before the request starts so its callbacks can append to them,
	 * and the request goes last because its callbacks write to the view fields bound here.
	 */
	private void initView() {
		initHeader();
		imgList = new ArrayList<View>();
		lbList=new ArrayList<Map<String, String>>();
		memberList=new ArrayList<Map<String, String>>();
		commonList=new ArrayList<Map<String, String>>();
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		mRlcontent = (RelativeLayout) findViewById(R.id.rl_content);
		member= (TextView) findViewById(R.id.member);
		integralTxt= (TextView) findViewById(R.id.integralTxt);
		member_line= (ImageView) findViewById(R.id.member_line);
		common_line= (ImageView) findViewById(R.id.common_line);
		common= (TextView) findViewById(R.id.common);
		scrollView= (MyScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
		GridView= (MyGridView) findViewById(R.id.GridView);
		// Already on the UI thread here, so runOnUiThread runs initIntegralInfo at once; the
		// request itself is asynchronous and its callbacks fill the views later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initIntegralInfo();
			}
		});
	}
	public void initHeader(){
		TextView header_title=(TextView) findViewById(R.id.header_title);
		header_title.setText("积分兑换");
	}
	/**
	 * Returns without building anything, and without starting the ticker, when there are no banner
	 * URLs.
	 */
	private void initViewPager() {
		if (imageUrls == null || imageUrls.length == 0)
			return;
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		// 指示点个数与图片个数相等
		dotViewsList = new ArrayList<View>();
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView mImageView = new ImageView(IntegralActivity.this);
			Picasso.with(IntegralActivity.this).load(imageUrls[i]).fit().centerCrop().into(mImageView);
			final int position = i;
			// If the account flag uservip is "1", every banner item opens ExchangeActivity.
			// Otherwise only items whose vip is "0" open it, and the rest show a not-a-member
			// toast.
			if("1".equals(lbList.get(i).get("uservip"))){
				 View.OnClickListener oclBtn = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IntegralActivity.this, ExchangeActivity.class);
						intent.putExtra("imgUrl", imageUrls[position]);
						// The "" + prefix turns a missing key into the text "null" rather than a
						// null extra.
						intent.putExtra("name", ""+lbList.get(position).get("hx_commodityName"));
						intent.putExtra("number", ""+lbList.get(position).get("hx_commodityMoney"));
						intent.putExtra("vip",lbList.get(position).get("vip"));
						intent.putExtra("price",lbList.get(position).get("hx_commodityPrice"));
						intent.putExtra("doby",lbList.get(position).get("hx_commodityBody"));
						intent.putExtra("url",""+lbList.get(position).get("hx_location"));
						intent.putExtra("ceshi", "1");
						startActivity(intent);
					}
				};
				mImageView.setOnClickListener(oclBtn);
			}else{
				 View.OnClickListener oclBtn = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("0".equals(lbList.get(position).get("vip"))) {
							Intent intent = new Intent(IntegralActivity.this, ExchangeActivity.class);
							intent.putExtra("imgUrl",imageUrls[position]);
							intent.putExtra("name", ""+lbList.get(position).get("hx_commodityName"));
							intent.putExtra("number", ""+lbList.get(position).get("hx_commodityMoney"));
							intent.putExtra("vip",lbList.get(position).get("vip"));
							intent.putExtra("price",lbList.get(position).get("hx_commodityPrice"));
							intent.putExtra("doby",lbList.get(position).get("hx_commodityBody"));
							intent.putExtra("url",""+lbList.get(position).get("hx_location"));
							intent.putExtra("ceshi", "1");
							startActivity(intent);
						}else{
							Toast.makeText(IntegralActivity.this, "亲，你不是会员用户哦！", Toast.LENGTH_SHORT).show();
						}

					}
				};
				mImageView.setOnClickListener(oclBtn);
			}
			imgList.add(mImageView);

			// One dot per image, kept in dotViewsList at the same index so onPageSelected can
			// highlight by page number; the first dot starts selected, and the 4 margins are in
			// pixels.
			ImageView dotView = new ImageView(IntegralActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;

			dotLayout.addView(dotView, params);

			if (i == 0) {
				dotView.setBackgroundResource(R.mipmap.xuanzhong);
			} else {
				dotView.setBackgroundResource(R.mipmap.weixuanzhong);
			}
			dotViewsList.add(dotView);
		}
		viewPager.setAdapter(new CoverFlowAdapter(IntegralActivity.this,imgList));
		// Keeps up to 4 pages on each side of the current one attached instead of destroying them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setPageMargin(4);
		viewPager.setPageTransformer(true, new ScalePageTransformer());
		viewPager.setCurrentItem(index);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				if (viewPager != null) {
					viewPager.invalidate();
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Writing index here lets the ticker resume from the page the user swiped to: with
				// 5 images, a swipe to page 2 makes the next tick show page 3.
				index=position;

				for (int i = 0; i < dotViewsList.size(); i++) {
					if (i == position) {
						dotViewsList.get(position).setBackgroundResource(
								R.mipmap.xuanzhong);
					} else {
						dotViewsList.get(i).setBackgroundResource(
								R.mipmap.weixuanzhong);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Touches on the surrounding container are forwarded to the pager, so a swipe beside the
		// visible page also turns it.
		mRlcontent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return viewPager.dispatchTouchEvent(event);
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Auto-advance pauses while a finger is down or moving and resumes on ACTION_UP
				// or ACTION_CANCEL. Other actions leave the flag unchanged.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isTouched = true;
						break;
					case MotionEvent.ACTION_MOVE:
						isTouched = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						isTouched = false;
						break;
					default:
						break;
				}
				// Returning false leaves the event to the ViewPager's own swipe handling; this
				// listener only records whether a finger is down.
				return false;
			}
		});

		// 每隔2.5秒切换到下一张图片
		change = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops until onDestroy interrupts it, ticking every 2.5 seconds. Example with
				// 3 images: index goes 0, 1, 2, then reaches 3 and is reset to 0 before the next
				// tick.
				while (true) {
					if (!isTouched) {
						index = index + 1;
						mHandler.sendEmptyMessage(0);
						if (index == imgList.size()) {
							index = 0;
						}
					}
					// An interrupt from onDestroy either breaks the current sleep or, if it
					// arrives between sleeps, makes the next sleep throw at once; in both cases
					// run returns and the thread ends.
					try {
							Thread.sleep(2500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		change.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner ticker and drops its pending page changes with the screen.
		if (change != null) {
			change.interrupt();
		}
		mHandler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		// Tab taps swap the grid's list through commonStyle or memberStyle; ids not listed here
		// are ignored.
		switch (v.getId()){
			case R.id.back:
				onBackPressed();
				break;
			case R.id.jilu_lay:
				startActivity(new Intent(IntegralActivity.this,RecordActivity.class));
				break;
			case R.id.common_lay:
				commonStyle();
				break;
			case R.id.member_lay:
				memberStyle();
				break;
		}
	}
	/**
	 * Points imageUrls at the parsed banner URLs off the UI thread, and onPostExecute then builds
	 * the carousel back on the UI thread. A null imagetoUrls throws inside the try, result becomes
	 * false and no carousel is built.
	 */
	class GetListTask extends AsyncTask<String,Integer,Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result;
			try {
				imageUrls=new String[imagetoUrls.length];
				imageUrls=imagetoUrls;
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result){
				initViewPager();

			}
		}
	}
	/**
	 * Builds a new IntegralAdapter over commonList on each call, so the grid shows whatever the
	 * list holds at that moment. The chosen tab is drawn at full opacity and the other at half,
	 * and only the chosen tab's underline is visible.
	 */
	public void commonStyle(){
		 adapter=new IntegralAdapter(this,commonList);
		GridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		common.setAlpha((float) 1.0);
		member.setAlpha((float) 0.50);
		common_line.setVisibility(View.VISIBLE);
		member_line.setVisibility(View.INVISIBLE);
	}
	/**
	 * Same as commonStyle but for memberList, with the tab styling reversed.
	 */
	public void memberStyle(){
		 adapter=new IntegralAdapter(this,memberList);
		GridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		member.setAlpha((float) 1.0);
		common.setAlpha((float) 0.50);
		member_line.setVisibility(View.VISIBLE);
		common_line.setVisibility(View.INVISIBLE);
	}

	/**
	 * 积分兑换页面加载轮播等信息
	 * 
	 */
	public void initIntegralInfo() {
		String url = Api.ConsumeCount;
		RequestParams rParams = new RequestParams();
		rParams.put("tel",AppContext.userName);
		rParams.put("token", AppContext.toke);
		AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
		// Zero retries, so a request that fails or passes the 10-second timeout goes straight to
		// onFailure.
		asyncHttpclient.setTimeout(10000);
		asyncHttpclient.setMaxRetriesAndTimeout(0, 10000);
		// The handler is created on the UI thread, so loopj delivers onSuccess and onFailure
		// there, which the direct view updates below rely on.
		asyncHttpclient.post(url, rParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String successStr = new String(bytes);
				Log.e("successStr", "responseBody===" + successStr);
				JSONObject jObject;
				try {
					jObject = new JSONObject(successStr);
					// result is a nested JSON object sent as a string and parsed a second time
					// below; when it equals "3", nothing on the screen is updated and no toast is
					// shown.
					String  result=jObject.getString("result");
					if(!"3".equals(result)){
						JSONObject jObject0 = new JSONObject(result);
						String integral = jObject0.getString("integral");
						String uservip = jObject0.getString("user");
						//显示用户积分
						integralTxt.setText(""+integral);
						//保存用户积分
						SharedPreferences sp = getSharedPreferences("integral", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// Stored as an int under the key "integral" in the preferences file of the
						// same name, so "120" becomes 120; commit writes synchronously.
						editor.putInt("integral",Integer.parseInt(integral));
						editor.commit();
						//请求VIP商品列表
						JSONArray vipArray=jObject0.getJSONArray("vip");
						{
							// A missing key in any item makes getString throw JSONException, which
							// stops parsing there and shows the failure toast; rows added before
							// that stay in their lists.
							for (int m = 0; m < vipArray.length();m++) {
								JSONObject jsonObject = vipArray.optJSONObject(m);
								String hx_commodityImg = jsonObject.getString("hx_img");
								String hx_commodityName = jsonObject.getString("hx_commodityName");
								String hx_commodityMoney = jsonObject.getString("hx_commodityMoney");
								String hx_commodityPrice = jsonObject.getString("hx_commodityPrice");
								String hx_commodityBody = jsonObject.getString("hx_commodityBody");
								String hx_location=jsonObject.getString("hx_location");
								String hx_vip=jsonObject.getString("hx_vip");

								Map<String, String> map = new HashMap<String, String>();
								map.put("hx_commodityImg", hx_commodityImg);
								map.put("hx_commodityName", hx_commodityName);
								map.put("hx_commodityMoney", hx_commodityMoney);
								map.put("hx_commodityPrice", hx_commodityPrice);
								map.put("hx_commodityBody", hx_commodityBody);
								map.put("hx_location",""+hx_location);
								// Copies the account-level flag into every item so the grid
								// adapter can read it per item.
								map.put("uservip",""+uservip);
								map.put("vip",hx_vip);
								memberList.add(map);
							}
						}
						//请求普通商品列表
						JSONArray noVipArray=jObject0.getJSONArray("noVip");
						{
							// Same row shape as the member loop, appended to commonList.
							for (int j = 0; j < noVipArray.length();j++) {
								JSONObject jsonObject = noVipArray.optJSONObject(j);
								String hx_commodityImg = jsonObject.getString("hx_img");
								String hx_commodityName = jsonObject.getString("hx_commodityName");
								String hx_commodityMoney = jsonObject.getString("hx_commodityMoney");
								String hx_commodityPrice = jsonObject.getString("hx_commodityPrice");
								String hx_commodityBody = jsonObject.getString("hx_commodityBody");
								String hx_location=jsonObject.getString("hx_location");
								String hx_vip=jsonObject.getString("hx_vip");

								Map<String, String> map = new HashMap<String, String>();
								map.put("hx_commodityImg", hx_commodityImg);
								map.put("hx_commodityName", hx_commodityName);
								map.put("hx_commodityMoney", hx_commodityMoney);
								map.put("hx_commodityPrice", hx_commodityPrice);
								map.put("hx_commodityBody", hx_commodityBody);
								map.put("hx_location",""+hx_location);
								map.put("uservip",""+uservip);
								map.put("vip",hx_vip);
								commonList.add(map);
							}
						}
						//请求积分商城轮播商品
						JSONArray lb=jObject0.getJSONArray("lb");
						// Both arrays are sized to the banner count and filled at index k
						// alongside lbList: for 3 banner items, imagetoUrls[0..2] and
						// lbList.get(0..2) describe the same items in order.
						imagetoUrls = new String[lb.length()];
						imageToUrl= new String[lb.length()];
						for(int k=0;k<lb.length();k++){
							JSONObject jsonObject = lb.optJSONObject(k);
							String hx_img = jsonObject.getString("hx_img");
							String hx_commodityName = jsonObject.getString("hx_commodityName");
							String hx_commodityMoney = jsonObject.getString("hx_commodityMoney");
							String hx_commodityPrice = jsonObject.getString("hx_commodityPrice");
							String hx_commodityBody = jsonObject.getString("hx_commodityBody");
							String hx_location=jsonObject.getString("hx_location");
							String hx_vip=jsonObject.getString("hx_vip");

							Map<String, String> map = new HashMap<String, String>();
							map.put("hx_img", hx_img);
							map.put("hx_commodityName", hx_commodityName);
							map.put("hx_commodityMoney", hx_commodityMoney);
							map.put("hx_commodityPrice", hx_commodityPrice);
							map.put("hx_commodityBody", hx_commodityBody);
							map.put("hx_location",""+hx_location);
							map.put("uservip",""+uservip);
							map.put("vip",hx_vip);
							lbList.add(map);
							imagetoUrls[k]=hx_img;
							imageToUrl[k]=hx_location;
						}
						// When the banner array is empty, initViewPager returns early, so neither
						// the carousel nor the ticker starts.
						if (imagetoUrls != null || imagetoUrls.length != 0){
							new GetListTask().execute("");
						}
						// The grid opens on the common tab once both lists are filled.
						commonStyle();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(IntegralActivity.this, "服务器获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Malformed JSON in a successful response gets the same message in onSuccess.
				Toast.makeText(IntegralActivity.this, "服务器获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
