// Stand-in for the Google Mobile Ads SDK's AdListener (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/** Told when an ad closes. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
