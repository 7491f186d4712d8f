/*
 * Shows the details of one installed package, whose name arrives in the "DetailAPK" intent extra.
 * The "listTitle" extra decides which action cards appear. It matches the package name against the
 * SQLite rows to find a row id, and that row is deleted when the user goes to the store to update.
 * After the package lookup succeeds, Firebase Remote Config supplies a URL to UpdateChecker. The
 * checker reports back through the four UpdateCheckerResult methods, which set the update card's
 * text, colour and enabled state. Uninstalling goes through the system uninstaller, and a
 * successful result closes the screen. A native ad fills a template view whenever one loads.
 */
package com.melbetia.updatesoftwareappchecker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;
import com.melbetia.updatesoftwareappchecker.utils.UpdateChecker;
import com.melbetia.updatesoftwareappchecker.utils.UpdateCheckerResult;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateActivity extends Activity implements UpdateCheckerResult {

    TextView apk, updateMain, updateSubMain, version, name;
    ImageView icon;
    CardView googleplay,start,update,uninstall;
    ImageButton ib_back;
    /**
     * info is set once in onCreate. The dialogs, fetchRemote and returnNoUpdate read it, and all
     * of them run only after the lookup has succeeded.
     */
    PackageManager manager;
    PackageInfo info;

    String appDetail, listTitle;

    /**
     * onActivityResult checks this code to recognise the uninstaller's result.
     */
    private int UNINSTALL_REQUEST_CODE = 1;

    // Database
    SQLite dbUpdate;
    /**
     * Parallel lists: entries at the same index come from the same database row.
     */
    ArrayList<Integer> dbIdList = new ArrayList<>();
    ArrayList<String> dbPkNameList = new ArrayList<>();
    int countDb = 0;
    /**
     * Stays 0 when no row's package name matches appDetail.
     */
    int idDb = 0;

    // Update checker
    UpdateChecker checker;

    // AdMob Native Templates
    private NativeAd nativeAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        // Initiate variables
        icon = findViewById(R.id.app_icon);
        name = findViewById(R.id.app_name);
        version = findViewById(R.id.app_version);
        apk = findViewById(R.id.app_apk);
        updateMain = findViewById(R.id.updateMain);
        updateSubMain = findViewById(R.id.updateSubMain);
        googleplay = findViewById(R.id.id_card);
        // The card is disabled and its click listener below is empty, so it does nothing.
        googleplay.setEnabled(false);
        start = findViewById(R.id.start_card);
        update = findViewById(R.id.update_card);
        uninstall = findViewById(R.id.uninstall_card);
        ib_back = findViewById(R.id.ib_back);

        // Add onClick listener to the ib_back button
        ib_back.setOnClickListener(view -> {
            // Create an Intent to go back to the ListUpdateActivity
            Intent intent = new Intent(AppUpdateActivity.this, ListUpdateActivity.class);
            startActivity(intent);
            finish(); // Finish the current activity to remove it from the stack
            // animation transition
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        });

        // AdMob Native Templates
        adRequest = new AdRequest.Builder().build();
        // The ad load starts before the intent extras are read and does not depend on the package
        // shown.
        loadAdNativeTemplates();

        // Get intent variable
        appDetail = getIntent().getStringExtra("DetailAPK");
        // appDetail is the package name used for the lookup, the database match, launch, store and
        // uninstall. listTitle selects which cards show.
        listTitle = getIntent().getStringExtra("listTitle");

        // Database
        dbUpdate = new SQLite(this);
        // All rows are read, and countDb bounds the matching loop below.
        List<SQLiteData> items = dbUpdate.getAllitems();
        // Get Db Number of rows
        countDb = items.size();
        for (SQLiteData item : items) {
            dbIdList.add(item.getId());
            dbPkNameList.add(item.getPkName());
        }
        // Find ID number according to the package name
        if (dbPkNameList != null) {
            // When several rows share the package name, the last one wins. For example, rows (3,
            // "a") and (7, "a") with appDetail "a" give idDb = 7.
            for (int i=0; i<countDb; i++) {
                if (dbPkNameList.get(i).equals(appDetail)) {
                    idDb = dbIdList.get(i);
                }
            }
        }

        // listTitle must be present, since equals is called on it. A title matching none of the
        // three strings leaves the layout's own visibility in place.
        if (listTitle.equals("Application List") || listTitle.equals("Update List")) {
            // Receive
            googleplay.setEnabled(false);
            // Open
            start.setVisibility(View.VISIBLE);

            // Unsinstall
            uninstall.setVisibility(View.VISIBLE);
        } else if (listTitle.equals("System List")) {
            // System packages get neither the open nor the uninstall action.
            googleplay.setEnabled(false);
            start.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
        }

        // Get manager
        manager = getPackageManager();

        // Get package info
        try {
            // A package that is no longer installed closes the screen.
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            // Returning here also skips setting the listeners and the remote config fetch, all of
            // which read info.
            return;
        }

        // If the icon lookup fails, drawable stays null and the image view is cleared.
        Drawable drawable = null;
        try {
            drawable = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(drawable);

        // Setup text value
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppUpdateActivity.this, R.style.MyDialogThemeApp);
                // The label is loaded from the package manager three times to build one message.
                dialogBuilder.setMessage("Launch " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "\n\n" +
                        "This function redirect you to application " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "." + "\n\n" +
                        "Are you sure you want to open application " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "?");
                dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry, and the catch prints any NullPointerException
                            // instead of ending the screen.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appDetail);
                            startActivity(launchIntent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppUpdateActivity.this, R.style.MyDialogThemeApp);
                dialogBuilder.setMessage("Update" + "\n\n" +
                        "This function redirect you to google play store page for update your app." + "\n\n" +
                        "Are you sure you want to open google play store?");
                dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete record
                        dbUpdate.deleteitem(idDb);
                        // The row is removed before the store opens, whether or not the user then
                        // updates. When no row matched, idDb is 0.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                        }catch (ActivityNotFoundException anfe) {
                            // Used when no installed app handles the market scheme, which surfaces
                            // as ActivityNotFoundException.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                        }
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppUpdateActivity.this, R.style.MyDialogThemeApp);
                dialogBuilder.setMessage("Uninstall " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "\n\n" +
                        "This function redirect you to uninstall " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "." + "\n\n" +
                        "Are you sure you want to uninstall " + info.applicationInfo.loadLabel(getPackageManager()).toString() + "?");
                dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        intent.setData(Uri.parse("package:" + appDetail));
                        // Asks the uninstaller to return a result code, which onActivityResult
                        // then checks.
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            }
        });

        // Fetch Remote Config
        // Initialize Firebase Remote Config.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Define Firebase Remote Config Settings.
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();
        // Define default config values. Defaults are used when fetched config values are not
        // available. Eg: if an error occurred fetching values from the server.
        mFirebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Called last, after info and the update card are ready, because the completion callback
        // uses both.
        fetchRemote();
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String sUrl;
    /**
     * Remote Config key whose string value is passed to UpdateChecker as the URL.
     */
    private static final String URL_SCAN = "is_url_scan";

    private void fetchRemote() {
        // With the minimum fetch interval set to 0 in onCreate, each call asks the server instead
        // of reusing cached values. The listener runs on the main thread, so it can touch views
        // directly.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True only if newly fetched values were activated. It is only logged,
                            // and the URL is read either way.
                            boolean updated = task.getResult();
                            Log.d("ListUpdateActivity", "Config params updated: " + updated);
                            sUrl = mFirebaseRemoteConfig.getString(URL_SCAN);

                            // A new checker is made per fetch. The activity serves as both its
                            // context and its result receiver, so its result arrives through one
                            // of the return methods below.
                            checker = new UpdateChecker(AppUpdateActivity.this, AppUpdateActivity.this);
                            checker.start(info.versionName, appDetail, sUrl);
                        } else {
                            // A failed fetch sets the same state that returnNetworkError sets.
                            updateMain.setText("No Update");
                            updateSubMain.setText("Network Error");
                            update.setEnabled(false);
                            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
                        }
                    }
                });
    }

    @Override
    public void returnUpdate() {
        // The only result that enables the update card, and so the only way the store dialog
        // becomes reachable.
        updateMain.setText("New Update Avaliable");
        updateSubMain.setText("Click Update Now");
        update.setEnabled(true);
        updateSubMain.setTextColor(Color.BLACK);
        update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
    }

    @Override
    public void returnNoUpdate() {
        updateMain.setText("No Update");
        // Shows the installed version name read from info.
        updateSubMain.setText("Last Version: " + info.versionName);
        update.setEnabled(false);
        update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    public void returnStoreError() {
        updateMain.setText("No Update");
        // Same disabled, gray state as the other failure results, with its own subtitle.
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // RESULT_OK means the package was removed, so its detail screen closes. On cancel the
            // screen stays.
            if (resultCode == Activity.RESULT_OK) {
                Log.i("App", "OK");
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("App","CANCEL");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to a fresh ListUpdateActivity, the same as the ib_back button.
        startActivity(new Intent(AppUpdateActivity.this, ListUpdateActivity.class));
        finish();
        //animation transition
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    // AdMob Native Templates
    private void loadAdNativeTemplates() {
        AdLoader adLoader =
                new AdLoader.Builder(this, getResources().getString(R.string.id_ads_native))
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd ad) {
                                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                                        // The template is looked up each time an ad arrives and is
                                        // made visible only then. If loading fails, nothing
                                        // changes.
                                        TemplateView template = findViewById(R.id.my_template);

                                        template.setStyles(styles);

                                        template.setNativeAd(ad);

                                        template.setVisibility(View.VISIBLE);
                                    }
                                })
                        .build();

        // Uses the request built in onCreate just before this method is called.
        adLoader.loadAd(adRequest);
    }

    /**
     * The Tenjin connect call runs on every resume, not once per screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tenjin SDK
        TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY").connect();
    }
}
