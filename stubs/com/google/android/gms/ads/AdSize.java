package com.google.android.gms.ads;

/**
 * Stand-in in stubs/ for the Google Mobile Ads AdSize, written from the app's calls.
 * Only the banner size the app asks for exists.
 */
public final class AdSize {

    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * Holds no width or height, unlike the library AdSize, which reports both.
     */
    private AdSize() {
    }
}
