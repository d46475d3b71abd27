/*
 * Keeps three parallel tables, icon resources, emoji strings and bracketed codes, where index i in
 * each means the same face. delClick uses the text tables to remove a whole face before the
 * cursor. getCommonAdapter builds a panel of nine faces plus a delete cell and reports taps to a
 * listener. showEmoticons lays image spans over matches from either text table.
 */
package com.briletro.journal.riji.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.briletro.journal.riji.R;

import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 表情面板的数据、删除键和表情图片显示
 */
public class SimpleCommonUtils {
    /**
     * ICONS, EMOJI and XHS must keep the same length and order, because delClick and showEmoticons
     * index all three with one i.
     */
    static final int[] ICONS = {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
            R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8, R.drawable.face_9};
    /** emoji字符，和ICONS一一对应 */
    static final String[] EMOJI = {"😊", "😂", "😍", "😎", "😢", "😡", "😴", "😮", "😘"};
    /** 表情代码，和ICONS一一对应 */
    static final String[] XHS = {"[微笑]", "[大笑]", "[喜欢]", "[酷]", "[难过]", "[生气]", "[睡觉]", "[惊讶]", "[亲亲]"};

    /**
     * 删除光标前的一个字符或一个表情
     */
    public static void delClick(EditText editText) {
        int cursor = editText.getSelectionStart();
        // A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
        if (cursor <= 0) {
            return;
        }
        Editable text = editText.getText();
        String before = text.subSequence(0, cursor).toString();
        // By default one whole code point is removed, so an emoji outside the tables, stored as a
        // surrogate pair, loses both of its chars.
        int len = Character.charCount(before.codePointBefore(cursor));
        // Every entry is tested and the last match wins. For "hi[微笑]" with the cursor at 6, XHS[0]
        // matches with length 4, so chars 2 to 6 are deleted and "hi" remains.
        for (int i = 0; i < ICONS.length; i++) {
            if (before.endsWith(EMOJI[i])) {
                len = EMOJI[i].length();
            } else if (before.endsWith(XHS[i])) {
                len = XHS[i].length();
            }
        }
        text.delete(cursor - len, cursor);
    }

    /**
     * 表情面板：九个表情和一个删除键
     */
    public static ListAdapter getCommonAdapter(final Context context, final EmoticonClickListener listener) {
        // Row height is 48 scaled by the display density, so at density 2.0 each panel row is 96
        // pixels tall.
        final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell after the nine faces serves as the delete key.
                return ICONS.length + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell at position 9 has a null item.
                return position < ICONS.length ? new EmojiBean(ICONS[position], EMOJI[position]) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v;
                if (position < ICONS.length) {
                    // A new view is built on every call; convertView is never reused.
                    ImageView img = new ImageView(context);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(ICONS[position]);
                    v = img;
                } else {
                    TextView del = new TextView(context);
                    del.setText("删除");
                    del.setGravity(Gravity.CENTER);
                    v = del;
                }
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The third argument is true only for the delete cell, where position
                            // equals ICONS.length. With no listener, taps do nothing.
                            listener.onEmoticonClick(getItem(position), Constants.EMOTICON_CLICK_TEXT,
                                    position == ICONS.length);
                        }
                    }
                });
                return v;
            }
        };
    }

    /**
     * 把文字中的codes显示为对应的表情图片
     */
    static void showEmoticons(EditText editText, String[] codes) {
        Editable text = editText.getText();
        // s is a snapshot of the text; adding spans does not change any chars, so indices found in
        // s stay valid for text.
        String s = text.toString();
        // Icons are drawn 1.2 times the text size, so 40 pixel text gives 48 pixel square icons.
        int size = (int) (editText.getTextSize() * 1.2f);
        for (int i = 0; i < codes.length; i++) {
            int at = s.indexOf(codes[i]);
            while (at >= 0) {
                int end = at + codes[i].length();
                // A match is skipped when any ImageSpan already overlaps its range, so repeated
                // calls do not stack images on the same face.
                if (text.getSpans(at, end, ImageSpan.class).length == 0) {
                    Drawable d = editText.getResources().getDrawable(ICONS[i]);
                    d.setBounds(0, 0, size, size);
                    text.setSpan(new ImageSpan(d), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The search resumes at the end of the match, so each occurrence is found once and
                // the loop ends when indexOf returns -1.
                at = s.indexOf(codes[i], end);
            }
        }
    }
}
