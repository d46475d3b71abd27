/*
 * Robolectric tests of the diary screens: the JournalActivity list, which is shown as the current
 * child of MainActivity's LocalActivityManager, plus NoteActivity for reading and NewActivity for
 * writing and editing. Diaries are mostly inserted straight into the local database with
 * JournalTools, and the results are checked by reading that database back. Helpers turn views into
 * values that can be compared, such as drawable resource ids read from Robolectric shadows. They
 * also wait on rich text columns until these hold the expected number of pieces and send taps as
 * real motion events. The delete and membership tests sign up and log in against the server to
 * check syncing and paid-feature gates.
 */
package com.briletro.journal.riji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;
import com.briletro.journal.riji.utils.DateUtils;
import com.briletro.journal.riji.utils.SDCardUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import sj.keyboard.ThemeManager;
import sj.keyboard.XhsEmoticonsKeyBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diary list and search, writing, reading, editing, deleting and sharing a diary. */
public class DiaryTest extends AppTest {

    @Test
    public void listShowsDiariesNewestFirstAndSearchFilters() throws Exception {
        JournalActivity list = list();
        // With an empty database, the list shows its error message view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.errorMsg).getVisibility());
        String pic = picture();
        add(diary("早饭", "豆浆油条", "2024-03-01 08:00:00", 2, 3));
        add(diary("晚饭", "面条<img src=\"" + pic + "\"/>汤<img src=\"" + pic + "\"/>", "2024-03-02 19:00:00", 0, 0));
        list = list();
        assertEquals(View.GONE, list.findViewById(R.id.errorMsg).getVisibility());
        // The diary inserted second has the later date and comes first, so the order follows the
        // date and not the insert order.
        View first = row(list, 0), second = row(list, 1);
        assertEquals("晚饭", text(first, R.id.journal_name));
        assertEquals("2024-03-02 19:00:00", text(first, R.id.journal_time));
        // The row shows the content with its img tags removed, so "面条<img/>汤<img/>" becomes "面条汤".
        assertEquals("面条汤", text(first, R.id.journal_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_lay).getVisibility());
        // Two images in the content give "+1", the count beyond the first picture; a diary with no
        // image hides the whole img_lay.
        assertEquals("+1", text(first, R.id.img_num));
        assertEquals("早饭", text(second, R.id.journal_name));
        assertEquals(View.GONE, second.findViewById(R.id.img_lay).getVisibility());
        // Indexes map to resources one higher: weather 2 becomes weather_3 and mood 3 becomes
        // face_4.
        assertEquals(R.drawable.weather_3, icon(second.findViewById(R.id.weather)));
        assertEquals(R.drawable.face_4, icon(second.findViewById(R.id.mood)));

        // Typing filters at once with no button; the word appears only in the first diary's
        // content, so one row is left.
        type(list, R.id.icet_search, "豆浆");
        assertEquals(1, rows(list).getChildCount());
        assertEquals("早饭", text(row(list, 0), R.id.journal_name));
        type(list, R.id.icet_search, "火锅");
        // When no diary matches, the list view is hidden and the message text changes to the
        // no-match text.
        assertEquals("没有匹配到的日记哟~", text(list, R.id.errorMsg));
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void diariesOfTheSameSecondAllShowAndCopiesOnce() throws Exception {
        // Three inserts: two different diaries with the same timestamp, then an exact copy of the
        // second. Two rows are expected both in the full list and in search results.
        add(diary("午饭", "米饭", "2024-03-03 12:00:00", 0, 0));
        add(diary("午睡", "一小时", "2024-03-03 12:00:00", 0, 0));
        add(diary("午睡", "一小时", "2024-03-03 12:00:00", 0, 0));
        JournalActivity list = list();
        assertEquals(2, rows(list).getChildCount());
        type(list, R.id.icet_search, "午");
        assertEquals(2, rows(list).getChildCount());
    }

    @Test
    public void writeRefusesEmptyTitleOrTextThenSavesWhatIsChosen() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.bottom_add);
        NewActivity add = (NewActivity) next();
        assertEquals("新建笔记", text(add, R.id.title));
        assertEquals(DateUtils.getWeek(DateUtils.getNowTime()), text(add, R.id.week));
        // Committing with an empty title and then with an empty body must each show a toast and
        // save nothing.
        click(add, R.id.commit);
        assertEquals("标题不能为空！", toast());
        type(add, R.id.add_titlie, "春游");
        click(add, R.id.commit);
        assertEquals("内容不能为空！", toast());
        assertTrue(diaries().isEmpty());

        EditText body = body(add);
        body.setText("去了公园");
        // Puts the cursor after all four characters, so the image lands after the text, as the
        // content pattern below requires.
        body.setSelection(4);
        XhsEmoticonsKeyBoard bar = (XhsEmoticonsKeyBoard) add.findViewById(R.id.ek_bar);
        bar.getAddcamera().performClick();
        // The camera request goes out with code 1022 and an EXTRA_OUTPUT uri. The test registers
        // the picture's bytes under that uri so the app can read them, and then returns RESULT_OK.
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(1022, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(out, new FileInputStream(picture()));
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Image insertion finishes asynchronously, so the test waits for its toast instead of
        // checking at once.
        waitToast("图片插入成功");

        click(add, R.id.add_weather);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // Picker request code 2001; grid positions 4 and 5 come back as icons weather_5 and
        // face_6, again one above the index.
        assertEquals(2001, pick.requestCode);
        WeatherAndMoodActivity wm = start(WeatherAndMoodActivity.class, pick.intent);
        ((GridView) wm.findViewById(R.id.weather_grid)).performItemClick(null, 4, 4);
        ((GridView) wm.findViewById(R.id.mood_grid)).performItemClick(null, 5, 5);
        click(wm, R.id.sumbit);
        shadowOf(add).receiveResult(pick.intent, shadowOf(wm).getResultCode(), shadowOf(wm).getResultIntent());
        assertEquals(R.drawable.weather_5, icon(add.findViewById(R.id.add_img1)));
        assertEquals(R.drawable.face_6, icon(add.findViewById(R.id.add_img)));
        click(add, R.id.add_weather);
        pick = shadowOf(add).getNextStartedActivityForResult();
        wm = start(WeatherAndMoodActivity.class, pick.intent);
        ((GridView) wm.findViewById(R.id.weather_grid)).performItemClick(null, 1, 1);
        // Leaving with back after picking position 1 must not change the weather chosen before,
        // which stays weather_5.
        click(wm, R.id.back);
        shadowOf(add).receiveResult(pick.intent, shadowOf(wm).getResultCode(), shadowOf(wm).getResultIntent());
        assertEquals(R.drawable.weather_5, icon(add.findViewById(R.id.add_img1)));

        bar.getAddtypeface().performClick();
        // The typeface panel is function key 1 and the skin panel is key 2; settle lets each panel
        // lay out its lists before cells are clicked.
        assertEquals(1, bar.getmLyKvml().getCurrentFuncKey());
        settle();
        item(add, R.id.typeFace_ListView, 0);
        item(add, R.id.typeSize_ListView, 3);
        item(add, R.id.typeColor_ListView, 2);
        // Colour list position 2 sets the body text colour to ThemeManager.BACKGROUNDS[2].
        assertEquals(ThemeManager.BACKGROUNDS[2], body.getCurrentTextColor());
        bar.getAddskin().performClick();
        assertEquals(2, bar.getmLyKvml().getCurrentFuncKey());
        settle();
        // Plain colour grid position 4 is expected to paint add_zhu with holo_red_light.
        item(add, R.id.color_grid, 4);
        assertEquals(app.getResources().getColor(android.R.color.holo_red_light),
                ((ColorDrawable) add.findViewById(R.id.add_zhu).getBackground()).getColor());

        click(add, R.id.commit);
        // Committing returns to MainActivity and finishes the editor.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(add.isFinishing());
        Journal j = diaries().get(0);
        assertEquals("春游", j.getJournal_name());
        // The saved content is the text, then an img tag for a .jpg in the picture directory, then
        // a space.
        assertTrue(j.getJournal_content(), j.getJournal_content().matches(
                "去了公园<img src=\"" + SDCardUtil.getPictureDir() + "[^\"]+\\.jpg\"/> "));
        // Only the prefix is checked, because the stored time can carry more than what getNowTime
        // returns.
        assertTrue(j.getJournal_dateTime().startsWith(DateUtils.getNowTime()));
        // Order follows style(): weather 4, mood 5, face 0, size 3, colour 2, background type 0
        // and background index 4, the last taken from the plain colour grid.
        assertEquals("4 5 0 3 2 0 4", style(j));
    }

    @Test
    public void readShowsTheSavedDiaryWithItsStyle() throws Exception {
        // 2024-02-29 is a Thursday, which the week label must show; weather 6 becomes weather_7
        // and mood 2 becomes face_3.
        Journal d = diary("周记", "第一段<img src=\"" + picture() + "\"/>第二段", "2024-02-29 21:30:00", 6, 2);
        d.setSize_index(4);
        d.setColor_index(5);
        d.setBg_is_index(1);
        d.setBg_index(3);
        add(d);
        NoteActivity note = open(list(), 0);
        assertEquals("周记", text(note, R.id.add_titlie));
        assertEquals("29", text(note, R.id.time_day));
        assertEquals("星期四", text(note, R.id.week));
        assertEquals("2024-02", text(note, R.id.time_month));
        assertEquals(R.drawable.weather_7, icon(note.findViewById(R.id.add_img1)));
        assertEquals(R.drawable.face_3, icon(note.findViewById(R.id.add_img)));
        // Background type 1 with index 3 is expected to show mo4, again one above the index.
        assertEquals(R.drawable.mo4, bg(note));
        // Content with one image splits into three pieces: text, image, text.
        ViewGroup content = column(note.findViewById(R.id.tv_note_content), 3);
        TextView one = (TextView) content.getChildAt(0);
        assertEquals("第一段", one.getText().toString());
        // Size indexes give sizes in sp, so the expected pixel size is ThemeManager.TXTSIZE[4]
        // times scaledDensity, within 0.1.
        assertEquals(ThemeManager.TXTSIZE[4] * app.getResources().getDisplayMetrics().scaledDensity, one.getTextSize(), 0.1);
        assertEquals(ThemeManager.BACKGROUNDS[5], one.getCurrentTextColor());
        assertTrue(((ImageView) content.getChildAt(1)).getDrawable() != null);
        assertEquals("第二段", ((TextView) content.getChildAt(2)).getText().toString());
    }

    @Test
    public void editSavesChangesInPlaceAndKeepsTheRest() throws Exception {
        Journal d = diary("旧标题", "旧内容", "2023-12-31 23:59:59", 3, 7);
        d.setFace_index(2);
        d.setSize_index(1);
        d.setColor_index(3);
        d.setBg_is_index(2);
        d.setBg_index(1);
        add(d);
        // The id is kept so the test can check that the edit updates the same row instead of
        // adding a new one.
        String id = diaries().get(0).getJournal_id();
        NoteActivity note = open(list(), 0);
        click(note, R.id.compile);
        // Choosing edit finishes the note screen before the editor opens.
        assertTrue(note.isFinishing());
        NewActivity edit = (NewActivity) next();
        assertEquals("编辑笔记", text(edit, R.id.title));
        assertEquals("旧标题", text(edit, R.id.add_titlie));
        // 2023-12-31 was a Sunday; day, week and month come from the stored date, not from today.
        assertEquals("31 星期日 2023-12", text(edit, R.id.time_day) + " " + text(edit, R.id.week) + " " + text(edit, R.id.time_month));
        EditText body = (EditText) column(edit.findViewById(R.id.add_content), 1).getChildAt(0);
        assertEquals("旧内容", body.getText().toString());
        type(edit, R.id.add_titlie, "新标题");
        body.setText("新内容");
        click(edit, R.id.commit);
        assertTrue(edit.isFinishing());
        assertEquals(1, diaries().size());
        Journal j = diaries().get(0);
        // Id and date stay the same, and only the title and content change.
        assertEquals(id + " 新标题 新内容 2023-12-31 23:59:59", j.getJournal_id() + " " + j.getJournal_name() + " "
                + j.getJournal_content() + " " + j.getJournal_dateTime());
        // All seven style fields survive the edit unchanged.
        assertEquals("3 7 2 1 3 2 1", style(j));
    }

    @Test
    public void textHoldingALinkIsReadAndEditedAsText() throws Exception {
        // A URL inside the text must survive reading, editing and saving as plain text.
        String link = "看 http://example.com 这里";
        add(diary("链接", link, "2024-03-01 08:00:00", 0, 0));
        NoteActivity note = open(list(), 0);
        assertEquals(link, ((TextView) column(note.findViewById(R.id.tv_note_content), 1).getChildAt(0)).getText().toString());
        click(note, R.id.compile);
        NewActivity edit = (NewActivity) next();
        assertEquals(link, ((EditText) column(edit.findViewById(R.id.add_content), 1).getChildAt(0)).getText().toString());
        click(edit, R.id.commit);
        assertEquals(link, diaries().get(0).getJournal_content());
    }

    @Test
    public void editKeepsNoBackgroundWhenAnotherDiaryChoseOne() throws Exception {
        // Stores position 4 under the gindex preference before this diary is opened.
        app.getSharedPreferences("gindex", Context.MODE_PRIVATE).edit().putInt("gposition", 4).commit();
        add(diary("无背景", "内容", "2024-03-01 08:00:00", 1, 1));
        NoteActivity note = open(list(), 0);
        click(note, R.id.compile);
        NewActivity edit = (NewActivity) next();
        click(edit, R.id.commit);
        Journal j = diaries().get(0);
        // A diary added without a background still has type 0 and index -1 after an unchanged
        // edit, even with that preference set.
        assertEquals(0, j.getBg_is_index());
        assertEquals(-1, j.getBg_index());
    }

    @Test
    public void deleteRemovesTheRowAndSyncsWhenLoggedIn() throws Exception {
        final String tel = "13200000001";
        signUp(tel, "pwd123");
        login(tel, "pwd123");
        add(diary("留下", "甲", "2024-01-01 10:00:00", 0, 0));
        add(diary("删我", "乙", "2024-01-02 10:00:00", 0, 0));
        // Row 0 is the newer diary, the one to delete.
        final NoteActivity note = open(list(), 0);
        assertEquals("删我", text(note, R.id.add_titlie));
        click(note, R.id.delete);
        // Cancelling the confirm dialog must leave both diaries in place.
        dialog().findViewById(R.id.quxiao).performClick();
        assertEquals(2, diaries().size());
        click(note, R.id.delete);
        dialog().findViewById(R.id.quding).performClick();
        assertEquals("删除成功", toast());
        assertTrue(note.isFinishing());
        assertEquals(1, diaries().size());
        assertEquals("留下", diaries().get(0).getJournal_name());
        // The deletion reaches the server asynchronously, so the test polls the server until the
        // kept diary shows there, and then checks that the deleted title is gone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return post(Api.queryAllDiary, "tel", tel, "token", AppContext.toke).contains("\"title\":\"留下\"");
            }
        });
        assertFalse(post(Api.queryAllDiary, "tel", tel, "token", AppContext.toke).contains("删我"));
    }

    @Test
    public void shareHandsTheScreenshotToTheSharePanel() throws Exception {
        add(diary("分享", "内容", "2024-05-05 05:05:05", 0, 0));
        NoteActivity note = open(list(), 0);
        click(note, R.id.share);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        CharSequence[] items = shadowOf(panel).getItems();
        // The share panel lists four targets in this order; choosing the first shows a toast that
        // starts with the chosen target.
        assertEquals("微信 微信朋友圈 QQ空间 QQ", items[0] + " " + items[1] + " " + items[2] + " " + items[3]);
        panel.getListView().performItemClick(null, 0, 0);
        assertTrue(toast(), toast().startsWith("已选择分享到微信"));
    }

    @Test
    public void insertedImageRoundTripsThroughListNoteAndEditor() throws Exception {
        NewActivity add = start(NewActivity.class);
        type(add, R.id.add_titlie, "图");
        body(add);
        XhsEmoticonsKeyBoard bar = (XhsEmoticonsKeyBoard) add.findViewById(R.id.ek_bar);
        bar.getAddimg().performClick();
        // A cancelled gallery pick inserts nothing, and the next click starts a fresh request.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        bar.getAddimg().performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        // The gallery request goes out with code 1023. The result carries a file uri to the
        // picture, and the saved content must begin with an img tag pointing into the picture
        // directory.
        assertEquals(1023, gallery.requestCode);
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture()))));
        waitToast("图片插入成功");
        click(add, R.id.commit);
        String saved = diaries().get(0).getJournal_content();
        assertTrue(saved, saved.startsWith("<img src=\"" + SDCardUtil.getPictureDir()));

        JournalActivity list = list();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_lay).getVisibility());
        NoteActivity note = open(list, 0);
        // Content made only of an image yields two pieces, with the image first, both in the note
        // and in the editor.
        assertTrue(column(note.findViewById(R.id.tv_note_content), 2).getChildAt(0) instanceof ImageView);
        click(note, R.id.compile);
        NewActivity edit = (NewActivity) next();
        assertTrue(column(edit.findViewById(R.id.add_content), 2).getChildAt(0) instanceof ImageView);
        click(edit, R.id.commit);
        // Saving again without changes must store exactly the same content string.
        assertEquals(saved, diaries().get(0).getJournal_content());
    }

    @Test
    public void moAndJiheBackgroundsAndTheVipFaceAreGatedByMembership() throws Exception {
        NewActivity add = start(NewActivity.class);
        // Logged out, mo position 0 is free and shows mo1, while mo 1 and jihe 1 send the user to
        // LoginActivity.
        skin(add, true, 0);
        assertEquals(R.drawable.mo1, bg(add));
        skin(add, true, 1);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        skin(add, false, 1);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        String tel = "13200000002";
        signUp(tel, "pwd123");
        login(tel, "pwd123");
        add = start(NewActivity.class);
        skin(add, true, 1);
        // Logged in without membership, both tabs refuse position 1 with a toast, and so does
        // typeface 1.
        assertEquals("会员用户即可使用~", toast());
        skin(add, false, 1);
        assertEquals("会员用户即可使用~", toast());
        ((XhsEmoticonsKeyBoard) add.findViewById(R.id.ek_bar)).getAddtypeface().performClick();
        settle();
        item(add, R.id.typeFace_ListView, 1);
        assertEquals("会员用户才能使用...", toast());

        // After the server raises the level, a new MainActivity is expected to fetch it into
        // AppContext.vip_index.
        server.setVipLevel(tel, 1);
        start(MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.vip_index == 1;
            }
        });
        add = start(NewActivity.class);
        // Level 1 still refuses position 2 on both tabs, while jihe 1 works, shows tk1 and is
        // saved as type 2, index 1.
        skin(add, true, 2);
        assertEquals("亲，会员等级不够哦~", toast());
        skin(add, false, 2);
        assertEquals("亲，会员等级不够哦~", toast());
        skin(add, false, 1);
        assertEquals(R.drawable.tk1, bg(add));
        type(add, R.id.add_titlie, "会员");
        body(add).setText("几何");
        click(add, R.id.commit);
        Journal j = diaries().get(0);
        assertEquals("2 1", j.getBg_is_index() + " " + j.getBg_index());
    }

    private JournalActivity list() throws Exception {
        MainActivity main = start(MainActivity.class);
        settle();
        // The list is not started on its own but is read from MainActivity's LocalActivityManager,
        // after one second of settle so the tab child exists.
        return (JournalActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private ViewGroup rows(JournalActivity list) {
        // The rows are children of the recyclerView view's first child, not of that view itself.
        return (ViewGroup) ((ViewGroup) list.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private View row(JournalActivity list, int i) {
        return rows(list).getChildAt(i);
    }

    /** Taps a row (real touch events on the list, as ItemRemoveRecyclerView reads them) and starts the note. */
    private NoteActivity open(JournalActivity list, int i) throws Exception {
        // Starts the note screen the tap asked for and lets it load.
        tap(list.findViewById(R.id.recyclerView), row(list, i));
        NoteActivity note = (NoteActivity) next();
        settle();
        return note;
    }

    /** Down and up at the middle of v, dispatched to root (an ancestor of v or v itself). */
    private static void tap(View root, View v) {
        // Moves the centre of v into root's coordinates by adding each view's offset and
        // subtracting each parent's scroll. For example, a 100×40 row at left 0, top 80, in a root
        // scrolled down by 20, gives (50, 80).
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View p = v; p != root; p = (View) p.getParent()) {
            x += p.getLeft() - ((View) p.getParent()).getScrollX();
            y += p.getTop() - ((View) p.getParent()).getScrollY();
        }
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and then UP at the same point, both with time 0, form a tap; each event is
            // recycled once it has been dispatched.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The body's text field, touched as the user does (this enables the toolbar). */
    private EditText body(NewActivity add) throws Exception {
        settle();
        // The editor builds its fields after start, hence the settle; the tap targets the field
        // itself, so root and v are the same view.
        EditText e = ((com.briletro.journal.riji.view.RichTextEditor) add.findViewById(R.id.add_content)).getLastFocusEdit();
        tap(e, e);
        return e;
    }

    /** Clicks the position-th cell of a panel list or grid. */
    private static void item(Activity a, int listId, int position) {
        ViewGroup list = (ViewGroup) a.findViewById(listId);
        // GridView cells are its direct children, while the other panel lists keep their rows one
        // level down.
        if (!(list instanceof GridView)) {
            list = (ViewGroup) list.getChildAt(0);
        }
        // Clicks select_lay when the cell has one and g_lay otherwise.
        View cell = list.getChildAt(position), target = cell.findViewById(R.id.select_lay);
        (target != null ? target : cell.findViewById(R.id.g_lay)).performClick();
    }

    /** Opens the background panel on the mo (or jihe) tab and clicks a cell of its grid. */
    private void skin(NewActivity add, boolean mo, int position) throws Exception {
        XhsEmoticonsKeyBoard bar = (XhsEmoticonsKeyBoard) add.findViewById(R.id.ek_bar);
        // Clicks the skin button only when the skin panel, key 2, is not already the current one.
        if (bar.getmLyKvml().getCurrentFuncKey() != 2) {
            bar.getAddskin().performClick();
        }
        // Switches to the mo tab or the jihe tab, then lets the grid lay out.
        click(add, mo ? R.id.style_bottom_mo : R.id.style_bottom_he);
        settle();
        item(add, mo ? R.id.color1_grid : R.id.color2_grid, position);
    }

    /** The column inside a RichTextView / RichTextEditor once it holds n pieces. */
    private ViewGroup column(View rich, final int n) throws Exception {
        // The pieces load after the screen starts, so the test waits until exactly n are present;
        // with more than n it times out.
        final ViewGroup column = (ViewGroup) ((ViewGroup) rich).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return column.getChildCount() == n;
            }
        });
        return column;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static int bg(Activity a) {
        return res(a.findViewById(R.id.add_zhu).getBackground());
    }

    private static int icon(View v) {
        return res(((ImageView) v).getDrawable());
    }

    /** Weather, mood, face, size, colour, background type and background index. */
    private static String style(Journal j) {
        // Seven fields joined by spaces, so one assertEquals checks the whole style, such as "4 5
        // 0 3 2 0 4".
        return j.getWeather_index() + " " + j.getMood_index() + " " + j.getFace_index() + " " + j.getSize_index() + " "
                + j.getColor_index() + " " + j.getBg_is_index() + " " + j.getBg_index();
    }

    private static Journal diary(String name, String content, String date, int weather, int mood) {
        // Sets only the name, content, date, weather and mood; every other field keeps the value a
        // new Journal starts with.
        Journal j = new Journal();
        j.setJournal_name(name);
        j.setJournal_content(content);
        j.setJournal_dateTime(date);
        j.setWeather_index(weather);
        j.setMood_index(mood);
        return j;
    }

    private void add(Journal j) {
        new JournalTools(app).addDiary(j);
    }

    /** A small picture file in the diary picture folder, as a picked or shot photo. */
    private static String picture() throws Exception {
        // A 40×30 red bitmap saved through SDCardUtil.saveToSdCard; the returned path is used in
        // img tags and file uris.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return SDCardUtil.saveToSdCard(b);
    }
}
