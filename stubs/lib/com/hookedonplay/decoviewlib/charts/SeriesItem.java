// Stand-in for DecoView (com.hookedonplay.decoviewlib.charts.SeriesItem): one arc's colour, range, position and width.
package com.hookedonplay.decoviewlib.charts;

/**
 * Keeps only colour, range, initial value and line width; DecoView's builder also sets things such
 * as chart style, inset and interpolator.
 */
public class SeriesItem {
    private final int mColor;
    private final float mMinValue, mMaxValue, mInitialValue, mLineWidth;
    private float mPosition;

    private SeriesItem(Builder builder) {
        mColor = builder.mColor;
        mMinValue = builder.mMinValue;
        mMaxValue = builder.mMaxValue;
        mInitialValue = mPosition = builder.mInitialValue;
        mLineWidth = builder.mLineWidth;
    }

    public int getColor() { return mColor; }
    public float getMinValue() { return mMinValue; }
    public float getMaxValue() { return mMaxValue; }
    public float getInitialValue() { return mInitialValue; }
    public float getLineWidth() { return mLineWidth; }
    /** Current position, between min and max. */
    public float getPosition() { return mPosition; }
    public void setPosition(float position) { mPosition = Math.max(mMinValue, Math.min(mMaxValue, position)); }

    public static class Builder {
        private final int mColor;
        private float mMinValue = 0f, mMaxValue = 100f, mInitialValue = 0f, mLineWidth = 30f;

        public Builder(int color) { mColor = color; }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            if (minValue >= maxValue) throw new IllegalArgumentException("minValue must be less than maxValue");
            mMinValue = minValue;
            mMaxValue = maxValue;
            mInitialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            mLineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() { return new SeriesItem(this); }
    }
}
