/*
 * Public entry point for a version check. The constructor stores the activity, the caller's
 * UpdateCheckerResult and itself in static fields, which start then reads, so a constructor must
 * run before start. Building a new instance replaces the callback for every check, including
 * checks already running, because forwarding reads the static field when a result arrives.
 */
package com.melbetia.updatesoftwareappchecker.utils;

import android.app.Activity;

public class UpdateChecker implements ASyncCheckResult, UpdateCheckerResult {

    static UpdateCheckerResult mUpdateResultCallback;
    static ASyncCheckResult mVersionResultCallback;
    static Activity mActivity;

    public UpdateChecker(Activity mActivity, UpdateCheckerResult mUpdateCheckerResult) {
        UpdateChecker.mActivity = mActivity;
        UpdateChecker.mVersionResultCallback = this;
        UpdateChecker.mUpdateResultCallback = mUpdateCheckerResult;
    }

    public static void start(String mVersionDownloadInstall, String mPackageAppInstall, String linkUrl) {
        new ASyncCheck(mVersionResultCallback, mActivity, mVersionDownloadInstall, mPackageAppInstall,linkUrl).execute();
    }

    @Override
    public void versionApplication(String versionDownload, String versionInstall) {
        // Plain string equality decides: equal means no update, and any difference means an
        // update.
        if (versionDownload.equals(versionInstall)) {
            mUpdateResultCallback.returnNoUpdate();

        } else {
            mUpdateResultCallback.returnUpdate();

        }
    }

    @Override
    public void networkError() {
        mUpdateResultCallback.returnNetworkError();

    }

    @Override
    public void storeError() {
        mUpdateResultCallback.returnStoreError();

    }

    /**
     * The UpdateCheckerResult methods are empty, so results forwarded here are dropped.
     */
    @Override
    public void returnUpdate() {

    }

    @Override
    public void returnNoUpdate() {

    }

    @Override
    public void returnNetworkError() {

    }

    @Override
    public void returnStoreError() {

    }
}
