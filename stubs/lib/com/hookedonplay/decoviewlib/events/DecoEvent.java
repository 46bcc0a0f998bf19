// Stand-in for DecoView (com.hookedonplay.decoviewlib.events.DecoEvent): move a series to a position.
package com.hookedonplay.decoviewlib.events;

/**
 * Only moves a series, over a fixed 1000 ms; DecoView's builder also sets duration and event type.
 */
public class DecoEvent {
    private final float mEndPosition;
    private final int mIndex;
    private final long mDelay, mEffectDuration;

    private DecoEvent(Builder builder) {
        mEndPosition = builder.mEndPosition;
        mIndex = builder.mIndex;
        mDelay = builder.mDelay;
        mEffectDuration = builder.mDuration;
    }

    public float getEndPosition() { return mEndPosition; }
    public int getIndexPosition() { return mIndex; }
    public long getDelay() { return mDelay; }
    public long getEffectDuration() { return mEffectDuration; }

    public static class Builder {
        private final float mEndPosition;
        private int mIndex = -1;
        private long mDelay, mDuration = 1000;

        public Builder(float endPosition) { mEndPosition = endPosition; }

        public Builder setIndex(int index) {
            mIndex = index;
            return this;
        }

        public Builder setDelay(long delay) {
            mDelay = delay;
            return this;
        }

        public DecoEvent build() { return new DecoEvent(this); }
    }
}
