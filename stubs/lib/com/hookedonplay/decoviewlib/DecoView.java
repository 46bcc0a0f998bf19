// Stand-in for DecoView (com.hookedonplay.decoviewlib.DecoView): keeps its series and events and draws them as arcs.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Imitates DecoView with a single drawing style: each series is a round-capped arc inside a
 * centred square, and an event can only animate a series to a new position, with none of
 * DecoView's other chart styles, event types or effects.
 */
public class DecoView extends View {
    private final List<SeriesItem> mSeries = new ArrayList<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private int mTotalAngle = 360, mRotateAngle = 0;

    public DecoView(Context context) { this(context, null); }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** @return the index of the series, used by {@link DecoEvent.Builder#setIndex(int)} */
    public int addSeries(SeriesItem seriesItem) {
        mSeries.add(seriesItem);
        invalidate();
        return mSeries.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        postDelayed(() -> {
            int index = event.getIndexPosition();
            if (index < 0 || index >= mSeries.size()) return;
            final SeriesItem item = mSeries.get(index);
            ValueAnimator animator = ValueAnimator.ofFloat(item.getPosition(), event.getEndPosition());
            animator.setDuration(event.getEffectDuration());
            animator.addUpdateListener(a -> {
                item.setPosition((Float) a.getAnimatedValue());
                invalidate();
            });
            mAnimators.add(animator);
            animator.start();
        }, event.getDelay());
    }

    public void deleteAll() {
        executeReset();
        mSeries.clear();
        invalidate();
    }

    /** Stops pending events and puts every series back at its initial value. */
    public void executeReset() {
        for (ValueAnimator animator : mAnimators) animator.cancel();
        mAnimators.clear();
        for (SeriesItem item : mSeries) item.setPosition(item.getInitialValue());
        invalidate();
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        mTotalAngle = totalAngle;
        mRotateAngle = rotateAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = 0;
        for (SeriesItem item : mSeries) width = Math.max(width, item.getLineWidth());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + width / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + width / 2;
        mArcBounds.set(left, top, left + size - width, top + size - width);
        float start = 270 + mRotateAngle + (360 - mTotalAngle) / 2f;
        for (SeriesItem item : mSeries) {
            float sweep = mTotalAngle * (item.getPosition() - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            if (sweep <= 0) continue;
            mPaint.setColor(item.getColor());
            mPaint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(mArcBounds, start, sweep, false, mPaint);
        }
    }
}
