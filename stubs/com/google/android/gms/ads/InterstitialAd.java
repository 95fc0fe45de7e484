package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in in stubs/ for the Google Mobile Ads InterstitialAd, written from the app's calls.
 * No ad network is reached: every load fails and nothing is ever loaded or shown.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Accepted and ignored: there is no ad network to ask. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports ERROR_CODE_NETWORK_ERROR on the main thread. The report is posted, so a listener
     * set right after this call (as the app does) still hears it.
     */
    public void loadAd(AdRequest request) {
        // Runs without an ad unit ID, whereas the library throws IllegalStateException when loadAd
        // comes before setAdUnitId.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Always false: no load ever succeeds. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, as nothing is loaded. */
    public void show() {
    }
}
