// Stand-in for Google Mobile Ads' AdListener: ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    /** An ad loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
