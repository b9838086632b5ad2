// A small stand-in for the Google Mobile Ads InterstitialAd, not the library: no ad ever loads, so
// isLoaded() is always false and callers go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Shows nothing; the real one shows a loaded ad.
     */
    public void show() {
    }
}
