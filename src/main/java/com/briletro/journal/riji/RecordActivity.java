/*
 * Shows the logged-in user's redemption records. On creation it binds the list, the two total
 * labels and the two alternative layouts, then posts the user's tel and token to the count
 * endpoint once. The reply decides whether record_lay or no_record_lay is visible. Only a reply
 * whose result field itself parses as JSON fills recordList, builds a RecordAdapter over it and
 * sets the two totals. A progress HUD is shown before the request and dismissed on both the
 * success and the failure path.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.journal.riji.adapter.RecordAdapter;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements View.OnClickListener{
    ListView listView;
    TextView integral,count;
    LinearLayout record_lay,no_record_lay;
    /**
     * Created anew when a filled reply arrives and set on listView; it stays null until then.
     */
    RecordAdapter adapter;

    List<Map<String, String>> recordList;//列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initHeader();
        listView = (ListView)findViewById(R.id.recordListView);
        integral = (TextView)findViewById(R.id.integral);
        count = (TextView)findViewById(R.id.count);
        record_lay = (LinearLayout)findViewById(R.id.record_lay);
        no_record_lay = (LinearLayout)findViewById(R.id.no_record_lay);

        // Created before the request so the success handler has a list to append to; this class
        // only ever adds to it.
        recordList = new ArrayList<>();

        initRecordInfo();
    }

    public void initHeader(){
        TextView title = (TextView)findViewById(R.id.header_title);
        title.setText("兑换记录");
    }

    public void initRecordInfo(){
        // The HUD shown here is closed either in the finally block of onSuccess or in onFailure,
        // so it closes however the request ends.
        SVProgressHUD.showWithStatus(this,"正在加载，请稍候...");
        String url = Api.SELECTCount;
        RequestParams rParams = new RequestParams();
        rParams.put("tel",AppContext.userName);
        rParams.put("token",AppContext.toke);
        final AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        // Sets both the connect and response timeouts to 6000 ms; with retries set to 0, a
        // timed-out request goes straight to onFailure.
        asyncHttpclient.setTimeout(6000);
        asyncHttpclient.setMaxRetriesAndTimeout(0,6000);
        asyncHttpclient.post(url, rParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String successStr = new String(bytes);
                    // A body of exactly {} is treated as "no records" without being parsed: it
                    // shows no_record_lay and hides the list.
                    if("{}".equals(successStr)){
                        no_record_lay.setVisibility(View.VISIBLE);
                        record_lay.setVisibility(View.GONE);
                    }else{
                        JSONObject jObject  = new JSONObject(successStr);
                        String resultcode = jObject.getString("result");
                        // Result codes 3 and 1 both show the empty layout; any other value is
                        // taken as the record payload.
                        if("3".equals(resultcode)){
                            no_record_lay.setVisibility(View.VISIBLE);
                            record_lay.setVisibility(View.GONE);
                        }else if("1".equals(resultcode)){
                            no_record_lay.setVisibility(View.VISIBLE);
                            record_lay.setVisibility(View.GONE);
                        }else{
                            // The list layout is made visible before the payload is parsed, so the
                            // JSONException handler below has to hide it again if parsing fails
                            // partway.
                            record_lay.setVisibility(View.VISIBLE);
                            no_record_lay.setVisibility(View.GONE);
                            // The "result" field holds a JSON object encoded as a string, so it is
                            // parsed a second time. A non-JSON code lands in the JSONException
                            // catch, which shows the empty layout again.
                            JSONObject jObject0  = new JSONObject(resultcode);
                            String allMoney = jObject0.getString("allMoney");
                            String allAccount = jObject0.getString("allAccount");
                            JSONArray allShoppingArray = jObject0.getJSONArray("allShopping");
                            // Each purchase becomes one map for the adapter, with the server's
                            // hx_commodityName, hx_consumeDate and hx_integral renamed to
                            // commodityName, record_day and commodityPrice. For example, a payload
                            // with allMoney 120, allAccount 3 and two entries yields a two-row
                            // list, with integral showing 120 and count showing 3.
                            for(int k=0;k<allShoppingArray.length();k++){
                                JSONObject jsonObject = allShoppingArray.optJSONObject(k);
                                Map<String, String> map = new HashMap<>();
                                map.put("commodityName",jsonObject.getString("hx_commodityName"));
                                map.put("record_day",jsonObject.getString("hx_consumeDate"));
                                map.put("commodityPrice",jsonObject.getString("hx_integral"));
                                recordList.add(map);
                            }

                            adapter = new RecordAdapter(RecordActivity.this,recordList);
                            listView.setAdapter(adapter);
                            // allMoney and allAccount are read with getString, so the labels show
                            // the server's text exactly as sent.
                            integral.setText(allMoney+"");
                            count.setText(allAccount+"");
                        }
                    }
                    // The body is logged only when it was handled without a JSONException.
                    Log.e("successStr","responseBody==="+successStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    no_record_lay.setVisibility(View.VISIBLE);
                    record_lay.setVisibility(View.GONE);
                }finally {
                    SVProgressHUD.dismiss(RecordActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network error, a timeout or a non-2xx status ends up here and shows the same
                // empty layout as an empty reply.
                no_record_lay.setVisibility(View.VISIBLE);
                record_lay.setVisibility(View.GONE);
                SVProgressHUD.dismiss(RecordActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back view is handled; clicks on any other view do nothing.
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
