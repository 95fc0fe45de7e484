package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in in stubs/ for the Google Mobile Ads banner AdView, written from the app's calls.
 * No ad service is rebuilt: the view stays empty and takes no space.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** Accepted and ignored: nothing is ever shown. */
    public void setAdSize(AdSize adSize) {
    }

    /** Accepted and ignored: there is no ad network to ask. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Finds no ad network; with no listener to tell, the banner simply stays empty. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 0 by 0; the library AdView, a ViewGroup, sizes itself to its ad.
        setMeasuredDimension(0, 0);
    }
}
