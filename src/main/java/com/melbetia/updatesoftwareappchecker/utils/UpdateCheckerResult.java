/*
 * Outcomes that UpdateChecker reports to its caller: update, no update, network error or store
 * error.
 */
package com.melbetia.updatesoftwareappchecker.utils;

public interface UpdateCheckerResult {

    void returnUpdate();
    void returnNoUpdate();
    void returnNetworkError();
    void returnStoreError();

}
