/*
 * Shows the journal list with a live search box, lets the user open, lock and unlock entries
 * against the read password in AppContext, and opens a drawer from the avatar. onCreate registers
 * a refresh receiver, wires the search field and calls initMainContent, which builds the list
 * through initRecyclerView and setRecyclerViewData. onResume and the refresh broadcast both reload
 * it through initRefresh. The static journalList is replaced on every reload or search and must
 * stay the list the adapter shows, because click positions index into it. Lock state is stored
 * through JournalTools: 0 opens directly, and any other value asks for the password.
 */
package com.briletro.journal.riji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.adapter.JournalAdapter;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.IconCenterEditText;
import com.briletro.journal.riji.view.DragLayout;
import com.briletro.journal.riji.view.ItemRemoveRecyclerView;
import com.briletro.journal.riji.view.OnItemClickListener;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JournalActivity extends BaseActivity implements View.OnClickListener{
    public static final int REFRESH = 9990;
    private ItemRemoveRecyclerView recyclerView;
    private JournalAdapter journalAdapter;
    /**
     * Public and static, so every instance and other classes share it; each reload or search swaps
     * in a new list rather than changing the old one in place.
     */
    public static List<Journal> journalList;
    private TextView errorMsg;

    private JournalTools tools;


    private ImageView mHeader;
    /**
     * Reloads the list and avatar when the refresh action arrives; it is registered in onCreate
     * and unregistered in onDestroy, so it only fires while this activity exists.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            // The intent filter admits only this action, so getAction is non-null here.
            if (intent.getAction().equals("action.refresh_JournalActivity")) {

                initRefresh();

            }

        }
    };

    private IconCenterEditText icet_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh_JournalActivity");
        // Receivers registered this way are called on the main thread, so onReceive cannot run
        // until onCreate has returned and mHeader is set.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);

        tools = new JournalTools(this);
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerView);
        errorMsg = (TextView)findViewById(R.id.errorMsg);
        icet_search = (IconCenterEditText) findViewById(R.id.icet_search);

        // A touch on an unfocused field gives it focus and a touch while focused clears it;
        // returning false lets the EditText still handle the touch itself.
        icet_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!icet_search.isFocused()) {
                    icet_search.setFocusable(true);
                    icet_search.setFocusableInTouchMode(true);
                    icet_search.requestFocus();
                }else{
                    icet_search.clearFocus();
                }
                return false;
            }
        });

        // Searches on every change of text. setRecyclerViewData calls setText with an empty
        // string, which also fires this watcher, so each reload is followed by a search with that
        // text.
        icet_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                Log.i("search",icet_search.getText().toString());

                // Text watchers already run on the UI thread, so this Runnable executes at once
                // instead of being queued.
                JournalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the shared list with the matches, so click positions line up
                        // with the new adapter; a fresh adapter and layout manager are built on
                        // each change.
                        journalList = tools.findJournal(icet_search.getText().toString());
                        // Null and empty results are treated alike: the message view takes the
                        // place of the list.
                        if (journalList == null || journalList.size() == 0) {
                            errorMsg.setVisibility(View.VISIBLE);
                            errorMsg.setText("没有匹配到的日记哟~");
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            errorMsg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            journalAdapter = new JournalAdapter(JournalActivity.this,journalList);
                            recyclerView.setLayoutManager(new LinearLayoutManager(JournalActivity.this));
                            recyclerView.setAdapter(journalAdapter);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        initMainContent();

    }

    /**
     * Called from onResume and from the refresh broadcast; reloads the full list, then the avatar.
     * mHeader must already be set, which initMainContent does in onCreate before the first
     * onResume.
     */
    private void initRefresh() {
        setRecyclerViewData();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When AppContext.user_icon is not empty, Picasso loads it, shows the head
                // drawable while loading and on error, and scales it to the view with fit;
                // otherwise the bundled mipmap is shown.
                if (!"".equals(AppContext.user_icon)) {
                    Picasso.with(JournalActivity.this)
                            .load(AppContext.user_icon)
                            .placeholder(R.drawable.head)
                            .error(R.drawable.head)
                            .fit()
                            .into(mHeader);
                } else {
                    mHeader.setImageResource(R.mipmap.aa);
                }
            }
        });

    }


    /**
     * Loads the data and installs the click listener once; the new ArrayList is replaced at once
     * by setRecyclerViewData.
     */
    public void initRecyclerView() {

        journalList = new ArrayList<>();

        setRecyclerViewData();

        recyclerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {


                // Lock index 0 means unlocked: the entry opens in NoteActivity with the Journal
                // passed as the extra named Journal. Any other value opens the password dialog
                // first.
                if(journalList.get(position).getLock_index() == 0){
                    Intent intent = new Intent(JournalActivity.this,NoteActivity.class);
                    intent.putExtra("Journal",journalList.get(position));
                    startActivity(intent);
                }else {
                    showLockDialog(position);
                }

            }

            @Override
            public void onDeleteClick(int position) {
                // The swipe action named delete toggles the lock here, and only for a logged-in
                // user; anyone else is sent to LoginActivity.
                if(AppContext.login){
                    switchLock(position);
                }else{
                    startActivity(LoginActivity.class);
                }
            }
        });
    }


    /**
     * Clears focus and text first so the search box and the full list agree; the setText call also
     * fires the search watcher.
     */
    public void setRecyclerViewData(){
        icet_search.clearFocus();
        icet_search.setText("");
        journalList = tools.findAllJournal();

        if(journalList == null || journalList.size() == 0){
            errorMsg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            errorMsg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            journalAdapter = new JournalAdapter(this,journalList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(journalAdapter);
        }
    }


    /**
     * Toggles the lock of the entry at position. Locking (0 to 1) only needs a read password to
     * exist. Unlocking opens the password dialog and writes 0 only when the typed text matches
     * AppContext.readPwd. Both paths reload the list, so positions stay in step with the stored
     * state.
     */
    public void switchLock(final int position){


        if(journalList.get(position).getLock_index() == 0){
            if("".equals(AppContext.readPwd) || AppContext.readPwd == null){
                Toast.makeText(this,"请先设置密码,再使用此功能~",Toast.LENGTH_SHORT).show();
            }else{
                tools.updateLockState(journalList.get(position).getJournal_id(),1);
                setRecyclerViewData();
            }
        }else{
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_lock, null);
            //对话框
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                    .setView(view)
                    .show();

            Button btnCancel = (Button) view.findViewById(R.id.quxiao);
            final EditText editText = (EditText) view.findViewById(R.id.editText);
            editText.setHint("请输入解锁密码(设置密码)");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view1) {
                    dialog.dismiss();
                }
            });

            Button btnOK = (Button) view.findViewById(R.id.quding);
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view1) {

                    // The input is trimmed, so a password of only spaces counts as empty and the
                    // dialog stays open with a toast.
                    String pwd = editText.getText().toString().trim();

                    if (pwd.length() == 0) {
                        Toast.makeText(JournalActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                    } else {
                        // With no read password set, the dialog is closed and the user is told to
                        // set one first.
                        if("".equals(AppContext.readPwd) || AppContext.readPwd == null){
                            closeDialog(JournalActivity.this, dialog);
                            Toast.makeText(JournalActivity.this,"请先设置密码~",Toast.LENGTH_SHORT).show();
                        }else{
                            if (AppContext.readPwd == pwd || pwd.equals(AppContext.readPwd)) {

                                // The stored state is updated before the reload, so the refreshed
                                // list shows the entry unlocked. A wrong password only shows a
                                // toast and leaves the dialog open for another try.
                                tools.updateLockState(journalList.get(position).getJournal_id(),0);
                                setRecyclerViewData();

                                dialog.dismiss();
                                closeDialog(JournalActivity.this, dialog);
                            } else {
                                Toast.makeText(JournalActivity.this, "密码错误,解锁失败~", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                }
            });
        }

    }

    /**
     * Uses the same dialog as the unlock path of switchLock, but a correct password opens the
     * entry in NoteActivity without changing its lock state, so it is still locked next time.
     */
    public void showLockDialog(final int position){


        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lock, null);
        //对话框
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setView(view)
                .show();

        Button btnCancel = (Button) view.findViewById(R.id.quxiao);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                dialog.dismiss();

            }
        });

        Button btnOK = (Button) view.findViewById(R.id.quding);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                String pwd = editText.getText().toString().trim();

                if (pwd.length() == 0) {
                    Toast.makeText(JournalActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {

                    if("".equals(AppContext.readPwd) || AppContext.readPwd == null){
                        closeDialog(JournalActivity.this, dialog);
                        Toast.makeText(JournalActivity.this,"请先设置密码~",Toast.LENGTH_SHORT).show();
                    }else{
                        if (AppContext.readPwd == pwd || pwd.equals(AppContext.readPwd)) {
                            Intent intent = new Intent(JournalActivity.this,NoteActivity.class);
                            intent.putExtra("Journal",journalList.get(position));
                            startActivity(intent);

                            dialog.dismiss();

                            closeDialog(JournalActivity.this, dialog);
                        } else {
                            Toast.makeText(JournalActivity.this, "密码错误~", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });
    }

    /**
     *  利用反射解决不能关闭对话框的问题
     */
    public static void closeDialog(Context context, DialogInterface dialog) {
        // The context is used only to fetch the input method service; the method is static and
        // reads no activity state.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        //如果开启
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        // 关闭软键盘，开启方法相同

        try {

            // Reaches into the field named mShowing on the dialog's superclass and sets it to true
            // before dismissing. On any failure, such as the field being absent, the dialog is
            // dismissed all the same.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the list is loaded twice then; later
        // resumes pick up entries changed in other screens.
        initRefresh();


    }

    private void initMainContent() {
        initRecyclerView();
        // mHeader is assigned after initRecyclerView but before any onResume, which initRefresh
        // relies on.
        mHeader = (ImageView) findViewById(R.id.iv_head);
        mHeader.setOnClickListener(this);
        // Consumes long presses without acting, so a long press is not also delivered as a click.
        mHeader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Assumes this activity is hosted inside a MainActivity: getParent returns that host,
            // and the cast throws otherwise. Each click opens the drawer with animation and
            // installs this screen's drag listener again.
            case R.id.iv_head:
                ((MainActivity) getParent()).getmDragLayout().open(true);
                ((MainActivity) getParent()).getmDragLayout().setDragListener(mDragListener);
                break;

            default:
                break;
        }

    }

    /**
     * Ties the avatar to the drawer: the avatar fades while the drawer is dragged and shakes when
     * the drawer closes.
     */
    private DragLayout.OnDragListener mDragListener = new DragLayout.OnDragListener() {

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {
            mHeader.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
        }

        @Override
        public void onDrag(float percent) {
            // Alpha falls as percent rises: at 0 the avatar is opaque, at 0.5 half transparent, at
            // 1 fully transparent.
            ViewHelper.setAlpha(mHeader, 1 - percent);

        }

        @Override
        public void onStartOpen(DragLayout.Direction direction) {

        }
    };
}
