package com.hookedonplay.decoviewlib.charts;

/**
 * Stand-in in stubs/ for DecoView's SeriesLabel, written from the app's calls.
 * This stand-in does not draw labels: the text is accepted and dropped.
 */
public class SeriesLabel {

    private SeriesLabel() {
    }

    public static class Builder {

        public Builder(String text) {
        }

        public SeriesLabel build() {
            return new SeriesLabel();
        }
    }
}
