// Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/** An ad request; the stand-in asks no server for anything. */
public class AdRequest {
}
