/*
 * Hosts the settings screen, where onClick routes taps on the back, help, feedback, update-check,
 * about and log-out views. The update check posts the user's phone, token and local version string
 * to the server. Its async callbacks never touch the UI directly: they send a Message to mHandler,
 * which dismisses the progress HUD and shows a toast or the update dialog. apkSize is shared along
 * that path, parsed from the response before UPDATA_CLIENT is sent and read later by
 * showUpdataDialog for the title and the download. Log-out clears the session in AppContext and
 * shared preferences, deletes local journals and returns to the main screen.
 */
package com.briletro.journal.riji;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.svprogresshud.SVProgressHUD;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.ApkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.utils.SharedUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent from the HTTP callbacks to mHandler and tested in handleMessage; they
     * must stay distinct from the other codes it handles, 10 and 4.
     */
    private  static final int UPDATA_CLIENT = 5;
    private  static final int UPDATA_NONEED = 6;
    private  static final int INFO_ERROR = 7;
    /**
     * Size of the new package in megabytes, set only when the server reports an update; it stays
     * 0.0 until a check returns result "1".
     */
    double apkSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initHeader();
    }

    public void initHeader() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("设置");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; taps on ids with no case fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.useHelp:
                //使用帮助
                startActivity(PrivacyActivity.class);
                break;
            case R.id.feedBack:
                //意见反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.updateVersion:
                //检查更新
                CheckVersion();
                break;
            case R.id.aboutMe:
                //关于我们
                startActivity(AboutActivity.class);
                break;
            case R.id.logOut:
                //退出
                showEditDialog();
                break;

        }
    }


    /**
     * Builds a custom confirm dialog from dialog_edit and shows it at once. The message is
     * replaced only when logged in, and OK acts only while AppContext.login is true, so a
     * logged-out user can only cancel.
     */
    public void showEditDialog(){
        View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_edit,null);
        final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this,R.style.MyDialog)
                .setView(view).show();
        TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        if (AppContext.login) {
            txtMsg.setText("确 定 退 出 当 前 账 号 吗？");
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
                // Each session value is reset in two places, the in-memory AppContext field and
                // its persisted SharedUtils key, so a restart of the app sees the same logged-out
                // state.
                if (AppContext.login) {
                    AppContext.readPwd="";
                    SharedUtils.saveString(SettingsActivity.this,"readPwd","");
                    AppContext.nickName = "";
                    SharedUtils.saveString(SettingsActivity.this,"nickName","");
                    AppContext.user_icon = "";
                    SharedUtils.saveString(SettingsActivity.this,"user_icon","");
                    AppContext.vip_index=0;
                    SharedUtils.saveInt(SettingsActivity.this,"vip_index",0);
                    AppContext.login=false;
                    SharedUtils.saveBoolean(SettingsActivity.this, "login", false);
                    AppContext.vip_index=0;
                    SharedUtils.saveInt(SettingsActivity.this,"vip_index",0);
                    AppContext.vip_sign_day=0;
                    SharedUtils.saveInt(SettingsActivity.this,"vip_sign_day",0);
                    // Local journal entries are deleted before MainActivity is opened and this
                    // screen is closed, so no data from the old account remains on the device.
                    JournalTools tools=new JournalTools(SettingsActivity.this);
                    tools.deleteJournal();
                    startActivity(MainActivity.class);
                    onBackPressed();
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * 获取"版本号.版本名称"，失败时返回null
     */

    private String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);// 获取包信息
            // For example, versionCode 12 with versionName "1.3" gives "12.1.3"; the same string
            // is sent as the version parameter and passed on to the download.
            version = packInfo.versionCode + "." + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 获取失败时返回null
        }

        return version;
    }

    public void CheckVersion() {
        // The HUD stays up until mHandler receives one of the three result codes and dismisses it.
        SVProgressHUD.showWithStatus(SettingsActivity.this, "正在检测，请稍候...");
        String url = Api.CHECKVERSION;
        RequestParams rParams = new RequestParams();
        rParams.put("tel", AppContext.userName);
        // 发送当前版本
        rParams.put("version", getVersionName(SettingsActivity.this));
        rParams.put("token",AppContext.toke);
        AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        // Six-second timeout with zero retries, so an unreachable server ends up in onFailure
        // quickly instead of being retried.
        asyncHttpclient.setTimeout(6000);
        asyncHttpclient.setMaxRetriesAndTimeout(0, 6000);
        asyncHttpclient.post(url, rParams, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String successStr = new String(bytes);
                    JSONObject jObject = new JSONObject(successStr);
                    String result = jObject.getString("result");
                    Log.e("successStr", "version" + getVersionName(SettingsActivity.this) + "   \n " +successStr);
                    // Result "0" means already current, "1" means an update exists and "3" asks
                    // the user to log in again; any other value sends no message.
                    if ("0".equals(result)) {
                        Message msg = new Message();
                        msg.what = UPDATA_NONEED;
                        msg.obj = "已经是最新版本";
                        mHandler.sendMessage(msg);
                    } else if ("1".equals(result)) {
                        String  apkInternal=jObject.getString("apkInternal");
                        // apkInternal is read as a size followed by "M"; for example "12.5M" gives
                        // index 4, substring "12.5" and apkSize 12.5.
                        int mIndex=apkInternal.indexOf("M");
                        String sizeText=apkInternal.substring(0,mIndex);
                        apkSize=Double.parseDouble(sizeText);
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        msg.obj ="检测到有新版本，需要更新 ";
                        mHandler.sendMessage(msg);

                    } else if ("3".equals(result)) {

                        Message msg = new Message();
                        msg.what = INFO_ERROR;
                        msg.obj = "请重新登录";
                        mHandler.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key takes this path and is reported to the
                    // user as a version-info error.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = INFO_ERROR;
                    msg.obj = "获取版本信息错误";
                    mHandler.sendMessage(msg);
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message msg = new Message();
                msg.what = INFO_ERROR;
                msg.obj = "服务器连接失败";
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Created in a field initializer during activity construction, so the no-argument Handler
     * binds to the main thread's looper and handleMessage can update views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 进行版本更新
                case UPDATA_CLIENT:
                    SVProgressHUD.dismiss(SettingsActivity.this);
                    // The dialog title is built from this text plus apkSize, which onSuccess set
                    // before sending the message.
                    showUpdataDialog(msg.obj+"");
                    break;
                case UPDATA_NONEED:
                    // 版本相同
                    Toast.makeText(SettingsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    SVProgressHUD.dismiss(SettingsActivity.this);
                    break;
                case INFO_ERROR:
                    // 获取服务器版本信息错误
                    Toast.makeText(SettingsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    SVProgressHUD.dismiss(SettingsActivity.this);
                    break;
                // Codes 10 and 4 only show their text as a toast and leave the HUD as it is.
                case 10:
                    Toast.makeText(SettingsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(SettingsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;


                default:
                    break;
            }
        };
    };
    /**
     * 显示更新对话框
     */
    protected void showUpdataDialog(String msg) {
        android.app.AlertDialog.Builder builer = new android.app.AlertDialog.Builder(SettingsActivity.this);
        // For example, apkSize 12.5 makes the title the update message followed by "12.5M".
        builer.setTitle(msg + apkSize + "M");
        // 当点确定按钮时从服务器上下载新的apk
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 下载
                ApkUtils apkUtils = new ApkUtils(SettingsActivity.this, mHandler);
                // mHandler goes to ApkUtils along with the update URL, the local version string
                // and apkSize as text, for example "12.5".
                apkUtils.downLoadApk(Api.UPDATE, getVersionName(SettingsActivity.this), apkSize + "");
                dialog.dismiss();
            }
        });
        // 当点取消按钮时关闭对话框
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Uses the framework AlertDialog rather than the support one used by showEditDialog, with
        // default styling.
        android.app.AlertDialog dialog = builer.create();
        dialog.show();
    }
}
