package com.hookedonplay.decoviewlib.events;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

/**
 * Stand-in in stubs/ for DecoView's DecoEvent, written from the app's calls.
 * Either moves a series to a value or, with an effect type, shows it.
 */
public class DecoEvent {

    /** Told when DecoView starts and finishes running an event. */
    public interface ExecuteEventListener {
        void onEventStart(DecoEvent decoEvent);

        void onEventEnd(DecoEvent decoEvent);
    }

    private final DecoDrawEffect.EffectType effectType;
    private final float endPosition;
    private final int index;
    private final long duration;
    private final long delay;
    private final ExecuteEventListener listener;

    private DecoEvent(Builder b) {
        effectType = b.effectType;
        endPosition = b.endPosition;
        index = b.index;
        duration = b.duration;
        delay = b.delay;
        listener = b.listener;
    }

    /** The effect to run, or null for an event that moves the series to getEndPosition(). */
    public DecoDrawEffect.EffectType getEffectType() {
        return effectType;
    }

    public float getEndPosition() {
        return endPosition;
    }

    /** Index of the series, as returned by DecoView.addSeries. */
    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public long getDelay() {
        return delay;
    }

    public ExecuteEventListener getListener() {
        return listener;
    }

    /** Defaults: series 0, 1000 ms, no delay, no listener. */
    public static class Builder {
        private final DecoDrawEffect.EffectType effectType;
        private final float endPosition;
        private int index;
        private long duration = 1000;
        private long delay;
        private ExecuteEventListener listener;

        /** An event that moves the series to endPosition. */
        public Builder(float endPosition) {
            this.effectType = null;
            this.endPosition = endPosition;
        }

        /** An event that runs an effect on the series and makes it visible. */
        public Builder(DecoDrawEffect.EffectType effectType) {
            this.effectType = effectType;
            this.endPosition = 0f;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        /** Accepted; no spiral is drawn by this stand-in. */
        public Builder setEffectRotations(int effectRotations) {
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
