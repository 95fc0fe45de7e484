package com.hookedonplay.decoviewlib.charts;

/**
 * Stand-in in stubs/ for DecoView's SeriesItem, written from the app's calls.
 * The settings of one arc of the chart; DecoView keeps its current value.
 */
public class SeriesItem {

    /** STYLE_DONUT draws a ring arc; STYLE_PIE fills a slice. */
    public enum ChartStyle {
        /**
         * Only these two; the library also has horizontal and vertical line styles.
         */
        STYLE_DONUT,
        STYLE_PIE
    }

    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final float lineWidth;
    private final boolean capRounded;
    private final ChartStyle chartStyle;
    private final boolean initialVisibility;

    private SeriesItem(Builder b) {
        color = b.color;
        minValue = b.minValue;
        maxValue = b.maxValue;
        initialValue = b.initialValue;
        lineWidth = b.lineWidth;
        capRounded = b.capRounded;
        chartStyle = b.chartStyle;
        initialVisibility = b.initialVisibility;
    }

    public int getColor() {
        return color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isCapRounded() {
        return capRounded;
    }

    public ChartStyle getChartStyle() {
        return chartStyle;
    }

    public boolean isInitialVisibility() {
        return initialVisibility;
    }

    /** Defaults: range 0..100 from 0, 30 px wide, rounded, donut, visible. */
    public static class Builder {
        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private float lineWidth = 30f;
        private boolean capRounded = true;
        private ChartStyle chartStyle = ChartStyle.STYLE_DONUT;
        private boolean initialVisibility = true;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setCapRounded(boolean capRounded) {
            this.capRounded = capRounded;
            return this;
        }

        public Builder setChartStyle(ChartStyle chartStyle) {
            this.chartStyle = chartStyle;
            return this;
        }

        public Builder setInitialVisibility(boolean initialVisibility) {
            this.initialVisibility = initialVisibility;
            return this;
        }

        /** Accepted; edges are not drawn by this stand-in. */
        public Builder addEdgeDetail(EdgeDetail edgeDetail) {
            return this;
        }

        /** Accepted; labels are not drawn by this stand-in. */
        public Builder setSeriesLabel(SeriesLabel seriesLabel) {
            return this;
        }

        /** Accepted; an empty series is never drawn by this stand-in. */
        public Builder setShowPointWhenEmpty(boolean showPointWhenEmpty) {
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
