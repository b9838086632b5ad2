// A small stand-in for the Google Mobile Ads AdListener, not the library. Never called, as no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The real class also has onAdLoaded and more callbacks.
     */
    public void onAdClosed() {
    }
}
