/*
 * Shows one saved journal entry for reading. The entry comes in through the launching intent, and
 * its index fields choose the mood and weather icons, the background and the text style, while its
 * date string fills the day, month and weekday labels. The stored HTML body is split into text and
 * image pieces on an io thread, and each piece is appended to the rich text view on the main
 * thread while a progress dialog is shown. Clicks go back, delete after confirmation, share a
 * screenshot, or hand the entry to the editor and close this screen. onDestroy cancels the load
 * through the subscription kept in a field.
 */
package com.briletro.journal.riji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.bean.WeatherMood;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.DateUtils;
import com.briletro.journal.riji.utils.ScreenUtils;
import com.briletro.journal.riji.utils.StringUtils;
import com.briletro.journal.riji.utils.StyleColor;
import com.briletro.journal.riji.utils.SyncData;
import com.briletro.journal.riji.utils.UmengShareUtils;
import com.briletro.journal.riji.utils.stylemo;
import com.briletro.journal.riji.view.RichTextView;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.ThemeManager;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

    private TextView time_day;// 时间
    private TextView time_month;// 时间
    private TextView week;// 时间
    private TextView add_titlie;// 标题
    private ImageView add_img;// 心情
    private ImageView add_img1;// 天气
    private LinearLayout add_zhu;// 整个背景
    private static final int REMARK_REQUEST_CODE = 2001;
    private ProgressDialog loadingDialog;// 加载中
    private RichTextView tv_note_content;// 编辑内容
    /**
     * Holds the running content load so onDestroy can cancel it.
     */
    private Subscription subsLoading;
    private Journal compileJournal;
    private List<WeatherMood> moodList;
    private List<WeatherMood> weatherList;
    private int mood_index = 0;
    private int weather_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initView();
    }

    /**
     * 加载组件
     */
    private void initView() {

        time_day = (TextView) findViewById(R.id.time_day);// 时间
        add_zhu = (LinearLayout) findViewById(R.id.add_zhu);
        add_titlie = (TextView) findViewById(R.id.add_titlie);// 标题
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img1 = (ImageView) findViewById(R.id.add_img1);
        week = (TextView) findViewById(R.id.week);
        time_month = (TextView) findViewById(R.id.time_month);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("数据加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        tv_note_content = (RichTextView) findViewById(R.id.tv_note_content);
        // The caller must put the entry under "Journal". The lines below use it without a null
        // check, so a missing extra fails here at startup.
        compileJournal = (Journal) getIntent().getSerializableExtra("Journal");

        moodList = WeatherMood.mood();
        weatherList = WeatherMood.weather();
        // Both stored indexes are used directly as list positions, so they must lie within the
        // mood and weather lists.
        add_img.setImageResource(moodList.get(compileJournal.getMood_index()).getImgid());
        add_img1.setImageResource(weatherList.get(compileJournal.getWeather_index()).getImgid());
        add_titlie.setText(compileJournal.getJournal_name());

        String journal_dateTime = compileJournal.getJournal_dateTime();
        time_month.setText(DateUtils.stringToString(journal_dateTime, "yyyy-MM"));
        // Characters 8 and 9 are the day in a string laid out as yyyy-MM-dd, so the day label
        // shows two digits with any leading zero. A string shorter than ten characters throws.
        time_day.setText(journal_dateTime.substring(8, 10));
        week.setText(DateUtils.getWeek(DateUtils.stringToString(journal_dateTime, "yyyy-MM-dd")));

        // The type picks the background list: 0 for plain colours, 1 for the mo list and 2 for the
        // jihe list. A position of -1, or any other type, keeps the layout's own background.
        int bg_is_index = compileJournal.getBg_is_index();//背景的类型
        int bg_index = compileJournal.getBg_index();//位置
        //根据背景类型设置不同背景
        if (bg_is_index == 0) {
            if (bg_index != -1) {
                StyleColor temp = StyleColor.color().get(bg_index);
                add_zhu.setBackgroundResource(temp.getBackground());
            }

        } else if (bg_is_index == 1) {
            if (bg_index != -1) {
                stylemo temp = stylemo.mo().get(bg_index);
                add_zhu.setBackgroundResource(temp.getImgid());
            }
        } else if (bg_is_index == 2) {

            if (bg_index != -1) {
                stylemo temp = stylemo.jihe().get(bg_index);
                add_zhu.setBackgroundResource(temp.getImgid());
            }
        }

        // Posting moves the load to the main thread's queue, so it starts after onCreate returns.
        // The view is emptied first so only this entry's pieces are shown.
        tv_note_content.post(new Runnable() {
            @Override
            public void run() {
                tv_note_content.clearAllLayout();
                showDataSync(compileJournal.getJournal_content());
            }
        });
    }

    /**
     * 載入顯示本地數據 rxjava
     *
     * @param html
     */
    private void showDataSync(final String html) {
        // The dialog is shown before subscribing so it covers the whole load. onCompleted or
        // onError hides it.
        loadingDialog.show();
        subsLoading = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        showEditData(subscriber, html);
                    }
                })

                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        // An error ends the load, so pieces already added stay on screen and the
                        // rest are not shown.
                        showToast("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onNext(String s) {
                        // This uses the same test as showEditData. Image pieces become image views
                        // built from their src path, and everything else becomes text. Both are
                        // added at the view's last index, so the original order is kept.
                        if (s.contains("<img") && s.contains("src=")) {
                            tv_note_content.addImageViewAtIndex(tv_note_content.getLastIndex(), StringUtils.getImgSrc(s));
                        } else {
                            tv_note_content.addTextViewAtIndex(tv_note_content.getLastIndex(), s);
                            // A face index of -1 leaves the view's font unchanged, and 2 selects
                            // the system default. Any other value loads the asset font stored with
                            // the entry.
                            if (compileJournal.getFace_index() != -1) {
                                if (compileJournal.getFace_index() == 2) {
                                    Typeface type = Typeface.DEFAULT;//默认
                                    tv_note_content.setTypeface(type);
                                } else {
                                    Typeface type = Typeface.createFromAsset(getAssets(), ThemeManager
                                            .TXTFACE[compileJournal.getFace_index()]);
                                    tv_note_content.setTypeface(type);
                                }
                            }
                            // A size or colour index of -1 keeps the view's current setting. Any
                            // other value indexes the theme tables, so it must lie within them.
                            // These settings are applied again after each text piece.
                            if (compileJournal.getSize_index() != -1)
                                tv_note_content.setTextSize(ThemeManager.TXTSIZE[compileJournal.getSize_index()]);

                            if (compileJournal.getColor_index() != -1)
                                tv_note_content.setTextColor(ThemeManager.BACKGROUNDS[compileJournal.getColor_index()]);

                        }
                    }
                });
    }

    private void showEditData(Subscriber<? super String> subscriber, String html) {
        try {
            List<String> textList = StringUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                if (text.contains("<img") && text.contains("src=")) {
                    String imagePath = StringUtils.getImgSrc(text);
                    File file = new File(imagePath);
                    if (file.exists() || imagePath.contains("http://") || imagePath.contains("https://")) {
                        subscriber.onNext(text);
                    } else {
                        // Runs on the io thread; showToast posts the toast to the main thread.
                        showToast("图片1已丢失，请重新插入！");
                    }
                } else {
                    subscriber.onNext(text);
                }
            }
            // Completion fires only after every piece has been emitted, so the dialog stays up
            // until the last one is queued.
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A load still running is dropped with its dialog, so neither outlives the screen.
        if (subsLoading != null) {
            subsLoading.unsubscribe();
        }
        // The dialog is dismissed whether or not it is showing, so it is not left attached to a
        // destroyed window.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 云同步方法
     */
    public void syncUpdate() {
        // Uploads local data only while logged in. Otherwise the change stays local.
        if (AppContext.login) {
            SyncData loader = new SyncData(this);
            loader.uploadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.share:
                // Shares a capture of the current screen without the status bar.
                UmengShareUtils utils = new UmengShareUtils(this, ScreenUtils.snapShotWithoutStatusBar(this));
                utils.share();
                break;
            case R.id.compile:
                Intent intent = new Intent(NoteActivity.this, NewActivity.class);
                intent.putExtra("Journal", compileJournal);
                // The flag value 1 is passed along with the entry to the editor.
                intent.putExtra("flag", 1);
                this.startActivity(intent);
                // Leaves this screen after starting the editor, so it is not left behind it with
                // content that may be out of date.
                onBackPressed();
                break;

        }
    }


    /**
     * 弹出删除对话框
     */
    public void showDeleteDialog() {
        // A custom layout is used for the confirm dialog, and its two buttons are wired by hand
        // because the builder adds no buttons of its own.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_delete, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setView(view).show();

        Button quxiaoBut = (Button) view.findViewById(R.id.quxiao);
        quxiaoBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button queding = (Button) view.findViewById(R.id.quding);
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JournalTools tools = new JournalTools(NoteActivity.this);
                // The entry is deleted by its id. syncUpdate runs afterwards so the upload sees
                // the local data without it. The dialog closes before the screen is left.
                tools.delete(compileJournal.getJournal_id());
                syncUpdate();
                mDialog.dismiss();
                onBackPressed();
                Toast.makeText(NoteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
