// Stand-in for the ConsentSDK library (ad consent for an ad service, not rebuilt here).
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Builds ad requests; the stand-in asks for no consent and returns a plain request. */
public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
