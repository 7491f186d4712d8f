// Stand-in for the Google Mobile Ads MobileAds entry point, written for this project (not the
// vendor's code). It does no network work.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Reports completion at once with an empty status.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Called during initialize here; the real SDK calls the listener later.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
