package com.google.android.gms.ads;

/**
 * Stand-in in stubs/ for the Google Mobile Ads AdListener, written from the app's calls.
 * Every callback is empty, so a subclass overrides only the ones it needs.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** @param errorCode one of the AdRequest.ERROR_CODE_* constants */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
