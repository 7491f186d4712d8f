/*
 * Builds the list of user-installed apps with a visible label, fetches the lookup URL from
 * Firebase Remote Config, then walks the list one package at a time through UpdateChecker. The
 * field current is the shared cursor: checkNext advances it and starts the next check, and each
 * UpdateCheckerResult callback calls checkNext again, with returnUpdate first recording the
 * package at the cursor. Once the cursor passes the end, the collected names go to
 * SuccessActivity.
 */
package com.melbetia.updatesoftwareappchecker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melbetia.updatesoftwareappchecker.utils.UpdateChecker;
import com.melbetia.updatesoftwareappchecker.utils.UpdateCheckerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks every labelled non-system app in turn and then opens SuccessActivity with the packages
 * that have an update. UpdateChecker's callback names no package, so the next check starts only
 * when the previous result has arrived. Network and store errors count as no update.
 */
public class ScanActivity extends Activity implements UpdateCheckerResult {

    private static final String URL_SCAN = "is_url_scan";
    List<PackageInfo> listPk = new ArrayList<>();
    ArrayList<String> updateListPK = new ArrayList<>();
    /**
     * Index of the package being checked; starting at -1 lets the first increment in checkNext
     * land on 0.
     */
    int current = -1;
    String sUrl;
    ProgressBar progress;
    TextView scanApp, scanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        progress = findViewById(R.id.scan_progress);
        scanApp = findViewById(R.id.scan_app);
        scanCount = findViewById(R.id.scan_count);

        PackageManager manager = getPackageManager();
        for (PackageInfo pi : manager.getInstalledPackages(0)) {
            // System apps are skipped, including updated system apps, which keep FLAG_SYSTEM, and
            // so are apps whose label is empty.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && pi.applicationInfo.loadLabel(manager).length() > 0) {
                listPk.add(pi);
            }
        }
        // With no matching apps the maximum is 0, and once the config fetch finishes the first
        // checkNext goes straight to SuccessActivity with an empty list.
        progress.setMax(listPk.size());

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 makes each scan fetch fresh values instead of reusing
        // cached ones.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                sUrl = remoteConfig.getString(URL_SCAN);
                // The checker is constructed once, with this activity, before checkNext issues the
                // first static start call.
                new UpdateChecker(ScanActivity.this, ScanActivity.this);
                checkNext();
            } else {
                // Without the lookup URL nothing can be checked, so no app counts as updated.
                current = listPk.size();
                // The increment makes current size + 1, which still fails the bounds check, so the
                // else branch opens SuccessActivity.
                checkNext();
            }
        });
    }

    private void checkNext() {
        // Stops the chain once back was pressed or the scan has ended, so late callbacks start no
        // further checks.
        if (isFinishing()) {
            return;
        }
        current++;
        if (current < listPk.size()) {
            PackageInfo pi = listPk.get(current);
            scanApp.setText(pi.applicationInfo.loadLabel(getPackageManager()));
            // With 3 apps, checking index 0 shows "1 of 3" while the bar stays at 0, because
            // progress counts finished checks.
            scanCount.setText((current + 1) + " of " + listPk.size());
            progress.setProgress(current);
            UpdateChecker.start(pi.versionName, pi.packageName, sUrl);
        } else {
            Intent intent = new Intent(ScanActivity.this, SuccessActivity.class);
            intent.putStringArrayListExtra("PkListUpdate", updateListPK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    @Override
    public void returnUpdate() {
        // current still points at the package whose result just arrived, because it only moves
        // inside checkNext below.
        updateListPK.add(listPk.get(current).packageName);
        checkNext();
    }

    @Override
    public void returnNoUpdate() {
        checkNext();
    }

    @Override
    public void returnNetworkError() {
        checkNext();
    }

    @Override
    public void returnStoreError() {
        checkNext();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, so isFinishing turns true and any result
        // still in flight ends the chain.
        super.onBackPressed();
        startActivity(new Intent(ScanActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
