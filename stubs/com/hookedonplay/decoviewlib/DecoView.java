package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in in stubs/ for the DecoView ring chart, written from the app's calls.
 * Draws each visible series as an arc from the top, clockwise, and animates the series as
 * its events come due.
 */
public class DecoView extends View {

    /** A series and its current state. */
    private static class Series {
        final SeriesItem item;
        float value;
        boolean visible;
        // the newest event's animator; an older one still running stops writing the value
        ValueAnimator owner;

        Series(SeriesItem item) {
            this.item = item;
            this.value = item.getInitialValue();
            this.visible = item.isInitialVisibility();
        }
    }

    private final List<Series> series = new ArrayList<Series>();
    private final List<ValueAnimator> running = new ArrayList<ValueAnimator>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        // attrs reaches only View; the library DecoView also reads its own chart attributes from
        // it.
        super(context, attrs);
    }

    /** Adds a series on top of the earlier ones and returns its index (0, 1, 2, ...). */
    public int addSeries(SeriesItem item) {
        series.add(new Series(item));
        invalidate();
        return series.size() - 1;
    }

    /** Runs the event on the main thread after its delay. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runEvent(event);
            }
        }, event.getDelay());
    }

    /** Drops pending events and stops running ones; series keep their current values. */
    public void executeReset() {
        handler.removeCallbacksAndMessages(null);
        // cancel() ends the animator, which removes it from the list, so work on a copy
        for (ValueAnimator animator : new ArrayList<ValueAnimator>(running)) {
            animator.cancel();
        }
    }

    private void runEvent(final DecoEvent event) {
        final Series s = series.get(event.getIndex());
        float min = s.item.getMinValue();
        float from = s.value;
        float to = Math.max(min, Math.min(s.item.getMaxValue(), event.getEndPosition()));
        if (event.getEffectType() != null) {
            // effects are not drawn: the series just grows in from empty to its value
            s.visible = true;
            from = min;
            to = s.value;
        }
        final DecoEvent.ExecuteEventListener listener = event.getListener();
        if (listener != null) {
            listener.onEventStart(event);
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(event.getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (s.owner == animation) {
                    s.value = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                if (!cancelled && listener != null) {
                    listener.onEventEnd(event);
                }
            }
        });
        s.owner = animator;
        running.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        executeReset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = 0f;
        for (Series s : series) {
            inset = Math.max(inset, s.item.getLineWidth() / 2f);
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f - inset;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        for (Series s : series) {
            SeriesItem item = s.item;
            float range = item.getMaxValue() - item.getMinValue();
            if (!s.visible || range <= 0f) {
                continue;
            }
            float sweep = 360f * (s.value - item.getMinValue()) / range;
            if (sweep <= 0f) {
                continue;
            }
            boolean pie = item.getChartStyle() == SeriesItem.ChartStyle.STYLE_PIE;
            paint.setColor(item.getColor());
            paint.setStyle(pie ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(item.getLineWidth());
            paint.setStrokeCap(item.isCapRounded() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(bounds, -90f, Math.min(sweep, 360f), pie, paint);
        }
    }
}
