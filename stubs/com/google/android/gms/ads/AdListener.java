// Stand-in for the mobile ads library, which is not served here and whose service is not rebuilt.
// It loads no ads: every request is answered with "no fill".
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
