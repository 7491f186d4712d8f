// Stand-in for the Google Mobile Ads AdView banner, written for this project (not the vendor's
// code). It does no network work and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Does nothing here, unlike the real AdView, which requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
