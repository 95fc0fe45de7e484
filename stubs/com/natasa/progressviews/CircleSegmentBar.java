package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in in stubs/ for the progressviews CircleSegmentBar, written from the app's calls.
 * Draws a faint full ring, the progress arc (0..100 of the full circle, clockwise from the
 * top) in the progress colour, and a text in the middle.
 */
public class CircleSegmentBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int progressColor = Color.parseColor("#11abfe");
    private String text = "";

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        setTextSize(14);
    }

    /** @param progress percent, clamped to 0..100 */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** @param size text size in sp, as for TextView.setTextSize */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = Math.min(w, h) / 12f;
        float radius = Math.min(w, h) / 2f - stroke / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        if (radius > 0f) {
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            ringPaint.setStrokeWidth(stroke);
            ringPaint.setColor(progressColor);
            // the faint track: the progress colour at about a fifth of its alpha
            ringPaint.setAlpha(Color.alpha(progressColor) / 5);
            canvas.drawArc(bounds, 0f, 360f, false, ringPaint);
            ringPaint.setColor(progressColor);
            canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, ringPaint);
        }
        // centre the text vertically on its ascent and descent
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
