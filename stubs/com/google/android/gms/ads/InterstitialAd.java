/* Stand-in for Google's ads SDK interstitial (see AdView): declared by the app, never loaded. */
package com.google.android.gms.ads;

public class InterstitialAd {
}
