/*
 * Member-centre screen. It first shows the cached avatar and a sign-in dial built from AppContext,
 * then requests the member record and fills in the nickname, signature and a grid of VIP benefits.
 * The request runs under a progress overlay that both callbacks dismiss. A result message of "0"
 * fills the page, "3" sends the user to LoginActivity, and any other code changes nothing.
 */
package com.briletro.journal.riji;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletro.journal.riji.adapter.MemberAdapter;
import com.briletro.journal.riji.bean.bean_member.Root;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.view.UserLevelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView topTitle;
    private GridView gv;
    private TextView memberName;
    private ImageView head_img;
    private TextView signature;
    private UserLevelView userLevelDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initview();
    }

    private void initview() {
        head_img = (ImageView) findViewById(R.id.head_img);
        memberName = (TextView) findViewById(R.id.memberName);
        signature = (TextView) findViewById(R.id.signature);
        topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText("会员中心");
        back = (LinearLayout) findViewById(R.id.back);
        gv = (GridView) findViewById(R.id.member_gridView);


        userLevelDial = (UserLevelView) findViewById(R.id.userLevel);
        head_img = (ImageView) findViewById(R.id.head_img);


        // The dial takes its levels from AppContext.getUserLevel(). Its current value is the
        // sign-in count that MainActivity cached from the profile.
        userLevelDial.setData(AppContext.getUserLevel());
        userLevelDial.setCurrentDialvalue(AppContext.vip_sign_day);
        // An empty user_icon, as left by logout, means no cached avatar, so the default drawable
        // is shown without a load.
        if (!"".equals(AppContext.user_icon)){
            Picasso.with(this).load(AppContext.user_icon).placeholder(R.drawable.default_icon).
                    error(R.drawable.default_icon).
                    fit().
                    into(head_img);
        }else {
            head_img.setImageResource(R.drawable.default_icon);
        }

        //设置数据

        getMemberInfo();
    }

    private void getMemberInfo() {
        // The overlay stays up until one of the two callbacks dismisses it.
        SVProgressHUD.showWithStatus(this, "正在加载...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token", AppContext.toke);
        // Allows 6000 ms per request with no retries.
        client.setTimeout(6000);
        client.setMaxRetriesAndTimeout(0, 6000);
        client.get(Api.huiyuan, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Dismissed before parsing, so the overlay is gone whatever the body
                        // holds.
                        SVProgressHUD.dismiss(MemberActivity.this);
                        String successStr = new String(responseBody);
                        Log.e("successStr", "    " + successStr);
                        Gson mgson = new Gson();
                        Root rt = mgson.fromJson(successStr, Root.class);
                        // The server reports status in result.message: "0" is success, and "3"
                        // means the session is no longer valid.
                        if (rt.getResult().getMessage().equals("0")) {

                            gv.setAdapter(new MemberAdapter(MemberActivity.this, rt.getResult().getResultBean().getVipWelfare()));
                            String nick = rt.getResult().getResultBean().getNick();
                            String gxSign = rt.getResult().getResultBean().getGxSign();
                            // Java null and the text "null" both mean no nickname. As in
                            // MainActivity, a non-empty local AppContext.nickName overrides the
                            // server value.
                            if (!"null".equals(nick) && nick != null) {
                                memberName.setText(nick);
                                if (!AppContext.nickName.equals("")) {
                                    memberName.setText("" + AppContext.nickName);
                                }
                            } else {
                                if (!AppContext.nickName.equals("")) {
                                    memberName.setText("" + AppContext.nickName);
                                }
                            }
                            // Without a signature the label falls back to a fixed placeholder
                            // text.
                            if (!"null".equals(gxSign) && gxSign != null) {
                                signature.setText(gxSign);
                            } else {
                                signature.setText("个性签名");
                            }

                        } else if (rt.getResult().getMessage().equals("3")) {
                            // startActivity(Class) comes from BaseActivity; the user is also told
                            // to log in again.
                            startActivity(LoginActivity.class);
                            Toast.makeText(MemberActivity.this,
                                    "请重新登录", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On a network or HTTP failure the overlay is cleared and only a toast is
                        // shown, so the grid stays empty.
                        SVProgressHUD.dismiss(MemberActivity.this);
                        Toast.makeText(MemberActivity.this,
                                "服务器连接失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Only the back container is handled; it behaves like the system back key.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
