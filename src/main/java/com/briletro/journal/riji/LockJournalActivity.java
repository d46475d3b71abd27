/*
 * Shows a second list, filled by JournalTools.findAllLockJournal, with a header title and a back
 * button. It opens, locks and unlocks entries through the same password checks against
 * AppContext.readPwd as the main list. onCreate must run initHeader before initRecyclerView,
 * because setRecyclerViewData writes to errorMsg, and only initHeader assigns it. The list loads
 * once in onCreate and again after each lock change; nothing reloads it on resume or by broadcast.
 */
package com.briletro.journal.riji;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.adapter.JournalAdapter;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.view.ItemRemoveRecyclerView;
import com.briletro.journal.riji.view.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists only locked journals. It carries the same lock and unlock dialogs as JournalActivity but
 * opens entries in NoteActivity.
 */
public class LockJournalActivity extends BaseActivity implements View.OnClickListener{

    private ItemRemoveRecyclerView recyclerView;
    private JournalAdapter journalAdapter;
    /**
     * Unlike the static list in JournalActivity, this list belongs to the instance. It is replaced
     * on each reload and must stay the list given to the adapter, since click positions index into
     * it.
     */
    private List<Journal> journalList;
    private TextView errorMsg;


    private JournalTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_journal);

        tools = new JournalTools(this);

        // Must come first: it assigns errorMsg, which the first setRecyclerViewData call inside
        // initRecyclerView uses.
        initHeader();
        initRecyclerView();


    }


    /**
     * Looks up the list view here, so setRecyclerViewData must not be called before this method.
     */
    public void initRecyclerView() {
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerView);
        journalList = new ArrayList<>();

        setRecyclerViewData();

        recyclerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {


                // Lock index 0 opens the entry directly in NoteActivity; any other value asks for
                // the password first.
                if(journalList.get(position).getLock_index() == 0){
                    Intent intent = new Intent(LockJournalActivity.this,NoteActivity.class);
                    intent.putExtra("Journal",journalList.get(position));
                    startActivity(intent);
                }else {
                    showLockDialog(position);
                }

            }

            @Override
            public void onDeleteClick(int position) {
                // The swipe action named delete toggles the lock for a logged-in user; anyone else
                // is sent to LoginActivity.
                if(AppContext.login){
                    switchLock(position);
                }else{
                    startActivity(LoginActivity.class);
                }
            }
        });
    }


    /**
     * There is no search field to reset here. Null and empty results both show errorMsg and hide
     * the list.
     */
    public void setRecyclerViewData(){

        journalList = tools.findAllLockJournal();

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
     * Locking needs only an existing read password. Unlocking asks for it and, on a match, writes
     * 0 and reloads, so the reloaded query decides whether the entry stays in this list.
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

                    // The input is trimmed, so spaces alone count as empty and the dialog stays
                    // open with a toast.
                    String pwd = editText.getText().toString().trim();

                    if (pwd.length() == 0) {
                        Toast.makeText(LockJournalActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                    } else {

                        if("".equals(AppContext.readPwd) || AppContext.readPwd == null){
                            closeDialog(LockJournalActivity.this, dialog);
                            Toast.makeText(LockJournalActivity.this,"请先设置密码~",Toast.LENGTH_SHORT).show();
                        }else{
                            if (AppContext.readPwd == pwd || pwd.equals(AppContext.readPwd)) {

                                // The stored state is updated before the reload; a wrong password
                                // only shows a toast and keeps the dialog open.
                                tools.updateLockState(journalList.get(position).getJournal_id(),0);
                                setRecyclerViewData();

                                dialog.dismiss();

                                closeDialog(LockJournalActivity.this, dialog);
                            } else {
                                Toast.makeText(LockJournalActivity.this, "密码错误,解锁失败~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * A correct password opens the entry in NoteActivity without changing its lock state.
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
                    Toast.makeText(LockJournalActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {

                    if("".equals(AppContext.readPwd) || AppContext.readPwd == null){
                        closeDialog(LockJournalActivity.this, dialog);
                        Toast.makeText(LockJournalActivity.this,"请先设置密码~",Toast.LENGTH_SHORT).show();
                    }else{
                        if (AppContext.readPwd == pwd || pwd.equals(AppContext.readPwd)) {
                            Intent intent = new Intent(LockJournalActivity.this,NoteActivity.class);
                            intent.putExtra("Journal",journalList.get(position));
                            startActivity(intent);

                            dialog.dismiss();

                            closeDialog(LockJournalActivity.this, dialog);
                        } else {
                            Toast.makeText(LockJournalActivity.this, "密码错误~", Toast.LENGTH_SHORT).show();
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
        // The context serves only to fetch the input method service; no activity state is read.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        //如果开启
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        // 关闭软键盘，开启方法相同

        try {

            // Reads the field named mShowing on the dialog's superclass and sets it before
            // dismissing; on any lookup or access failure the dialog is dismissed all the same.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }


    /**
     * Assigns errorMsg, which setRecyclerViewData needs, and sets the header title text.
     */
    public void initHeader(){
        errorMsg = (TextView)findViewById(R.id.errorMsg);

        TextView tv_title = (TextView) findViewById(R.id.header_title);
        tv_title.setText("上锁日记");
    }



    /**
     * Only the back view id is handled; any other id reaches default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Reached through android:onClick="onClick" on back in activity_lock_journal.xml.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
