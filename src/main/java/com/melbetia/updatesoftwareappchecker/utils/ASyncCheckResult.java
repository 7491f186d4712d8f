/*
 * Callbacks that ASyncCheck uses to report its outcome; UpdateChecker implements them.
 */
package com.melbetia.updatesoftwareappchecker.utils;

public interface ASyncCheckResult {

    void versionApplication(String versionDownload, String versionInstall);
    void networkError();
    void storeError();
}
