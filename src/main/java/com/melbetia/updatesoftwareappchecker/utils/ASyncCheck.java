/*
 * Reads the published version of an app from a page under linkUrl on a background thread and
 * reports one of three outcomes to the ASyncCheckResult given to the constructor. doInBackground
 * fetches and parses the page, stores the version to report in mVersionDownload and returns a
 * status code. onPostExecute then runs on the UI thread and turns that code into exactly one
 * callback. Because AsyncTask runs these two steps in that order, the fields need no other
 * synchronization.
 */
package com.melbetia.updatesoftwareappchecker.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class ASyncCheck extends AsyncTask<String, Integer, Integer> {

    /**
     * Status codes passed from doInBackground to onPostExecute; CHECK_VERSION also covers the case
     * where the fetched version equals the installed one.
     */
    private final static int CHECK_VERSION = 0;
    private final static int NETWORK_ERROR = 1;
    private final static int STORE_ERROR = 2;
    String mPackageAppInstall, mVersionDownloadInstall, mVersionDownload, newVersion, linkUrl;
    ASyncCheckResult mVersionCheckerResult;
    Context mContext;

    ASyncCheck(ASyncCheckResult mVersionCheckerResult, Context mContext, String mVersionDownloadInstall, String mPackageAppInstall, String linkUrl) {
        this.mContext = mContext;
        this.mVersionCheckerResult = mVersionCheckerResult;
        this.mVersionDownloadInstall = mVersionDownloadInstall;
        this.mPackageAppInstall = mPackageAppInstall;
        this.linkUrl = linkUrl;

    }

    @Override
    protected Integer doInBackground(String... strings) {

        if (CheckNetwork.isAvailable(mContext)) {

            try {
                // Example: linkUrl "base" with package "a.b" gives
                // "base/getappname.php?apiname=a.b".
                String stringLink = linkUrl + "/getappname.php?apiname=" + mPackageAppInstall;
                // Times out after 30000 ms; any IOException is caught below and becomes
                // STORE_ERROR.
                Document doc = Jsoup.connect(stringLink).timeout(30000).get();
                // get(0) throws IndexOutOfBoundsException when nothing matches; it is caught
                // below, so a changed page layout is reported as STORE_ERROR.
                Element element = doc.select(".versionid .htlgb").get(0);
                // ownText takes only the element's direct text and leaves out text inside its
                // child elements.
                newVersion = element.ownText();
                Log.e("newVersion", "newVersion::" + newVersion);


                if (newVersion != null) {
                    if (newVersion.equals(mVersionDownloadInstall)) {
                        mVersionDownload = mVersionDownloadInstall;
                        return CHECK_VERSION;
                    } else if (newVersion.equals("Varies with device")) {
                        mVersionDownload = mVersionDownloadInstall;
                        return STORE_ERROR;
                    } else if (newVersion.equals("0")) {
                        mVersionDownload = mVersionDownloadInstall;
                        return STORE_ERROR;
                    } else {
                        // Any other differing string counts as an update; the strings are not
                        // ordered, so a lower version also counts.
                        mVersionDownload = newVersion;
                        return CHECK_VERSION;
                    }

                } else {
                    return STORE_ERROR;
                }

            } catch (IOException | IndexOutOfBoundsException e) {

                return STORE_ERROR;
            }

        } else {
            return NETWORK_ERROR;
        }

    }


    @Override
    protected void onPostExecute(Integer integer) {
        // Unequal versions are sent as the fixed unequal pair "2" and "1", so the receiver's
        // equality test reports an update.
        if (integer == CHECK_VERSION) {
            if (mVersionDownload.equals(mVersionDownloadInstall)) {
                mVersionCheckerResult.versionApplication(mVersionDownload, mVersionDownloadInstall);
            } else {
                mVersionCheckerResult.versionApplication("2", "1");
            }

        } else if (integer == NETWORK_ERROR) {
            mVersionCheckerResult.networkError();

        } else if (integer == STORE_ERROR) {
            mVersionCheckerResult.storeError();

        }
    }
}
