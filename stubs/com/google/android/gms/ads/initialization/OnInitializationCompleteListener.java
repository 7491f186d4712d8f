// Stand-in for the Google Mobile Ads OnInitializationCompleteListener, written for this project
// (not the vendor's code).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
