package com.briletro.journal.riji.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briletro.journal.riji.bean.EditData;
import com.briletro.journal.riji.utils.ImageUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The diary body editor: a column of text fields and images, kept in the order they were written.
 * It starts with one text field; an image goes in at the cursor of the last focused field.
 */
public class RichTextEditor extends ScrollView {

    private LinearLayout allLayout;
    private EditText lastFocusEdit;
    private float textSize = 0;
    private Typeface typeface;
    private Integer textColor;

    /**
     * Tracks the field an image goes into. Losing focus keeps the last one.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) lastFocusEdit = (EditText) v;
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the column to at least the visible height.
        setFillViewport(true);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Makes the first field, which also becomes lastFocusEdit; the hint below relies on that.
        addEditTextAtIndex(0, "");
        lastFocusEdit.setHint("记录今天的点滴...");
    }

    public EditText getLastFocusEdit() {
        return lastFocusEdit;
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    /**
     * The child count, so adding at this index appends.
     */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /**
     * Each new field becomes lastFocusEdit without taking focus, and takes the current size, face
     * and colour.
     */
    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setText(text);
        editText.setOnFocusChangeListener(focusListener);
        allLayout.addView(editText, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        style(allLayout, textSize, typeface, textColor);
        lastFocusEdit = editText;
    }

    /** path is a local file or an http url. */
    public void addImageViewAtIndex(int index, String path) {
        // getWidth() is 0 before layout; local images are then sized to the screen width.
        allLayout.addView(newImage(getContext(), path, getWidth()), index);
    }

    /**
     * Puts the image at the cursor of the last focused field: the text before the cursor stays in
     * that field, the text after it moves to a new field below the image.
     */
    public void insertImage(String path, int width) {
        // This is -1 when the field is no longer in the column, for example after clearAllLayout.
        // The image then goes at the end.
        int index = allLayout.indexOfChild(lastFocusEdit);
        if (index < 0) {
            allLayout.addView(newImage(getContext(), path, width));
            return;
        }
        String text = lastFocusEdit.getText().toString();
        // Clamped to the text's bounds. For example, "今天好" with the cursor at 2 keeps "今天", puts
        // the image next, and moves "好" into a new field after it.
        int cursor = Math.max(0, Math.min(text.length(), lastFocusEdit.getSelectionStart()));
        lastFocusEdit.setText(text.substring(0, cursor));
        allLayout.addView(newImage(getContext(), path, width), index + 1);
        // With the cursor at the end, no empty field follows the image.
        if (cursor < text.length()) addEditTextAtIndex(index + 2, text.substring(cursor));
    }

    /**
     * One EditData per child in column order. A field fills inputStr, an image fills imagePath,
     * and the other stays unset.
     */
    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<EditData>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View v = allLayout.getChildAt(i);
            EditData data = new EditData();
            if (v instanceof EditText) {
                data.inputStr = ((EditText) v).getText().toString();
            } else if (v instanceof ImageItem) {
                data.imagePath = ((ImageItem) v).path;
            }
            list.add(data);
        }
        return list;
    }

    public void setTextSize(float size) {
        textSize = size;
        style(allLayout, textSize, typeface, textColor);
    }

    public void setTypeface(Typeface face) {
        typeface = face;
        style(allLayout, textSize, typeface, textColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        style(allLayout, textSize, typeface, textColor);
    }

    /** Applies the chosen size (sp), face and colour, where set, to every text in the column. */
    static void style(ViewGroup layout, float size, Typeface face, Integer color) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof TextView)) continue;
            TextView tv = (TextView) layout.getChildAt(i);
            if (size > 0) tv.setTextSize(size);
            if (face != null) tv.setTypeface(face);
            if (color != null) tv.setTextColor(color);
        }
    }

    /** An image of the column and the path or url it shows (Glide keeps the view's tag). */
    static class ImageItem extends ImageView {
        final String path;

        ImageItem(Context context, String path) {
            super(context);
            this.path = path;
        }
    }

    /** An image as wide as the column; http urls load through Glide. */
    static ImageView newImage(Context context, String path, int width) {
        ImageView iv = new ImageItem(context, path);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Any path starting with "http" goes to Glide, https included. Everything else is read as
        // a file.
        if (path.startsWith("http")) {
            Glide.with(context).load(path).into(iv);
        } else {
            // With no width yet, the screen width is used. The size passed is w by twice w, so a
            // 1080px column asks for 1080 by 2160.
            int w = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
            iv.setImageBitmap(ImageUtils.getSmallBitmap(path, w, w * 2));
        }
        return iv;
    }
}
