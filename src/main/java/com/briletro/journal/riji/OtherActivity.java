/*
 * "More" screen with a member level dial, VIP badge, avatar and two ad buttons. onCreate binds the
 * views, gives the dial its level bands and sets up each ad button. onResume fills in the badge,
 * avatar and sign-in day count from AppContext each time the screen is shown. Clicks open the
 * member, sign-in, points or settings screens, or open the share address through a view intent.
 */
package com.briletro.journal.riji;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.briletro.journal.riji.utils.AdUtils;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.view.UserLevelView;
import com.squareup.picasso.Picasso;

/**
 * 更多界面
 */
public class OtherActivity extends BaseActivity implements View.OnClickListener {

    private UserLevelView userLevelDial;
    private ImageView head_img;
    private ImageView vip_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);


        userLevelDial = (UserLevelView) findViewById(R.id.userLevel);
        head_img = (ImageView) findViewById(R.id.head_img);
        vip_img = (ImageView) findViewById(R.id.vip_img);

        // The dial gets its level bands here; onResume sets its value to the sign-in day count.
        userLevelDial.setData(AppContext.getUserLevel());
        ImageButton qiti_hbao = (ImageButton) findViewById(R.id.qiti_hbao);
        // Each ad button is set up with its own slot number, 0 for one and 1 for the other.
        AdUtils.ADInfo(this, 0, qiti_hbao);
        ImageButton hbao = (ImageButton) findViewById(R.id.hbao);
        AdUtils.ADInfo(this, 1, hbao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The member and vip items both lead to the member screen.
            case R.id.member:
            case R.id.vip:
                startActivity(MemberActivity.class);
                break;

            case R.id.sign:
                startActivity(RegisterActivity.class);
                break;

            case R.id.integral:
                startActivity(IntegralActivity.class);
                break;
            case R.id.record:
                Uri uri = Uri.parse(Api.sharePathUrl);
                // The share address is handed to whatever app handles a view intent for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.setting:
                startActivity(SettingsActivity.class);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume already runs on the main thread, so the block runs at once. It
        // refreshes the VIP badge, avatar and sign-in days each time the screen returns, picking
        // up changes made on other screens.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Levels 0 to 5 each map to one badge drawable. Any other value leaves the badge
                // as it was.
                switch (AppContext.vip_index) {
                    case 0:
                        vip_img.setImageResource(R.drawable.vip_1);
                        break;
                    case 1:
                        vip_img.setImageResource(R.drawable.vip_11);
                        break;
                    case 2:
                        vip_img.setImageResource(R.drawable.vip_12);
                        break;
                    case 3:
                        vip_img.setImageResource(R.drawable.vip_13);
                        break;
                    case 4:
                        vip_img.setImageResource(R.drawable.vip_14);
                        break;
                    case 5:
                        vip_img.setImageResource(R.drawable.vip_15);
                        break;
                }


                // An empty icon address shows the default avatar. Otherwise Picasso loads the
                // address, shows the default while loading or if loading fails, and fits the image
                // to the view's size.
                if (!"".equals(AppContext.user_icon)) {
                    Picasso.with(OtherActivity.this)
                            .load(AppContext.user_icon)
                            .placeholder(R.drawable.default_icon)
                            .error(R.drawable.default_icon)
                            .fit().into(head_img);
                } else {
                    head_img.setImageResource(R.drawable.default_icon);
                }
                //设置签到天数
                userLevelDial.setCurrentDialvalue(AppContext.vip_sign_day);
            }
        });
    }
}
