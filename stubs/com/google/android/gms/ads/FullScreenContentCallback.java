// Stand-in for the Google Mobile Ads FullScreenContentCallback, written for this project (not the
// vendor's code). Every method does nothing unless overridden.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
