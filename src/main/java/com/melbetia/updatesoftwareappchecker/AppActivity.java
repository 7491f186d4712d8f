/*
 * Shows details for one installed package, whose name arrives in the "DetailAPK" intent extra, and
 * offers to launch it, uninstall it or open its store page, each behind a confirmation dialog.
 * onCreate binds the views, starts loading a native ad, scans the stored update rows for this
 * package's row id, sets which cards show from the "listTitle" extra, and loads the PackageInfo,
 * closing the screen if the package is missing. It then fetches remote config. On success, an
 * UpdateChecker receives the installed version, the package name and the fetched URL, and reports
 * back through the four UpdateCheckerResult callbacks, which set the update card's text, colour
 * and enabled state. Uninstall outcomes return through onActivityResult.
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

/**
 * Serves as both the context and the result listener of its own UpdateChecker, so the return*
 * callbacks below are how a check outcome reaches this screen's views.
 */
public class AppActivity extends Activity implements UpdateCheckerResult {

    /**
     * Remote config key whose string value becomes sUrl, the URL passed to the update check.
     */
    private static final String URL_SCAN = "is_url_scan";
    AdRequest adRequest;
    TextView apk;
    /**
     * Package name taken from the intent, used for every PackageManager lookup and for the launch,
     * store and uninstall targets.
     */
    String appDetail;
    UpdateChecker checker;
    SQLite dbUpdate;
    CardView googleplay;
    ImageButton ib_back;
    ImageView icon;
    /**
     * Filled in onCreate before any listener is attached; the dialogs, the update check and
     * returnNoUpdate all read its label or versionName.
     */
    PackageInfo info;
    String listTitle;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    PackageManager manager;
    TextView name;
    private String sUrl;
    CardView start;
    CardView uninstall;
    CardView update;
    TextView updateMain;
    TextView updateSubMain;
    TextView version;
    /**
     * Passed to startActivityForResult for the uninstall intent and matched again in
     * onActivityResult.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    boolean checkShowAdsFull = true;
    /**
     * Parallel to dbPkNameList: index i in both lists describes the same stored row, in the order
     * getAllitems returned them.
     */
    ArrayList<Integer> dbIdList = new ArrayList<>();
    ArrayList<String> dbPkNameList = new ArrayList<>();
    /**
     * Row count from getAllitems, used as the bound when scanning the two lists.
     */
    int countDb = 0;
    /**
     * Id of the stored row whose package name equals appDetail; it stays 0 when no row matches,
     * and that is the value later passed to deleteitem.
     */
    int idDb = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        this.icon = findViewById(R.id.app_icon);
        this.name = findViewById(R.id.app_name);
        this.version = findViewById(R.id.app_version);
        this.apk = findViewById(R.id.app_apk);
        this.updateMain = findViewById(R.id.updateMain);
        this.updateSubMain = findViewById(R.id.updateSubMain);
        this.googleplay = findViewById(R.id.id_card);
        this.googleplay.setEnabled(false);
        this.start = findViewById(R.id.start_card);
        this.update = findViewById(R.id.update_card);
        this.uninstall = findViewById(R.id.uninstall_card);
        this.ib_back = findViewById(R.id.ib_back);
        // The completion listener is empty and the ad load starts right after this call without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.adRequest = new AdRequest.Builder().build();
        loadAdNativeTemplates();
        this.appDetail = getIntent().getStringExtra("DetailAPK");
        this.listTitle = getIntent().getStringExtra("listTitle");
        this.dbUpdate = new SQLite(this);
        List<SQLiteData> allitems = this.dbUpdate.getAllitems();
        this.countDb = allitems.size();
        for (SQLiteData data : allitems) {
            this.dbIdList.add(data.getId());
            this.dbPkNameList.add(data.getPkName());
        }
        if (this.dbPkNameList != null) {
            // The scan does not stop at the first hit, so with duplicates the last match wins;
            // rows (3,"a") and (7,"a") with appDetail "a" leave idDb at 7.
            for (int i = 0; i < this.countDb; i++) {
                if (this.dbPkNameList.get(i).equals(this.appDetail)) {
                    this.idDb = this.dbIdList.get(i);
                }
            }
        }
        // "Application List" and "Update List" show the start and uninstall cards, "System List"
        // hides them, and any other title leaves the layout's own visibility.
        if (!this.listTitle.equals("Application List") && !this.listTitle.equals("Update List")) {
            if (this.listTitle.equals("System List")) {
                this.googleplay.setEnabled(false);
                this.start.setVisibility(View.GONE);
                this.uninstall.setVisibility(View.GONE);
                this.checkShowAdsFull = false;
            }
        } else {
            this.googleplay.setEnabled(false);
            this.start.setVisibility(View.VISIBLE);
            this.uninstall.setVisibility(View.VISIBLE);
            this.checkShowAdsFull = true;
        }
        this.manager = getPackageManager();
        try {
            // A missing package ends the screen here, before any listener or the config fetch is
            // set up, so nothing later reads an unset info.
            this.info = this.manager.getPackageInfo(this.appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Drawable drawable = null;
        try {
            // If the icon lookup fails, drawable stays null and setImageDrawable(null) leaves the
            // image view empty.
            drawable = getPackageManager().getApplicationIcon(this.appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.icon.setImageDrawable(drawable);
        this.name.setText(this.info.applicationInfo.loadLabel(getPackageManager()).toString());
        this.version.setText(this.info.versionName);
        this.apk.setText(this.appDetail);
        this.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppActivity.this.finish();
                // Called after finish so the closing uses the slide-out animation; onBackPressed
                // uses the same pair.
                AppActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        this.googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this, R.style.MyDialogThemeApp);
                // Builds the message from the app's current label, loaded from the package manager
                // each time the dialog opens.
                builder.setMessage("Launch " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + "\n\nThis function redirect you to application " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + ".\n\nAre you sure you want to open application " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + "?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launcher entry; the catch below is there for a NullPointerException
                            // on that path.
                            Intent launchIntentForPackage = AppActivity.this.getPackageManager().getLaunchIntentForPackage(AppActivity.this.appDetail);
                            AppActivity.this.startActivity(launchIntentForPackage);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        this.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this, R.style.MyDialogThemeApp);
                builder.setMessage("Update\n\nThis function redirect you to google play store page for update your app.\n\nAre you sure you want to open google play store?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The stored row is deleted as soon as the user confirms, before either
                        // store intent is tried.
                        AppActivity.this.dbUpdate.deleteitem(AppActivity.this.idDb);
                        try {
                            // The market scheme targets an installed store app; an
                            // ActivityNotFoundException means none handles it, so the web details
                            // page for the same id is opened instead.
                            AppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppActivity.this.appDetail)));
                        } catch (ActivityNotFoundException e) {
                            AppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppActivity.this.appDetail)));
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        this.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this, R.style.MyDialogThemeApp);
                builder.setMessage("Uninstall " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + "\n\nThis function redirect you to uninstall " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + ".\n\nAre you sure you want to uninstall " + AppActivity.this.info.applicationInfo.loadLabel(AppActivity.this.getPackageManager()).toString() + "?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The package URI names the app to remove, and EXTRA_RETURN_RESULT asks
                        // the system to send a result code back, which onActivityResult reads
                        // under UNINSTALL_REQUEST_CODE.
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        intent.setData(Uri.parse("package:" + AppActivity.this.appDetail));
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        AppActivity.this.startActivityForResult(intent, AppActivity.this.UNINSTALL_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A zero minimum interval lets every fetch go to the server instead of reusing a cached
        // result.
        this.mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        // Defaults from the XML resource give URL_SCAN a value until fetched values are activated.
        this.mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemote();
    }



    private void fetchRemote() {
        // fetchAndActivate is asynchronous, so this listener runs after onCreate has returned; the
        // Boolean result reports whether new values were activated, and success holds either way.
        this.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Log.d("ListUpdateActivity", "Config params updated: " + task.getResult());
                    // The fetched value is handed to the checker as the lookup URL.
                    AppActivity.this.sUrl = AppActivity.this.mFirebaseRemoteConfig.getString(URL_SCAN);
                    // The checker is built with this activity as context and listener before the
                    // static start call receives the version, the package name and the URL.
                    AppActivity.this.checker = new UpdateChecker(AppActivity.this, AppActivity.this);
                    UpdateChecker.start(AppActivity.this.info.versionName, AppActivity.this.appDetail, AppActivity.this.sUrl);
                } else {
                    // Fetch failure gives the same update card state that returnNetworkError sets.
                    AppActivity.this.updateMain.setText("No Update");
                    AppActivity.this.updateSubMain.setText("Network Error");
                    AppActivity.this.update.setEnabled(false);
                    AppActivity.this.update.setCardBackgroundColor(AppActivity.this.getResources().getColor(R.color.gray, AppActivity.this.getTheme()));
                }
            }
        });
    }

    @Override
    public void returnUpdate() {
        // The only callback that enables the update card and turns it green, which makes the store
        // dialog reachable.
        this.updateMain.setText("New Update Avaliable");
        this.updateSubMain.setText("Click Update Now");
        this.update.setEnabled(true);
        // It is the only text colour change, so it persists for this screen once an update is
        // found.
        this.updateSubMain.setTextColor(Color.BLACK);
        this.update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
    }

    @Override
    public void returnNoUpdate() {
        // Shows the installed versionName taken from info.
        this.updateMain.setText("No Update");
        this.updateSubMain.setText("Last Version: " + this.info.versionName);
        this.update.setEnabled(false);
        this.update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    public void returnNetworkError() {
        // Sets the same texts and gray disabled card as a failed config fetch.
        this.updateMain.setText("No Update");
        this.updateSubMain.setText("Network Error");
        this.update.setEnabled(false);
        this.update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    public void returnStoreError() {
        // Differs from returnNetworkError only in its sub-text.
        this.updateMain.setText("No Update");
        this.updateSubMain.setText("Store Error");
        this.update.setEnabled(false);
        this.update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are passed to super and otherwise ignored.
        if (requestCode == this.UNINSTALL_REQUEST_CODE) {
            // On RESULT_OK the package is gone, so this screen closes. On RESULT_CANCELED the
            // screen stays open.
            if (resultCode == RESULT_OK) {
                Log.i("App", "OK");
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("App", "CANCEL");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the slide animation pair gives the same closing
        // transition as the back button in the layout.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    private void loadAdNativeTemplates() {
        // The native ad unit id comes from string resources; until an ad loads, the template keeps
        // the visibility the layout gave it.
        new AdLoader.Builder(this, getResources().getString(R.string.id_ads_native)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Uses a default template style with nothing set, then shows the ad in the
                // template view.
                NativeTemplateStyle build = new NativeTemplateStyle.Builder().build();
                TemplateView templateView = AppActivity.this.findViewById(R.id.my_template);
                templateView.setStyles(build);
                templateView.setNativeAd(nativeAd);
                templateView.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(this.adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects again on every resume, not only on first creation, so each return to this
        // screen calls connect.
        TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY").connect();
    }
}
