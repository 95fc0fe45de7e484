package com.google.android.gms.ads;

/**
 * Stand-in in stubs/ for the Google Mobile Ads AdRequest, written from the app's calls.
 * A request carries nothing; it is only handed to loadAd.
 */
public final class AdRequest {

    /** Error code given to AdListener.onAdFailedToLoad: no ad network could be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static final class Builder {

        /**
         * The library builder can also add keywords and test devices; this one cannot.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
