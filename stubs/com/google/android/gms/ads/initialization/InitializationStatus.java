// Stand-in for the Google Mobile Ads InitializationStatus, written for this project (not the
// vendor's code). It carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
