/*
 * Shows one points-redemption item whose image, name, price, required points and body arrive as
 * string intent extras. The redeem button stays enabled only when the locally stored "integral"
 * count covers the required number. A click opens a confirm dialog, which also collects name,
 * phone and comment when the "vip" extra is 1. putInfo then sends the request with the user and
 * token from AppContext and branches on the server's result code. hx_vip, parsed once in onCreate,
 * drives the dialog, the request fields and the success dialog. The EditTexts must be created by
 * showInfoDialog before putInfo reads them.
 */
package com.briletro.journal.riji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换详情
 */

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    ImageView integral_img;
    TextView integral_name, integral_number, integral_price,integral_way,body;
    Button promptly;
    EditText name,phone,comment,address;
    /**
     * 1 selects the member flow with a contact form, 0 selects a plain confirmation. The value is
     * parsed from the "vip" extra.
     */
    int hx_vip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
        // parseInt throws if the extra is missing or not numeric, so the caller must pass a digit
        // string such as "0" or "1".
        hx_vip = Integer.parseInt(getIntent().getStringExtra("vip"));
		initHeader();
        integral_name = (TextView) findViewById(R.id.integral_name);
        integral_number = (TextView) findViewById(R.id.integral_number);
        integral_price = (TextView) findViewById(R.id.integral_price);
        integral_way = (TextView) findViewById(R.id.integral_way);
        body = (TextView) findViewById(R.id.body);
        promptly = (Button) findViewById(R.id.promptly);
        integral_img = (ImageView) findViewById(R.id.integral_img);

        Picasso.with(ExchangeActivity.this).load(getIntent().getStringExtra("imgUrl")).fit().into(integral_img);
        integral_name.setText(getIntent().getStringExtra("name"));
        integral_price.setText(getIntent().getStringExtra("price"));
        // ORs the strike-through bit into the existing paint flags, so the other flags are kept
        // and the original price appears crossed out.
        integral_price.getPaint().setFlags(integral_price.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
        integral_number.setText(getIntent().getStringExtra("number"));
        // The body is set only when the extra is not the literal text "null". Otherwise the
        // layout's own body text stays.
        if (!"null".equals(getIntent().getStringExtra("doby"))){
            body.setText(getIntent().getStringExtra("doby"));
        }
//判断积分是否足够
        SharedPreferences sp = getSharedPreferences("integral", MODE_PRIVATE);
        // Example: number "500" with a stored integral of 300 gives 300 >= 500, which is false.
        // The button then turns grey, is disabled and reads "积分不足". "number" must be numeric for
        // parseInt to succeed.
        int integral_need = Integer.parseInt(getIntent().getStringExtra("number"));
        int integral = sp.getInt("integral", 0);
        if (integral>=integral_need){
            promptly.setBackgroundResource(R.drawable.bake_red);

        }else{
            promptly.setBackgroundResource(R.drawable.bake_grey);
            promptly.setEnabled(false);
            promptly.setText("积分不足");
        }

        
    }

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("兑  换");
    }
    /**
     * dialog弹出
     */
    public void showInfoDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);
        name = (EditText) view.findViewById(R.id.name);
        phone = (EditText) view.findViewById(R.id.phone);
        address = (EditText) view.findViewById(R.id.address);
        // The address field is always hidden, and putInfo never sends it.
        address.setVisibility(View.GONE);
        comment = (EditText) view.findViewById(R.id.comment);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定使用积分兑换吗？ 请按照后续提示进行兑换");
        // Value 1 adds the form with name and phone checks. Value 0 adds a plain confirm and
        // cancel. Any other value adds no buttons.
        if (hx_vip==1){
            builder.setView(view);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Name is checked before phone, so only the first empty field is reported and
                    // nothing is sent.
                    if (name.getText().toString().isEmpty()) {
                        Toast.makeText(ExchangeActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (phone.getText().toString().isEmpty()) {
                        Toast.makeText(ExchangeActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the item name and required points exactly as shown in the views,
                        // not the raw extras.
                        putInfo(integral_name.getText().toString(),
                                integral_number.getText().toString());
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else if (hx_vip==0){
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    putInfo(integral_name.getText().toString(),
                            integral_number.getText().toString());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // The back key and touches outside the dialog do not close it, so the user must pick a
        // button.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

//後臺存儲
    public void putInfo(String commodityName,String hx_integral) {
        SVProgressHUD.showWithStatus(ExchangeActivity.this, "正在兑换，请耐心等候...");
        // A GET request, so the parameters travel in the query string.
        String url = Api.SAVECount;
        RequestParams rParams = new RequestParams();
        rParams.put("hx_tel", AppContext.userName);//用户手机号
        rParams.put("hx_commodityName", commodityName);//商品名字
        rParams.put("hx_integral", hx_integral);//所需积分
        rParams.put("token", AppContext.toke);
        // These fields read the EditTexts created in showInfoDialog; only a member item's dialog
        // (hx_vip == 1) shows them.
        if (hx_vip==1){
            rParams.put("hx_desc", comment.getText().toString());
            rParams.put("hx_telephone", phone.getText().toString());
            rParams.put("hx_name", name.getText().toString());
        }
        final AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
		/* 设置超时时间 */
        asyncHttpclient.setTimeout(10000);
        // Zero retries with a 10000 ms timeout: a single failed attempt goes straight to
        // onFailure.
        asyncHttpclient.setMaxRetriesAndTimeout(0, 10000);
        asyncHttpclient.get(url, rParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String success_s = new String(bytes);
                    // Only a body that is exactly "{}" counts as empty. Any other non-JSON text
                    // fails in the JSONObject constructor and reaches the catch.
                    if ("{}".equals(success_s)) {
                        Toast.makeText(ExchangeActivity.this, "数据为空！", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jo = new JSONObject(success_s);
                        // getString throws JSONException when "result" is missing; the catch shows
                        // a data error, and the finally block still hides the progress indicator.
                        String result = jo.getString("result");
                        // "3" shows nothing. "1" means not enough points. "2" means a non-member
                        // tried a member item. Every other value is treated as success and opens
                        // the result dialog.
                        if ("3".equals(result)) {
                        }else if ("1".equals(result)){
                            Toast.makeText(ExchangeActivity.this, "积分不足", Toast.LENGTH_LONG).show();
                        }else if ("2".equals(result)){
                            Toast.makeText(ExchangeActivity.this, "不是vip用户不能购买vip商品", Toast.LENGTH_LONG).show();
                        }else {
                            showResultDialog();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ExchangeActivity.this, "数据错误", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every onSuccess path, including the empty and parse-error ones, so
                    // the progress indicator is always hidden.
                    SVProgressHUD.dismiss(ExchangeActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                SVProgressHUD.dismiss(ExchangeActivity.this);
                Toast.makeText(ExchangeActivity.this, "兑换失败~", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A member item only confirms that staff will get in touch. Any other item offers a button
     * that opens the "url" extra with ACTION_VIEW.
     */
    public void showResultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ExchangeActivity.this);
        builder.setTitle("恭喜您兑换成功");
        if (hx_vip==1){
            builder.setMessage("客服妹子会在五个工作日内联系您哦，请耐心等待。");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else {
            builder.setPositiveButton("马上使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(getIntent().getStringExtra("url"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
            // Reached only while the button is enabled. onCreate disables it when there are not
            // enough points.
            case R.id.promptly:
                showInfoDialog();
                break;
		}
	}
}
