package com.briletro.journal.riji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.journal.riji.R;

/**
 * Boxes for a digit code, one per digit, as many as the default open password "12345" has.
 * Digits are typed into an inner, see-through EditText lying over the boxes; each box shows a dot.
 */
public class SecurityPasswordEditText extends FrameLayout {

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);

        void unCompleted(String num);
    }

    /**
     * Both the number of boxes and the length filter on the field follow this.
     */
    private static final int LENGTH = 5;
    private TextView[] boxes = new TextView[LENGTH];
    private EditText editText;
    private SecurityEditCompleListener listener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Boxes are 44dp square with 8dp between them, given as 4dp of margin on each side of each
        // box.
        int size = DensityUtil.dip2px(context, 44), gap = DensityUtil.dip2px(context, 8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(DensityUtil.dip2px(context, 1), getResources().getColor(R.color.gray));
            boxes[i] = new TextView(context);
            boxes[i].setBackground(border);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap / 2, 0, gap / 2, 0);
            row.addView(boxes[i], lp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // A number keypad. With the password variation the typed digits are not shown as typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setBackground(null);
        // Transparent text and no cursor leave only the dots in the boxes showing.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                if (listener == null) return;
                if (s.length() == LENGTH) listener.onNumCompleted(s.toString());
                else listener.unCompleted(s.toString());
            }
        });
        // The field covers the whole view, lying over the boxes, so a tap anywhere reaches it.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    public void clearSecurityEdit() {
        // This runs afterTextChanged, so the boxes empty and unCompleted("") fires.
        editText.setText("");
    }
}
