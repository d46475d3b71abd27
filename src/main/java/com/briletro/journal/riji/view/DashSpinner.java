package com.briletro.journal.riji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.briletro.journal.riji.R;

/**
 * Progress ring of the download screen: an arc grows with setProgress (0..1); showSuccess draws a
 * green ring with a tick, showFailure a red ring with a cross, and once that state has shown the
 * listener is told.
 */
public class DashSpinner extends View {

    public enum DASH_MODE {SUCCESS, FAILURE, UNKNOWN}

    public interface OnDownloadIntimationListener {
        void onDownloadIntimationDone(DASH_MODE dashMode);
    }

    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private float progress = 0;
    private DASH_MODE mode = DASH_MODE.UNKNOWN;
    private boolean done = false;
    private OnDownloadIntimationListener listener;
    private int lineWidth;

    public DashSpinner(Context context) {
        this(context, null);
    }

    public DashSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = DensityUtil.dip2px(context, 4);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
    }

    public void setOnDownloadIntimationListener(OnDownloadIntimationListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress > 1 ? 1 : progress;
        done = false;
        mode = DASH_MODE.UNKNOWN;
        invalidate();
    }

    public void showSuccess() {
        show(DASH_MODE.SUCCESS);
    }

    public void showFailure() {
        show(DASH_MODE.FAILURE);
    }

    private void show(final DASH_MODE m) {
        mode = m;
        done = true;
        invalidate();
        // The result stays on screen a moment before the listener hears of it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadIntimationDone(m);
            }
        }, 600);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) - lineWidth * 2;
        float l = (getWidth() - size) / 2, t = (getHeight() - size) / 2;
        oval.set(l, t, l + size, t + size);
        paint.setColor(getResources().getColor(R.color.gray));
        canvas.drawOval(oval, paint);
        if (!done) {
            paint.setColor(getResources().getColor(R.color.thmem));
            canvas.drawArc(oval, -90, 360 * progress, false, paint);
            return;
        }
        boolean ok = mode == DASH_MODE.SUCCESS;
        paint.setColor(getResources().getColor(ok ? R.color.green : R.color.red));
        canvas.drawOval(oval, paint);
        float cx = oval.centerX(), cy = oval.centerY(), r = size / 4;
        if (ok) {
            canvas.drawLine(cx - r, cy, cx - r / 3, cy + r * 2 / 3, paint);
            canvas.drawLine(cx - r / 3, cy + r * 2 / 3, cx + r, cy - r / 2, paint);
        } else {
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
        }
    }
}
