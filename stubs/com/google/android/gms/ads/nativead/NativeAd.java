// Stand-in for the Google Mobile Ads NativeAd, written for this project (not the vendor's code).
// A loaded ad is blank: it has no content.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
