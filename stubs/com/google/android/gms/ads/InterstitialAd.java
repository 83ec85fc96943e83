// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: loading marks it loaded at once, and show() draws no ad and closes it at once. */
public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
