package com.hookedonplay.decoviewlib.charts;

/**
 * Stand-in in stubs/ for DecoView's DecoDrawEffect, written from the app's calls.
 * Only the effect names are kept; DecoView shows an effect by animating the series in.
 */
public final class DecoDrawEffect {

    /** Effects an event can run on a series. */
    public enum EffectType {
        /**
         * The only effect here; the library's enum also has others, such as EFFECT_SPIRAL_IN.
         */
        EFFECT_SPIRAL_OUT
    }

    private DecoDrawEffect() {
    }
}
