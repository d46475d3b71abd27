/*
 * Runs the app's main screen: a two-tab TabHost whose tabs run JournalActivity and OtherActivity,
 * a bottom bar that switches between them, and a sliding side panel (DragLayout) showing the
 * user's avatar, VIP badge, nickname and signature. onResume calls initLogin every time. initLogin
 * either resets the panel to its logged-out look or fetches the full profile from the server,
 * shows it, and caches selected fields in AppContext and SharedUtils. One onClick dispatches
 * clicks by view id, and most entries open their screen only when AppContext.login is true,
 * sending the user to LoginActivity otherwise. The back key first closes an open panel; otherwise
 * two presses within two seconds are needed to exit.
 */
package com.briletro.journal.riji;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.JsonSyntaxException;
import com.briletro.journal.riji.bean.Ad;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.ScreenPopupWindow;
import com.briletro.journal.riji.view.DragLayout;
import com.briletro.journal.riji.view.DragRelativeLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.utils.SharedUtils;

public class MainActivity extends TabActivity implements View.OnClickListener {

    private LinearLayout bottom_add;
    private LinearLayout bottom_other;
    private LinearLayout bottom_journal;
    private ImageView head_img;
    private ImageView vip_img;
    private TextView journal_txt;
    private TextView other_txt;
    private ImageView journal_icon;
    private ImageView other_icon;

    /**
     * Its listener only shows a toast with the new checked state; nothing else reads it.
     */
    ToggleButton is_yearOrDay;

    private TabHost tab = null;
    TextView userName, userId;
    protected DragLayout mDragLayout;
    /**
     * Read once in onCreate and sent only as the "imei" parameter of showScreen.
     */
    String imei;
    /**
     * Holds the subscription created by showDialog; it is replaced on each call.
     */
    private Subscription subsLoading;
    /**
     * Signature text from the last profile load, or "" when the server had none; onClick passes it
     * to SignatureActivity, so it is "" until SelectAllInfo succeeds.
     */
    String gxSignTxt = "";


    /**
     * Returns the side-panel layout; it is null until onCreate has bound it.
     */
    public DragLayout getmDragLayout() {
        return mDragLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched with a "location" extra, that string is opened as an ACTION_VIEW URI
        // first, and this screen is still built underneath.
        String location = getIntent().getStringExtra("location");
        if (location != null) {
            Uri uri = Uri.parse(location);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        setContentView(R.layout.activity_main);
        // getDeviceId needs the phone-state permission; without it the platform throws instead of
        // returning a value.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        // Joins the shared activity list; onDestroy removes it again, so these two calls must stay
        // paired.
        BaseActivity.mActivityList.add(this);

        bottom_add = (LinearLayout) findViewById(R.id.bottom_add);
        bottom_other = (LinearLayout) findViewById(R.id.bottom_other);
        bottom_journal = (LinearLayout) findViewById(R.id.bottom_journal);

        userName = (TextView) findViewById(R.id.userName);
        userId = (TextView) findViewById(R.id.userId);
        head_img = (ImageView) findViewById(R.id.head_img);
        vip_img = (ImageView) findViewById(R.id.vip_img);
        journal_txt = (TextView) findViewById(R.id.journal_txt);
        other_txt = (TextView) findViewById(R.id.other_txt);
        journal_icon = (ImageView) findViewById(R.id.journal_icon);
        other_icon = (ImageView) findViewById(R.id.other_icon);

        is_yearOrDay = (ToggleButton) findViewById(R.id.is_yearOrDay);
        is_yearOrDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(MainActivity.this, "选中 " + isChecked,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "未选中 " + isChecked, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });


        // userName gets its click listener in initLogin rather than here.
        bottom_add.setOnClickListener(this);
        bottom_other.setOnClickListener(this);
        bottom_journal.setOnClickListener(this);

        // The tab indices 0 and 1 used by journalSylte and otherSylte follow this insertion order,
        // so reordering the addTab calls changes which screen each bottom button shows.
        tab = getTabHost();
        tab.setup();
        tab.addTab(tab.newTabSpec("0")
                .setContent(new Intent(MainActivity.this, JournalActivity.class))
                .setIndicator("日记"));
        tab.addTab(tab.newTabSpec("1")
                .setContent(new Intent(MainActivity.this, OtherActivity.class))
                .setIndicator("其他"));
        // Must come after the tabs are added, because it calls setCurrentTab on the host.
        journalSylte();

        // The main content view is handed the drag layout; dispatchKeyEvent also needs mDragLayout
        // bound before the first back press.
        mDragLayout = (DragLayout) findViewById(R.id.dsl);
        final DragRelativeLayout mMainView = (DragRelativeLayout) findViewById(R.id.rl_main);
        mMainView.setDragLayout(mDragLayout);

        userId.setOnClickListener(this);

    }

    /**
     * Runs on every onResume, so the panel reflects logins and logouts made in other screens. In
     * the logged-in branch the views are filled later, from the async callbacks of SelectAllInfo.
     */
    public void initLogin() {
        //判断用户是否已经登录了
        if (AppContext.login) {
            userName.setEnabled(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SelectAllInfo();

                }
            });

        } else {
            head_img.setImageResource(R.drawable.head);
            vip_img.setImageResource(R.drawable.vip_1);
            userName.setEnabled(true);
            userName.setText("点击登录");
            userId.setVisibility(View.INVISIBLE);
        }
        // Re-registered on each resume; while userName is disabled (logged in) it gets no click
        // events, so its onClick case only fires in the logged-out state.
        userName.setOnClickListener(this);

    }

    /**
     * Fetches the whole profile with tel and token. Each value the server sends as "null" leaves
     * the matching view or cache untouched. A failure or a parse error leaves the panel as it was,
     * apart from userId, which is made visible before the request is sent.
     */
    private void SelectAllInfo() {
        userId.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", AppContext.userName);
        params.put("token", AppContext.toke);
        // Allows 5000 ms per request with zero retries, so one failure goes straight to onFailure.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.get(Api.USERALLINFO, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String successStr = new String(responseBody);
                        try {
                            Log.e("successStr", "    " + successStr);
                            if (TextUtils.isEmpty(successStr)) {
                                Toast.makeText(MainActivity.this, "返回为空", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // getString throws JSONException when a key is absent. The unused
                                // reads of sex, homeAddr, age and email therefore stop the whole
                                // update if any of those keys is missing.
                                JSONObject jsonObject = new JSONObject(successStr);
                                JSONObject result = jsonObject.getJSONObject("result");
                                String nickTxt = result.getString("nick");
                                result.getString("sex");
                                String readPwd = result.getString("readPwd");
                                result.getString("homeAddr");
                                result.getString("age");
                                result.getString("email");
                                String signCount = result.getString("signCount");
                                gxSignTxt = result.getString("gxSign");
                                String vipLevel = result.getString("vipLevel");
                                String headPhoto = result.getString("headPhoto");

                                // JSON null comes back from getString as the text "null". A
                                // non-empty local AppContext.nickName always wins over the server
                                // nick: for server "Amy" and local "Bo" the label ends as "Bo",
                                // and for local "" it shows "Amy".
                                if (!nickTxt.equals("null")) {
                                    userName.setText(nickTxt);
                                    if (!AppContext.nickName.equals("")) {
                                        userName.setText("" + AppContext.nickName);
                                    }
                                } else {
                                    if (!AppContext.nickName.equals("")) {
                                        userName.setText("" + AppContext.nickName);
                                    }
                                }

                                // Reset to "" so SignatureActivity opens with an empty field
                                // rather than the text "null".
                                if (gxSignTxt.equals("null")) {
                                    userId.setText("编辑个人个性签名");
                                    gxSignTxt = "";
                                } else {
                                    userId.setVisibility(View.VISIBLE);
                                    userName.setEnabled(false);
                                    userId.setText(gxSignTxt);
                                }
                                // The sign-in count feeds AppContext and SharedUtils, where
                                // MemberActivity later reads it for its dial.
                                if (!signCount.equals("null")) {
                                    int vip_sign_day = Integer.parseInt(signCount);
                                    AppContext.vip_sign_day = vip_sign_day;
                                    SharedUtils.saveInt(MainActivity.this, "vip_sign_day", vip_sign_day);
                                }
                                if (!readPwd.equals("null")) {
                                    AppContext.readPwd = readPwd;
                                    SharedUtils.saveString(MainActivity.this, "readPwd", readPwd);
                                }
                                // A server photo replaces the cached icon. Otherwise the cached
                                // one is used, and "" (set on logout) means leave the current
                                // image. The head drawable shows while loading and on error.
                                if (!headPhoto.equals("null")) {
                                    AppContext.user_icon = headPhoto;
                                    SharedUtils.saveString(MainActivity.this, "user_icon", headPhoto);
                                    Picasso.with(MainActivity.this).load(headPhoto).
                                            placeholder(R.drawable.head).
                                            error(R.drawable.head).fit().into(head_img);
                                } else {
                                    if (!AppContext.user_icon.equals("")) {
                                        Picasso.with(MainActivity.this).load(AppContext.user_icon).
                                                placeholder(R.drawable.head).
                                                error(R.drawable.head).fit().into(head_img);
                                    }
                                }

                                // Levels 0 to 5 map to badge images; any other number is still
                                // stored, but the badge keeps its previous image.
                                if (!vipLevel.equals("null")) {
                                    int vipIndex = Integer.parseInt(vipLevel);
                                    AppContext.vip_index = vipIndex;
                                    SharedUtils.saveInt(MainActivity.this, "vip_index", vipIndex);
                                    switch (vipIndex) {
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
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        Log.e("successStr", "    " + error.getMessage());
                        // A status of 0 means no HTTP response arrived at all, which is reported
                        // as a network problem rather than a server error.
                        if (statusCode == 0) {
                            Toast.makeText(MainActivity.this, "当前网络不可用，请检查",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "服务器获取失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLogin();
    }

    @Override
    protected void onDestroy() {
        BaseActivity.mActivityList.remove(this);
        super.onDestroy();
    }

    @Override

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stays true for back events, so every back event is consumed here and the default back
        // handling never runs.
        boolean done = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // An open or moving panel is closed on any back event, down or up. Exiting is
            // considered only on the first down event of a press that is not a repeat.
            if (mDragLayout.getStatus() != DragLayout.Status.Close) {
                mDragLayout.close();
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    exitApp();
                }
            }
        } else {
            done = super.dispatchKeyEvent(event);
        }
        return done;
    }

    /**
     * Time of the last first-press toast. Starting at 0, the first press always shows the toast
     * because the current time is far more than 2000 ms later.
     */
    private long exitTime = 0;

    /**
     * Two presses 1500 ms apart (10000 then 11500) exit. At 10000 then 12500 the gap is 2500, so
     * the toast shows again and exitTime moves to 12500.
     */
    private void exitApp() {

        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            BaseActivity.closeApp();
            // After the activities are closed, the process itself is ended.
            System.exit(0);
        }

    }

    /**
     * Asks the server for a popup for this device. A failure is only logged, and nothing is shown.
     */
    public void showScreen() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("imei", imei);
        Log.e("successStr", "    " + imei);
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.get(Api.SCREEN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String successStr = new String(responseBody);
                try {
                    Log.e("successStr", " 0   " + successStr);
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(MainActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(successStr);
                        // getString on a nested object returns its JSON text. The substring test
                        // lets only an object mentioning both "img" and "location" be parsed
                        // further; any other result is ignored.
                        String resultTxt = jsonObject.getString("result");
                        String imgPath;
                        String location;
                        if (resultTxt.contains("img") && resultTxt.contains("location")) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            imgPath = result.getString("img");
                            location = result.getString("location");
                            showDialog(imgPath, location);
                        }


                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("successStr", statusCode + "    " + error.getMessage());

            }
        });

    }


    /**
     * Wraps the two strings in an Ad on the IO scheduler and delivers it on the main thread, where
     * ScreenPopupWindow is constructed with this activity. The source emits once and never
     * completes, and errors are dropped.
     */
    public void showDialog(final String imagePath, final String location) {

        subsLoading = Observable.create(new Observable.OnSubscribe<Ad>() {
            @Override
            public void call(Subscriber<? super Ad> subscriber) {
                Ad ad = new Ad();
                ad.setImagePath(imagePath);
                ad.setLocation(location);
                subscriber.onNext(ad);
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Ad>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Ad ad) {
                        new ScreenPopupWindow(MainActivity.this, ad);
                    }
                });
    }


    /**
     * The selected tab's icon uses the plain resource and the other tab's icon uses the "_pre"
     * variant; otherSylte mirrors this.
     */
    public void journalSylte() {
        journal_icon.setBackgroundResource(R.mipmap.riji);
        other_icon.setBackgroundResource(R.mipmap.qita_pre);
        tab.setCurrentTab(0);
    }

    public void otherSylte() {
        journal_icon.setBackgroundResource(R.mipmap.riji_pre);
        other_icon.setBackgroundResource(R.mipmap.qita);
        tab.setCurrentTab(1);
    }


    @Override
    public void onClick(View v) {
        // bottom_journal, bottom_add and edit work without a login, while bottom_other and the
        // panel entries require one. userName always leads to LoginActivity.
        switch (v.getId()) {
            case R.id.message:
                if (AppContext.login) {
                    startActivity(new Intent(this, MessageActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.bottom_journal:
                journalSylte();

                break;
            case R.id.bottom_add:
                startActivity(new Intent(this, NewActivity.class));
                break;
            case R.id.bottom_other:
                if (AppContext.login) {
                    otherSylte();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.userName:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            // Both userId and me open SignatureActivity with the current gxSignTxt.
            case R.id.userId:
                if (AppContext.login) {
                    startActivity(new Intent(this, SignatureActivity.class).putExtra("signTxt", gxSignTxt));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.me:
                if (AppContext.login) {
                    startActivity(new Intent(this, SignatureActivity.class).putExtra("signTxt", gxSignTxt));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.person:
                if (AppContext.login) {
                    startActivity(new Intent(this, PersonalActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.set_readPwd:

                if (AppContext.login) {
                    startActivity(new Intent(this, SetReadPwdActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.lock_journal:
                if (AppContext.login) {
                    startActivity(new Intent(this, LockJournalActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.edit:
                showEditDialog();
                break;
            case R.id.settings:
                if (AppContext.login) {
                    startActivity(new Intent(this, SettingsActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

        }


    }

    /**
     * The message reflects the login state when the dialog opens. The OK button checks
     * AppContext.login again at click time to choose between logout and exit.
     */
    public void showEditDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setView(view).show();
        TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        if (AppContext.login) {
            txtMsg.setText("确 定 退 出 当 前 账 号 吗？");
        } else {
            txtMsg.setText("确 定 退 出 程 序 吗 ？");
        }

        Button btnCancel = (Button) view.findViewById(R.id.quxiao);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOK = (Button) view.findViewById(R.id.quding);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears each cached field in memory and in SharedUtils together, so both
                // agree after a restart. It also deletes the local journals through JournalTools.
                if (AppContext.login) {
                    AppContext.readPwd = "";
                    SharedUtils.saveString(MainActivity.this, "readPwd", "");

                    AppContext.user_icon = "";
                    SharedUtils.saveString(MainActivity.this, "user_icon", "");

                    AppContext.nickName = "";
                    SharedUtils.saveString(MainActivity.this, "nickName", "");

                    AppContext.vip_index = 0;
                    SharedUtils.saveInt(MainActivity.this, "vip_index", 0);

                    AppContext.login = false;
                    SharedUtils.saveBoolean(MainActivity.this, "login", false);


                    AppContext.vip_index = 0;//当前vip等级
                    SharedUtils.saveInt(MainActivity.this, "vip_index", 0);
                    AppContext.vip_sign_day = 0;
                    SharedUtils.saveInt(MainActivity.this, "vip_sign_day", 0);


                    new JournalTools(MainActivity.this).deleteJournal();
                    // Resets the panel to the same logged-out look that initLogin sets, and
                    // returns to the journal tab.
                    head_img.setImageResource(R.drawable.head);
                    vip_img.setImageResource(R.drawable.vip_1);
                    userName.setEnabled(true);
                    userName.setText("点击登录");
                    userId.setVisibility(View.INVISIBLE);
                    journalSylte();
                    Intent intent = new Intent();
                    // Broadcast so the journal tab can reload after its entries were deleted.
                    intent.setAction("action.refresh_JournalActivity");
                    sendBroadcast(intent);
                    dialog.dismiss();
                } else {
                    // When not logged in, OK ends the whole app the same way a double back press
                    // does.
                    BaseActivity.closeApp();
                    System.exit(0);
                }


            }
        });

    }
}
