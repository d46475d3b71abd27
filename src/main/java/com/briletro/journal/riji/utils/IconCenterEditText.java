package com.briletro.journal.riji.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.briletro.journal.riji.R;
import com.briletro.journal.riji.view.DensityUtil;

/**
 * The diary search box: a magnifier drawn just left of the centred hint or text.
 */
public class IconCenterEditText extends EditText {

    private Paint paint = new Paint();

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        paint.setColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence shown = getText().length() > 0 ? getText() : getHint();
        float textWidth = shown == null ? 0 : getPaint().measureText(shown.toString());
        float r = DensityUtil.dip2px(getContext(), 5);
        float cx = Math.max(r * 2, (getWidth() - textWidth) / 2 - r * 3) + getScrollX();
        float cy = getHeight() / 2f - r / 3;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx + r * 0.7f, cy + r * 0.7f, cx + r * 1.6f, cy + r * 1.6f, paint);
    }
}
