// Stand-in for the Google Mobile Ads AdSize, written for this project (not the vendor's code).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Height in dp of the anchored banner. A fixed value is enough, since no real ad is shown.
     */
    private static final int ANCHORED_BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed here, while the real SDK derives it from width and device.
        return new AdSize(width, ANCHORED_BANNER_HEIGHT);
    }
}
