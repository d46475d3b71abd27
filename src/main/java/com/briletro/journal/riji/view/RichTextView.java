package com.briletro.journal.riji.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The read-only twin of RichTextEditor: a column of texts and images in the order given.
 */
public class RichTextView extends ScrollView {

    private LinearLayout allLayout;
    private float textSize = 0;
    private Typeface typeface;
    private Integer textColor;

    public RichTextView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the editor, the column starts empty. Texts and images come only through the add
     * methods.
     */
    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /**
     * The whole column is restyled so the new text matches the size, face and colour already set.
     */
    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        allLayout.addView(textView, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        RichTextEditor.style(allLayout, textSize, typeface, textColor);
    }

    /** path is a local file or an http url. */
    public void addImageViewAtIndex(int index, String path) {
        // The image is built as in the editor, so the two look alike. A width of 0 before layout
        // falls back to the screen width.
        allLayout.addView(RichTextEditor.newImage(getContext(), path, getWidth()), index);
    }

    /**
     * A setting stays in effect, so texts added later get it too.
     */
    public void setTextSize(float size) {
        textSize = size;
        RichTextEditor.style(allLayout, textSize, typeface, textColor);
    }

    public void setTypeface(Typeface face) {
        typeface = face;
        RichTextEditor.style(allLayout, textSize, typeface, textColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        RichTextEditor.style(allLayout, textSize, typeface, textColor);
    }
}
