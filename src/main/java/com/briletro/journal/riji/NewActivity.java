/*
 * Lets the user write a new journal entry or edit an existing one, chosen by the "flag" intent
 * extra (1 together with a "Journal" extra means edit). initView wires the title, date, mood and
 * weather views, the RichTextEditor body and the emoticon keyboard bar, whose toolbar buttons only
 * work while the body has focus, and it registers func panel 1 (text face, size and colour) and
 * func panel 2 (background colour, mo and jihe grids). Stored content is text mixed with <img
 * src="..."/> tags; it is split and loaded on an RxJava io thread, and gallery or camera images
 * are scaled and saved on an io thread before the editor shows them. Style indices are kept under
 * the SharedUtils keys face_index, size_index and color_index, and background positions are read
 * from the "gindex" preferences. saveNoteData gathers all of these into a Journal, writes it
 * through JournalTools and uploads it when the user is logged in.
 */
package com.briletro.journal.riji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.adapter.ColorviewAdapter;
import com.briletro.journal.riji.adapter.JiheViewAdapter;
import com.briletro.journal.riji.adapter.MoViewAdapter;
import com.briletro.journal.riji.adapter.TypeColorAdapter;
import com.briletro.journal.riji.adapter.TypeFaceAdapter;
import com.briletro.journal.riji.adapter.TypeSizeAdapter;
import com.briletro.journal.riji.bean.EditData;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.bean.WeatherMood;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.keyboard.Constants;
import com.briletro.journal.riji.keyboard.EmojiBean;
import com.briletro.journal.riji.keyboard.ImMsgBean;
import com.briletro.journal.riji.keyboard.SimpleCommonUtils;
import com.briletro.journal.riji.utils.DateUtils;
import com.briletro.journal.riji.utils.ImageUtils;
import com.briletro.journal.riji.utils.SDCardUtil;
import com.briletro.journal.riji.utils.ScreenUtils;
import com.briletro.journal.riji.utils.StringUtils;
import com.briletro.journal.riji.utils.StyleColor;
import com.briletro.journal.riji.utils.SyncData;
import com.briletro.journal.riji.utils.stylemo;
import com.briletro.journal.riji.view.RichTextEditor;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.ThemeManager;
import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.SharedUtils;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.HorizontalListView;

/**
 * 类 名: 新建日记
 * 功 能: 新建日记相关操作
 */

public class NewActivity extends BaseActivity implements FuncLayout.OnFuncKeyBoardListener, View.OnClickListener {
    /**
     * Keyboard bar that hosts the emoji panel (func key -1) and the func panels keyed 1 and 2. Its
     * six toolbar buttons are enabled at full alpha or disabled at 0.6 alpha together, depending
     * on whether the title or the body was touched.
     */
    private XhsEmoticonsKeyBoard ekBar;
    private ImageView add_img, add_img1;
    private EditText add_titlie;
    private LinearLayout add_weather, add_zhu, yangshi_color, yangmo_color, yangjihe_color;
    private TextView title, time_day, week, time_month, style_bottom_color, style_bottom_mo, style_bottom_he;
    /**
     * Body editor made of a sequence of edit texts and image views. getLastFocusEdit() is the edit
     * that receives emoji text, the cursor position and the func panel toggles.
     */
    private RichTextEditor add_content;
    /**
     * Index 0 of each list supplies the default mood and weather images, which matches the initial
     * value 0 of mood_index and weather_index.
     */
    private List<WeatherMood> weatherList;
    private List<WeatherMood> moodList;
    /**
     * Both indices are written into the Journal on save and are used directly as list positions,
     * so any value set here must be inside the bounds of moodList or weatherList.
     */
    private int mood_index = 0;
    private int weather_index = 0;
    /**
     * Request code for WeatherAndMoodActivity. onActivityResult tells it apart from 1023 (gallery
     * pick) and 1022 (camera).
     */
    private static final int REMARK_REQUEST_CODE = 2001;
    /**
     * Kept so that onDestroy can unsubscribe an image insert or a content load that is still
     * running.
     */
    private Subscription subsInsert, subsLoading;
    private ProgressDialog insertDialog, loadingDialog;
    /**
     * Null for a new entry until saveNoteData creates it. For an edited entry it is the Journal
     * from the intent, changed in place and written back under its own journal id.
     */
    private Journal addJournal;
    /**
     * 0 means a new entry and 1 means an edit; read from the "flag" extra with a default of 0.
     * saveNoteData sets it to 1 after the first insert, so any later save goes through the update
     * branch.
     */
    private int flag;
    private int screenWidth;
    private int screenHeight;
    /**
     * Backing lists and adapters for the three background tabs (colour, mo, jihe). A position in
     * one of these lists is what gets selected, drawn on add_zhu and, for an edited entry,
     * restored from bg_index.
     */
    private List<StyleColor> corlorList;
    private ColorviewAdapter corlorAdapter;
    private GridView jihe_grid, color_grid, mo_grid;
    private MoViewAdapter moAdapter;
    private List<stylemo> moList;
    private JiheViewAdapter jiheAdapter;
    private List<stylemo> jiheList;
    /**
     * Created in initinflateFuncType. The edit branch of initView and setTxt call setSelection on
     * them, so they must exist before stored content is loaded.
     */
    private TypeFaceAdapter typeFaceAdapter;
    private TypeSizeAdapter typeSizeAdapter;
    private TypeColorAdapter typeColorAdapter;
    /**
     * Set to true by any face, size or colour click. It is read once, at the end of
     * initinflateFuncType. That method's only call is from initView, before any click can happen,
     * so at that point it is still false and its reset branch runs.
     */
    private boolean txtflag = false;
    /**
     * Copy of AppContext.vip_index taken when the activity object is constructed. The mo and jihe
     * grade checks read this copy, while the typeface check reads AppContext.vip_index directly.
     */
    private int vip_index = AppContext.vip_index;
    /**
     * Database helper; saveNoteData calls addDiary for a new entry and updateContent for an edited
     * one.
     */
    private JournalTools tools;

    /**
     * Receives clicks from the emoticon adapter set on ekBar. The delete button removes text from
     * the last focused edit. A big-image action passes the icon URI to OnSendImage. Any other
     * action inserts the emoji string or the entity's content at the cursor.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                SimpleCommonUtils.delClick(add_content.getLastFocusEdit());
            } else {
                // A null object is ignored only for non-delete clicks; the delete branch above
                // never looks at it.
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        OnSendImage(((EmoticonEntity) o).getIconUri());
                    }
                } else {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                        long imgID = ((EmojiBean) o).icon;//获取emoji标题图标id

                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                        String imgUri = ((EmoticonEntity) o).getIconUri();//获取标题图标地址
                    }
                    // The content stays null for objects that are neither EmojiBean nor
                    // EmoticonEntity, so those clicks, like ones with empty content, insert
                    // nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // 在光标处插入表情文字
                    int index = add_content.getLastFocusEdit().getSelectionStart();
                    Editable editable = add_content.getLastFocusEdit().getText();
                    // Insert at selectionStart adds the text before any selected range rather than
                    // replacing it. Example: with "ab|cd" and the cursor after "b", an emoji
                    // string goes between "b" and "c".
                    editable.insert(index, content);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // All wiring happens in initView, after the layout is set, because it looks up views from
        // activity_test.
        initView();
    }

    /**
     * Order matters here. initinflateFuncType and initBg create the style and background adapters,
     * and the edit branch further down calls setSelection on them, so both calls must stay ahead
     * of that branch.
     */
    public void initView() {
        tools = new JournalTools(this);
        add_zhu = (LinearLayout) findViewById(R.id.add_zhu);
        ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        add_titlie = (EditText) findViewById(R.id.add_titlie);
        add_weather = (LinearLayout) findViewById(R.id.add_weather);
        add_weather.setOnClickListener(this);
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img1 = (ImageView) findViewById(R.id.add_img1);
        title = (TextView) findViewById(R.id.title);
        time_day = (TextView) findViewById(R.id.time_day);
        week = (TextView) findViewById(R.id.week);
        time_month = (TextView) findViewById(R.id.time_month);
        ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        add_content = (RichTextEditor) findViewById(R.id.add_content);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // 数据准备-插入动画
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);
        // 数据准备
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        moodList = WeatherMood.mood();//获取心情
        weatherList = WeatherMood.weather();//获取天气
        add_img.setImageResource(moodList.get(0).getImgid());
        add_img1.setImageResource(weatherList.get(0).getImgid());
        // The toolbar starts disabled and dimmed to 0.6 alpha. The body's touch listeners enable
        // it at 1.0, and the title's touch listener disables it again.
        ekBar.getAddimg().setEnabled(false);
        ekBar.getAddimg().setAlpha(0.6f);
        ekBar.getAddskin().setEnabled(false);
        ekBar.getAddskin().setAlpha(0.6f);
        ekBar.getAddtypeface().setEnabled(false);
        ekBar.getAddtypeface().setAlpha(0.6f);
        ekBar.getAddtape().setEnabled(false);
        ekBar.getAddtape().setAlpha(0.6f);
        ekBar.getAddcamera().setEnabled(false);
        ekBar.getAddcamera().setAlpha(0.6f);
        ekBar.getAddface().setEnabled(false);
        ekBar.getAddface().setAlpha(0.6f);
        // The body's current edit is made non-focusable, so nothing in the body holds focus when
        // the screen opens; its own touch listener makes it focusable again on the first touch.
        add_content.clearFocus();
        add_titlie.clearFocus();
        add_content.getLastFocusEdit().clearFocus();
        add_content.getLastFocusEdit().setFocusable(false);
        add_content.getLastFocusEdit().setFocusableInTouchMode(false);
        // The first touch on an unfocused title moves focus to it and dims the toolbar. Any touch
        // on the title closes whatever func panel is open, whatever its key. Returning false lets
        // the EditText still handle the touch, for example to place the cursor.
        add_titlie.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!add_titlie.isFocused()) {//获得，失去焦点事件
                    //获取焦点
                    add_titlie.setFocusable(true);
                    add_titlie.setFocusableInTouchMode(true);
                    add_titlie.requestFocus();
                    //失去焦点
                    add_content.clearFocus();
                    ekBar.getAddimg().setEnabled(false);
                    ekBar.getAddimg().setAlpha(0.6f);
                    ekBar.getAddskin().setEnabled(false);
                    ekBar.getAddskin().setAlpha(0.6f);
                    ekBar.getAddtypeface().setEnabled(false);
                    ekBar.getAddtypeface().setAlpha(0.6f);
                    ekBar.getAddtape().setEnabled(false);
                    ekBar.getAddtape().setAlpha(0.6f);
                    ekBar.getAddcamera().setEnabled(false);
                    ekBar.getAddcamera().setAlpha(0.6f);
                    ekBar.getAddface().setEnabled(false);
                    ekBar.getAddface().setAlpha(0.6f);
                }

                if (ekBar.getmLyKvml().isShown()) {
                    ekBar.reset();
                }
                return false;
            }
        });
        // The first touch on the unfocused body container takes focus from the title and enables
        // all six toolbar buttons. Returning false leaves the touch to the views themselves.
        add_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!add_content.isFocused()) {//获得，失去焦点事件
                    //获取焦点
                    add_content.setFocusable(true);
                    add_content.setFocusableInTouchMode(true);
                    add_content.requestFocus();
                    //失去焦点
                    add_titlie.clearFocus();
                    ekBar.getAddimg().setEnabled(true);
                    ekBar.getAddimg().setAlpha(1.0f);
                    ekBar.getAddskin().setEnabled(true);
                    ekBar.getAddskin().setAlpha(1.0f);
                    ekBar.getAddtypeface().setEnabled(true);
                    ekBar.getAddtypeface().setAlpha(1.0f);
                    ekBar.getAddtape().setEnabled(true);
                    ekBar.getAddtape().setAlpha(1.0f);
                    ekBar.getAddcamera().setEnabled(true);
                    ekBar.getAddcamera().setAlpha(1.0f);
                    ekBar.getAddface().setEnabled(true);
                    ekBar.getAddface().setAlpha(1.0f);
                }
                // Only the panels under func keys -1 (emoji), 1 (type), 2 (skin) and 3 are closed when
                // the content is touched. A panel under any other key stays open.
                if (ekBar.getmLyKvml().isShown() && (ekBar.getmLyKvml().getCurrentFuncKey() == -1 || ekBar.getmLyKvml().getCurrentFuncKey() == 1
                        || ekBar.getmLyKvml().getCurrentFuncKey() == 2 || ekBar.getmLyKvml().getCurrentFuncKey() == 3)) {
                    ekBar.reset();
                }
                return false;
            }
        });
        // Same focus handling, but for the edit that is last focused when initView runs. Unlike
        // the container listener, this one never closes an open func panel.
        add_content.getLastFocusEdit().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!add_content.getLastFocusEdit().isFocused()) {//获得，失去焦点事件
                  /* 获取焦点 */
                    add_content.getLastFocusEdit().setFocusable(true);
                    add_content.getLastFocusEdit().setFocusableInTouchMode(true);
                    add_content.getLastFocusEdit().requestFocus();
                   /* 失去焦点 */
                    add_titlie.clearFocus();
                    ekBar.getAddimg().setEnabled(true);
                    ekBar.getAddimg().setAlpha(1.0f);
                    ekBar.getAddskin().setEnabled(true);
                    ekBar.getAddskin().setAlpha(1.0f);
                    ekBar.getAddtypeface().setEnabled(true);
                    ekBar.getAddtypeface().setAlpha(1.0f);
                    ekBar.getAddtape().setEnabled(true);
                    ekBar.getAddtape().setAlpha(1.0f);
                    ekBar.getAddcamera().setEnabled(true);
                    ekBar.getAddcamera().setAlpha(1.0f);
                    ekBar.getAddface().setEnabled(true);
                    ekBar.getAddface().setAlpha(1.0f);
                }
                return false;
            }
        });
        // Routes every click in the emoji panel to emoticonClickListener above.
        ekBar.setAdapter(SimpleCommonUtils.getCommonAdapter(this, emoticonClickListener));


        ekBar.getAddface().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       /*
                 * 如果表情菜单被打开，并且当前正显示的是表情布局
                 * 则做切换到软键盘的操作
                 */
                if (ekBar.getmLyKvml().isShown()
                        && ekBar.getmLyKvml().getCurrentFuncKey() == -1) {
                    ekBar.reset();
                } else {
                    // Opens the emoji panel (func key -1) with the last focused edit as the input
                    // target.
                    ekBar.toggleFuncView(-1,add_content.getLastFocusEdit());
                }
            }
        });
        ekBar.getAddimg().setOnClickListener(new View.OnClickListener() {   //插入图片
            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK); // 激活系统图库，选择一张图片
                intentFromGallery.setType("image/*"); // 开启一个带有返回值的Activity，请求码为1023
                // The picked image comes back as a content URI; onActivityResult converts it to a
                // file path before inserting it.
                startActivityForResult(intentFromGallery, 1023);
            }
        });
        ekBar.getAddcamera().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult treats request code 1022 as the camera result and reads the
                // picture from ekBar.getmCurrentPhotoFile().
                ekBar.openCamera(NewActivity.this);
            }
        });

        // Func key 1 is the text style panel that initinflateFuncType registers. Pressing the
        // button while that panel is open closes it; otherwise the panel opens.
        ekBar.getAddtypeface().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ekBar.getmLyKvml().isShown()
                        && ekBar.getmLyKvml().getCurrentFuncKey() == 1) {
                    ekBar.reset();
                } else {
                    ekBar.toggleFuncView(1,add_content.getLastFocusEdit());
                }
            }
        });
        // Func key 2 is the background panel that initBg registers, with the same open and close
        // toggle as the style button.
        ekBar.getAddskin().setOnClickListener(new View.OnClickListener() {   //更换主题事件
            @Override
            public void onClick(View v) {
                if (ekBar.getmLyKvml().isShown()
                        && ekBar.getmLyKvml().getCurrentFuncKey() == 2) {
                    ekBar.reset();
                } else {
                    ekBar.toggleFuncView(2,add_content.getLastFocusEdit());
                }
            }
        });
        // The tape and face buttons are hidden, so their enable and alpha changes above have no
        // visible effect, and the face click handler cannot be reached from the screen.
        ekBar.getAddtape().setVisibility(View.GONE);
        ekBar.getAddface().setVisibility(View.GONE);
        //自定义底部工具栏
        initinflateFuncType(this);
        initBg();
        Intent intent = getIntent();
        // The three background positions in "gindex" are reset to -1, so
        // saveNoteData does not pick up a choice made for an earlier entry; an edited entry's own
        // background is selected again below.
        SharedPreferences sharedPreferences = getSharedPreferences("gindex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mposition",-1);
        editor.putInt("gposition",-1);
        editor.putInt("jposition",-1);
        editor.commit();
        // Any value other than 1 (including a missing extra, which gives 0) takes the new-entry
        // branch below.
        flag = intent.getIntExtra("flag",0);
        if (flag==1){
            title.setText("编辑笔记");
            // Edit mode requires a "Journal" serializable extra; every line that follows
            // dereferences it.
            addJournal = (Journal) intent.getSerializableExtra("Journal");
            mood_index = addJournal.getMood_index();
            weather_index = addJournal.getWeather_index();
            add_titlie.setText(addJournal.getJournal_name());                      //日记标题
            add_img.setImageResource(moodList.get(addJournal.getMood_index()).getImgid());//心情
            add_img1.setImageResource(weatherList.get(addJournal.getWeather_index()).getImgid());//天气
            // saveNoteData stores the time as "yyyy-MM-dd HH:mm:ss", so characters 8 and 9 of that
            // string are the day of the month.
            String d = addJournal.getJournal_dateTime();
            time_month.setText(DateUtils.stringToString(d,"yyyy-MM"));
            time_day.setText(d.substring(8,10));
            week.setText(DateUtils.getWeek(DateUtils.stringToString(d,"yyyy-MM-dd")));
            // bg_is_index selects the list: 0 is the colour list, 1 is mo and 2 is jihe. A
            // bg_index of -1 means no background was chosen, so the layout's own background stays.
            int bgIs = addJournal.getBg_is_index();
            int bgIndex = addJournal.getBg_index();
            if (bgIs==0){
                if (bgIndex == -1) {
                } else {
                    corlorAdapter.setSelection(bgIndex);
                    corlorAdapter.notifyDataSetChanged();
                    add_zhu.setBackgroundResource(corlorList.get(bgIndex).getBackground());

                }
            }else if (bgIs==1){
                if (bgIndex == -1) {
                } else {
                    moAdapter.setSelection(bgIndex);
                    moAdapter.notifyDataSetChanged();
                    add_zhu.setBackgroundResource(moList.get(bgIndex).getImgid());
                }
            }else if (bgIs==2){
                if (bgIndex == -1) {
                } else {
                    jiheAdapter.setSelection(bgIndex);
                    jiheAdapter.notifyDataSetChanged();
                    add_zhu.setBackgroundResource(jiheList.get(bgIndex).getImgid());
                }

            }
            // The load is posted to the UI thread queue, so it runs after initView has returned.
            // clearAllLayout empties the editor first, so the stored pieces are appended to an
            // empty body.
            add_content.post(new Runnable() {
                @Override
                public void run() {
                    add_content.clearAllLayout();
                    showDataSync(addJournal.getJournal_content());
                }
            });
            //日记样式
            if (addJournal.getSize_index() == -1){
                //字体大小
            }else {
                // The size selection is restored here and again in setTxt for each text piece. The
                // size itself comes from ThemeManager, not from the stored index.
                typeSizeAdapter.setSelection(addJournal.getSize_index());
                typeSizeAdapter.notifyDataSetChanged();
                add_content.setTextSize(ThemeManager.with(this).getTxtSize());
            }
        } else {
            // A new entry shows the current month, day and weekday; the saved timestamp is only
            // taken in saveNoteData.
            title.setText("新建笔记");
            time_month.setText(DateUtils.getNow("yyyy-MM"));
            time_day.setText(DateUtils.getNowDay());
            week.setText(DateUtils.getWeek(DateUtils.getNowTime()));
        }
    }

    /**
     * Uploads only when AppContext.login is set. saveNoteData calls this after each insert or
     * update.
     */
    public void syncUpdate() {
        if (AppContext.login){
            new SyncData(this).uploadData();
        }
    }
    /**
     * Builds func panel 2 from bottom_yangshi. The view lookups that follow go through the
     * activity, so they come after addFuncView has placed the inflated panel.
     */
    public void initBg(){
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View keyboardView = mInflater.inflate(R.layout.bottom_yangshi, null);
        ekBar.getmLyKvml().addFuncView(2, keyboardView);
        style_bottom_color = (TextView) findViewById(R.id.style_bottom_color);
        style_bottom_color.setOnClickListener(this);
        yangshi_color = (LinearLayout) findViewById(R.id.yangshi_color);
        color_grid = (GridView) findViewById(R.id.color_grid);

        style_bottom_mo = (TextView) findViewById(R.id.style_bottom_mo);
        style_bottom_mo.setOnClickListener(this);
        yangmo_color = (LinearLayout) findViewById(R.id.yangmo_color);

        style_bottom_he = (TextView) findViewById(R.id.style_bottom_he);
        style_bottom_he.setOnClickListener(this);
        yangjihe_color = (LinearLayout) findViewById(R.id.yangjihe_color);

        corlorList = StyleColor.color();
        corlorAdapter = new ColorviewAdapter(this, corlorList);

        // Colour backgrounds have no grade check; any click selects the item and sets it as the
        // add_zhu background.
        corlorAdapter.setClickListener(new ColorviewAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                corlorAdapter.setSelection(position);
                corlorAdapter.notifyDataSetChanged();
                //set the bag
                add_zhu.setBackgroundResource(corlorList.get(position).getBackground());
            }
        });
        // The colour tab is the one shown when the panel first opens.
        initColor();
        mo_grid = (GridView) findViewById(R.id.color1_grid);
        moList = stylemo.mo();
        // Lays the grid out as a single scrolling row: width is the item count × 144 dp, each
        // column is 140 dp, and the spacing is 5 px. Example: 10 items at density 2.0 give a grid
        // 2880 px wide with 280 px columns.
        int size5 = moList.size();
        int length5 = 140;
        DisplayMetrics dm5 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm5);
        float density5 = dm5.density;
        int gridviewWidth5 = (int) (size5 * 144 * density5);
        int itemWidth5 = (int) (length5 * density5);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(gridviewWidth5, LinearLayout.LayoutParams.MATCH_PARENT);
        mo_grid.setLayoutParams(params5); // 设置GirdView布局参数,横向布局的关键
        mo_grid.setColumnWidth(itemWidth5); // 设置列表项宽
        mo_grid.setHorizontalSpacing(5); // 设置列表项水平间距
        mo_grid.setStretchMode(GridView.NO_STRETCH);
        mo_grid.setNumColumns(size5); // 设置列数量=列表集合数
        moAdapter = new MoViewAdapter(this, moList);
        moAdapter.setClickListener(new MoViewAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                // Grade 0 is free. For grades 1 to 5 the user must be logged in and vip_index must
                // be at least the grade. If not logged in, LoginActivity opens. If logged in with
                // vip_index from 1 up to grade − 1, a "level not enough" toast shows; with
                // vip_index 0 or below, a "members only" toast shows. Example: grade 3 selects
                // with vip 4, gives the level toast with vip 2, and the members toast with vip 0.
                // Any other grade does nothing.
                int grade = moList.get(position).getGrade();
                switch (grade) {
                    case 0:
                        moAdapter.setSelection(position);
                        moAdapter.notifyDataSetChanged();
                        //set the bag
                        add_zhu.setBackgroundResource(moList.get(position).getImgid());
                        break;

                    case 1:
                        if (AppContext.login){
                            if (vip_index > 0){
                                moAdapter.setSelection(position);
                                moAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(moList.get(position).getImgid());
                            }else {
                                Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 2:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1){
                                moAdapter.setSelection(position);
                                moAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(moList.get(position).getImgid());
                            }else {
                                if (vip_index==1){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 3:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2){
                                moAdapter.setSelection(position);
                                moAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(moList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index ==2){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 4:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2 && vip_index != 3){
                                moAdapter.setSelection(position);
                                moAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(moList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index==2 || vip_index ==3){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 5:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2 && vip_index != 3 && vip_index != 4){
                                moAdapter.setSelection(position);
                                moAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(moList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index==2 || vip_index ==3 || vip_index ==4){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                }
                // The log reads getBackground of the clicked item whether or not the selection was
                // allowed.
                Log.i("wg","moodAdapter = "+moList.get(position).getBackground());
            }
        });

        jihe_grid = (GridView) findViewById(R.id.color2_grid);
        jiheList = stylemo.jihe();
        // Same single-row sizing as the mo grid: the item count × 144 dp wide, with 140 dp
        // columns.
        int size = jiheList.size();
        int length = 140;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * 144 * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        jihe_grid.setLayoutParams(params);
        jihe_grid.setColumnWidth(itemWidth);
        jihe_grid.setHorizontalSpacing(5);
        jihe_grid.setStretchMode(GridView.NO_STRETCH);
        jihe_grid.setNumColumns(size);
        jiheAdapter = new JiheViewAdapter(this, jiheList);
        jiheAdapter.setClickListener(new JiheViewAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                // Same grade rule as the mo grid: grade 0 is free, and grade g (1 to 5) needs
                // login and vip_index of at least g, with the same two toasts and the same
                // LoginActivity redirect.
                int grade = jiheList.get(position).getGrade();
                switch (grade) {
                    case 0:
                        jiheAdapter.setSelection(position);
                        jiheAdapter.notifyDataSetChanged();
                        //set the bag
                        add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                        break;

                    case 1:
                        if (AppContext.login){
                            if (vip_index > 0){
                                jiheAdapter.setSelection(position);
                                jiheAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                            }else {
                                Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 2:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1){
                                jiheAdapter.setSelection(position);
                                jiheAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                            }else {
                                if (vip_index==1){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 3:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2){
                                jiheAdapter.setSelection(position);
                                jiheAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index ==2){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 4:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2 && vip_index != 3){
                                jiheAdapter.setSelection(position);
                                jiheAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index==2 || vip_index ==3){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                    case 5:
                        if (AppContext.login){
                            if (vip_index > 0 && vip_index != 1 && vip_index != 2 && vip_index != 3 && vip_index != 4){
                                jiheAdapter.setSelection(position);
                                jiheAdapter.notifyDataSetChanged();
                                //set the bag
                                add_zhu.setBackgroundResource(jiheList.get(position).getImgid());
                            }else {
                                if (vip_index==1 || vip_index==2 || vip_index ==3 || vip_index ==4){
                                    Toast.makeText(NewActivity.this, "亲，会员等级不够哦~",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NewActivity.this, "会员用户即可使用~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            startActivity(LoginActivity.class);
                        }
                        break;

                }
                Log.i("wg","moodAdapter = "+jiheList.get(position).getBackground());
            }
        });
    }

    /**
     * Each of the three tab methods attaches its grid's adapter, shows only its own container and
     * highlights its own tab button with add_style_button while the other two use main. The mo and
     * jihe adapters are attached only when their tab is first opened.
     */
    public void initColor(){
        color_grid.setAdapter(corlorAdapter);
        yangshi_color.setVisibility(View.VISIBLE);
        yangmo_color.setVisibility(View.GONE);
        yangjihe_color.setVisibility(View.GONE);

        style_bottom_color.setBackgroundResource(R.color.add_style_button);
        style_bottom_mo.setBackgroundResource(R.color.main);
        style_bottom_he.setBackgroundResource(R.color.main);
    }

    public void initMo(){
        mo_grid.setAdapter(moAdapter);
        yangmo_color.setVisibility(View.VISIBLE);
        yangshi_color.setVisibility(View.GONE);
        yangjihe_color.setVisibility(View.GONE);

        style_bottom_mo.setBackgroundResource(R.color.add_style_button);
        style_bottom_color.setBackgroundResource(R.color.main);
        style_bottom_he.setBackgroundResource(R.color.main);
    }
    public void initJihe(){
        jihe_grid.setAdapter(jiheAdapter);
        yangjihe_color.setVisibility(View.VISIBLE);
        yangshi_color.setVisibility(View.GONE);
        yangmo_color.setVisibility(View.GONE);

        style_bottom_mo.setBackgroundResource(R.color.main);
        style_bottom_color.setBackgroundResource(R.color.main);
        style_bottom_he.setBackgroundResource(R.color.add_style_button);
    }


    /*
     * 插入一张图片
     */
    private void insertImagesSync(final String imagePaths) {//插入图片方法
        insertDialog.show();
        subsInsert = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            // measure(0, 0) measures with unspecified specs; onNext reads the
                            // resulting getMeasuredWidth as the image width.
                            add_content.measure(0, 0);
                            int width = ScreenUtils.getScreenWidth(NewActivity.this);
                            int height = ScreenUtils.getScreenHeight(NewActivity.this);
                            String imagePath = imagePaths;
                            Bitmap bitmap = ImageUtils.getSmallBitmap(imagePath, width, height);
                            imagePath = SDCardUtil.saveToSdCard(bitmap);
                            subscriber.onNext(imagePath);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        insertDialog.dismiss();
                        // After the image, an edit holding a single space is appended at the end,
                        // so there is an edit to type into below the picture.
                        add_content.addEditTextAtIndex(add_content.getLastIndex(), " ");
                        showToast("图片插入成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        insertDialog.dismiss();
                        showToast("图片插入失败:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String imagePath) {
                        add_content.insertImage(imagePath, add_content.getMeasuredWidth());
                    }


                });
    }


    /*
     * 根据html内容加载图片和文字
     */
    private void showDataSync(final String html) {//异步加载数据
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
                        // Any error during parsing shows the same fixed message, whatever the
                        // exception.
                        showToast("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onNext(String text) {
                        if (text.contains("<img")) {
                            add_content.addImageViewAtIndex(add_content.getLastIndex(), StringUtils.getImgSrc(text));
                        } else {
                            add_content.addEditTextAtIndex(add_content.getLastIndex(), text);
                            // setTxt runs again after every text piece, so the stored face, size
                            // and colour are reapplied each time a new edit is added.
                            setTxt();
                        }
                    }
                });
    }

    //回显内容
    public void setTxt() {
        if (addJournal.getFace_index() == -1) {
            //字体样式
        }else {
            SharedUtils.saveInt(NewActivity.this, "face_index", addJournal.getFace_index());
            typeFaceAdapter.setSelection(addJournal.getFace_index());
            typeFaceAdapter.notifyDataSetChanged();
            if (addJournal.getFace_index() == 2){
                Typeface typeFace = Typeface.DEFAULT;
                add_content.setTypeface(typeFace);
            }else {
                Typeface typeFace = Typeface.createFromAsset(getAssets(), ThemeManager.with(NewActivity.this).getTxtFace());
                add_content.setTypeface(typeFace);
            }
        }

        if (addJournal.getSize_index() == -1){
            //字体大小
        }else {
            SharedUtils.saveInt(NewActivity.this, "size_index", addJournal.getSize_index());
            typeSizeAdapter.setSelection(addJournal.getSize_index());
            typeSizeAdapter.notifyDataSetChanged();
            add_content.setTextSize(ThemeManager.with(NewActivity.this).getTxtSize());
        }
        if (addJournal.getColor_index() == -1){
            //字体颜色
        }else {
            SharedUtils.saveInt(NewActivity.this, "color_index", addJournal.getColor_index());
            typeColorAdapter.setSelection(addJournal.getColor_index());
            typeColorAdapter.notifyDataSetChanged();
            add_content.setTextColor(ThemeManager.with(this).getCurrentColor());
        }
    }

    /*
     * 工具方法，把html拆成文字和图片标签逐段发出
     */
    protected void showEditData(Subscriber<? super String> subscriber, String html) {
        try {
            List<String> textList = StringUtils.cutStringByImgTag(html);//获取图片和文字list
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                if (text.contains("<img")) {
                    String imagePath = StringUtils.getImgSrc(text);
                    if (!new File(imagePath).exists() && !imagePath.contains("http://") && !imagePath.contains("https://")) {
                        showToast("图片" + i + "已丢失，请重新插入！");
                        continue;
                    }
                    Log.e("File", imagePath);
                    subscriber.onNext(text);
                } else {
                    subscriber.onNext(text);
                }
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            // Any exception while splitting ends the stream through onError; pieces already
            // emitted stay in the editor.
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /*
     * 处理最终生成的数据
     */
    protected void dealEditData(List<EditData> editList) {
        for (EditData itemData : editList) {
            if (itemData.inputStr != null) {
                Log.d("RichEditor", "commit inputStr=" + itemData.inputStr);
            } else if (itemData.imagePath != null) {
                Log.d("RichEditor", "commit imgePath=" + itemData.imagePath);
            }
        }
    }

    /**
     * Text and image paths are joined with no separator. Each image path appears in the saved
     * content as an <img src="..."/> tag.
     */
    private String getEditData() {
        StringBuffer content = new StringBuffer();
        List<EditData> editList = add_content.buildEditData();
        // An item with both fields set contributes only its text, and an item with neither is
        // skipped. Example: "Hi", an image at /a.jpg and " " become Hi<img src="/a.jpg"/> followed
        // by a space, which showEditData can split on the same tag.
        for (EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
            }
        }
        return content.toString();
    }

    @Override
    protected void onDestroy() {
        // An image insert or content load still running is dropped with its dialog.
        if (subsInsert != null) {
            subsInsert.unsubscribe();
        }
        if (subsLoading != null) {
            subsLoading.unsubscribe();
        }
        // Both dialogs are dismissed whether or not they are showing, before super.onDestroy runs.
        insertDialog.dismiss();
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED leaves weather and mood unchanged. Any other result reads the indices,
        // defaulting to 0.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REMARK_REQUEST_CODE) {  //更新天气和心情
                weather_index = data.getIntExtra("weather_index", 0);
                mood_index = data.getIntExtra("mood_index", 0);
                // The lists are rebuilt before the lookups. The returned indices must be within
                // their bounds, and a missing extra falls back to index 0.
                moodList = WeatherMood.mood();
                weatherList = WeatherMood.weather();
                add_img.setImageResource(moodList.get(mood_index).getImgid());
                add_img1.setImageResource(weatherList.get(weather_index).getImgid());
            }
        }
        // Only RESULT_OK with 1023 (gallery) or 1022 (camera) inserts an image. A RESULT_OK for
        // REMARK_REQUEST_CODE also reaches this switch but matches neither code.
        switch (resultCode) {
            case RESULT_OK: // 返回为-1
                if (requestCode == 1023) { // 图库
                    Uri uri = data.getData();
                    // The gallery URI is first turned into a file path, because insertImagesSync
                    // expects a path.
                    insertImagesSync(ImageUtils.getRealFilePath(uri,this));
                } else if (requestCode == 1022) { // 拍照
                    insertImagesSync(ekBar.getmCurrentPhotoFile().getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存日记
     */
    private void saveNoteData(boolean isBackground) {
        String title = add_titlie.getText().toString();
        String content = getEditData();
        // Title and content must both be non-empty. Otherwise a toast is shown and nothing is
        // saved. Content counts as non-empty if it holds only an image tag or a space.
        if (title == null || title.length() == 0) {
            Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
        } else if (content == null || content.length() == 0) {
            Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            if (addJournal == null){
                addJournal = new Journal();
            }
            addJournal.setJournal_name(title + "");
            addJournal.setJournal_content(content);
            addJournal.setWeather_index(weather_index);
            addJournal.setMood_index(mood_index);
            // Style indices come from SharedUtils: style clicks and setTxt write them, and a key
            // that was never set reads as -1.
            addJournal.setColor_index(SharedUtils.getInt(NewActivity.this, "color_index", -1));
            addJournal.setSize_index(SharedUtils.getInt(NewActivity.this, "size_index", -1));
            addJournal.setFace_index(SharedUtils.getInt(NewActivity.this, "face_index", -1));
            SharedPreferences sharedPreferences = getSharedPreferences("gindex", Context.MODE_PRIVATE);
            int color = sharedPreferences.getInt("gposition", -1);
            int mColor = sharedPreferences.getInt("mposition", -1);
            int jColor = sharedPreferences.getInt("jposition", -1);
            // Exactly one of the three positions set chooses its group (gposition 0, mposition 1,
            // jposition 2) with that position as bg_index. Example: gposition 3 with the others at
            // -1 gives group 0, index 3. None set gives group 0, index -1. If two or more are set,
            // no branch matches and the Journal keeps its previous background values.
            if (color == -1 && mColor == -1 && jColor == -1) {
                addJournal.setBg_is_index(0);
                addJournal.setBg_index(-1);
            } else if (color != -1 && mColor == -1 && jColor == -1) {
                addJournal.setBg_is_index(0);
                addJournal.setBg_index(color);
            } else if (color == -1 && mColor != -1 && jColor == -1) {
                addJournal.setBg_is_index(1);
                addJournal.setBg_index(mColor);
            } else if (color == -1 && mColor == -1 && jColor != -1) {
                addJournal.setBg_is_index(2);
                addJournal.setBg_index(jColor);
            }

            // A new entry gets the current time, is inserted, and flag becomes 1; when not saving
            // in the background, MainActivity is started and this screen is backed out of. An
            // edited entry is updated by its journal id and then backed out of.
            if (flag == 0) {
                addJournal.setJournal_dateTime(DateUtils.getNow("yyyy-MM-dd HH:mm:ss") + "");
                tools.addDiary(addJournal);
                flag =1;
                syncUpdate();
                if (isBackground == false){
                    startActivity(MainActivity.class);
                    onBackPressed();
                }
            } else if (flag == 1) {
                tools.updateContent(addJournal.getJournal_id(), addJournal);
                syncUpdate();
                onBackPressed();
                if (isBackground == false){
                    finish();
                }
            }
        }
    }


    /*
     * 初始化底部类型
     */
    protected void initinflateFuncType(Context context) {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View keyboardView = mInflater.inflate(R.layout.view_func_type, null);
        ekBar.getmLyKvml().addFuncView(1, keyboardView);

        HorizontalListView typeFace = (HorizontalListView) findViewById(R.id.typeFace_ListView);
        HorizontalListView typeSize = (HorizontalListView) findViewById(R.id.typeSize_ListView);
        HorizontalListView typeColor = (HorizontalListView) findViewById(R.id.typeColor_ListView);

        /**字体类型*/
        typeFaceAdapter = new TypeFaceAdapter(context, ThemeManager.TXTFACE);
        typeFace.setAdapter(typeFaceAdapter);
        typeFaceAdapter.setClickListener(new TypeFaceAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                txtflag = true;
                // Face position 1 needs login and AppContext.vip_index above 0. If not logged in,
                // LoginActivity opens; otherwise a toast shows and nothing is saved. Every other
                // position is free, and position 2 uses Typeface.DEFAULT instead of an asset font.
                if (position == 1){
                    if (AppContext.login){
                        if (AppContext.vip_index > 0){
                            SharedUtils.saveInt(context, "face_index", position);
                            typeFaceAdapter.setSelection(position);
                            typeFaceAdapter.notifyDataSetChanged();
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), ThemeManager.with(context).getTxtFace());
                            add_content.setTypeface(typeFace);
                        }else {
                            Toast.makeText(context, "会员用户才能使用...",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        startActivity(LoginActivity.class);
                    }
                }else {
                    SharedUtils.saveInt(context, "face_index", position);
                    typeFaceAdapter.setSelection(position);
                    typeFaceAdapter.notifyDataSetChanged();
                    if (position == 2){
                        Typeface typeFace = Typeface.DEFAULT;
                        add_content.setTypeface(typeFace);
                    }else {
                        Typeface typeFace = Typeface.createFromAsset(getAssets(), ThemeManager.with(context).getTxtFace());
                        add_content.setTypeface(typeFace);
                    }

                }
            }
        });

        /**字体大小*/
        typeSizeAdapter = new TypeSizeAdapter(context, ThemeManager.TXTSIZE);
        typeSize.setAdapter(typeSizeAdapter);
        typeSizeAdapter.setClickListener(new TypeSizeAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                txtflag = true;
                SharedUtils.saveInt(context, "size_index", position);
                typeSizeAdapter.setSelection(position);
                typeSizeAdapter.notifyDataSetChanged();
                add_content.setTextSize(ThemeManager.with(context).getTxtSize());
            }
        });

        /**颜色*/
        typeColorAdapter = new TypeColorAdapter(context, ThemeManager.BACKGROUNDS);
        typeColor.setAdapter(typeColorAdapter);
        typeColorAdapter.setClickListener(new TypeColorAdapter.OnClickItem() {
            @Override
            public void onclick(View v, int position) {
                txtflag = true;
                SharedUtils.saveInt(context, "color_index", position);
                typeColorAdapter.setSelection(position);
                typeColorAdapter.notifyDataSetChanged();
                add_content.setTextColor(ThemeManager.with(context).getCurrentColor());
            }
        });
        // With txtflag set, the adapters would be re-selected from the saved keys. With it unset,
        // all three keys are reset to -1, so a new entry starts with no stored style unless setTxt
        // later writes the edited entry's values back.
        if (txtflag){
            int fac = SharedUtils.getInt(context, "face_index", -1);
            int si = SharedUtils.getInt(context, "size_index", -1);
            int col = SharedUtils.getInt(context, "color_index", -1);
            typeFaceAdapter.setSelection(fac);
            typeFaceAdapter.notifyDataSetChanged();
            typeSizeAdapter.setSelection(si);
            typeSizeAdapter.notifyDataSetChanged();
            typeColorAdapter.setSelection(col);
            typeColorAdapter.notifyDataSetChanged();
        }else {
            SharedUtils.saveInt(context, "color_index", -1);
            SharedUtils.saveInt(context, "size_index", -1);
            SharedUtils.saveInt(context, "face_index", -1);
        }
    }


    /**
     * 点击发送按钮逻辑
     *
     * @param msg 发送的信息
     */
    private void OnSendBtnClick(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ImMsgBean bean = new ImMsgBean();
            bean.setContent(msg);
        }
    }

    /**
     * 点击图片逻辑
     *
     * @param image 图片地址
     */
    private void OnSendImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            OnSendBtnClick("[img]" + image);
        }
    }

    /**
     * No action is taken when a func panel opens; panels are driven through ekBar.reset and
     * toggleFuncView in the click handlers.
     */
    @Override
    public void OnFuncPop(int i) {

    }

    /**
     * No action is taken when a func panel closes.
     */
    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onClick(View v) {
        // This class registers only add_weather and the three style tabs as listeners; back and
        // commit reach this method through android:onClick in activity_test.xml.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.commit:
                saveNoteData(false);

                break;
            case R.id.add_weather://点击天气

                // The picker's chosen indices come back under REMARK_REQUEST_CODE and update the
                // mood and weather images.
                Intent intent = new Intent(this, WeatherAndMoodActivity.class);
                startActivityForResult(intent, REMARK_REQUEST_CODE);
                break;
            // The three style tabs only switch which background grid is visible; a choice is made
            // by clicking an item in the grid.
            case R.id.style_bottom_color:
                initColor();
                break;
            case R.id.style_bottom_mo:
                initMo();
                break;
            case R.id.style_bottom_he:
                initJihe();
                break;

        }

    }


}
