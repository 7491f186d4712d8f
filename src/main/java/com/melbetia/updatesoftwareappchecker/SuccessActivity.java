/*
 * Shows the completion screen after a scan. It writes the package names passed in by the starting
 * intent into the local SQLite table, then loads an interstitial and a native ad. The done button,
 * the back icon and system back each go to the update list screen when the package list has
 * entries, or to the main screen when it is empty. An interstitial, once loaded, is held in intAd
 * and shown right after the next screen is started; the ad callbacks set it back to null, so a
 * null check decides whether anything is shown.
 */
package com.melbetia.updatesoftwareappchecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;

public class SuccessActivity extends Activity {
    ImageView ib_back;
    TextView doneBtn;
    SQLite dbUpdate;
    /**
     * Package names from the starting intent; afterwards only its size is checked to pick the next
     * screen, and the back icon also forwards the whole list.
     */
    ArrayList<String> updateListPK;
    RelativeLayout btnShowUpdate;
    LinearLayout layoutAds, layoutCompleted;
    /**
     * Built once in onCreate and shared by the interstitial and native loaders.
     */
    AdRequest adRequest;

    /**
     * Null until an interstitial loads, and reset to null when one fails to load, fails to show or
     * is dismissed.
     */
    private InterstitialAd intAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // The completion listener is empty, so nothing waits for initialization and the ad loads
        // below are issued right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Must be assigned before the two load calls below, since both read this field.
        adRequest = new AdRequest.Builder().build();

        loadAdInterstitial();

        loadNativeAds();

        layoutCompleted = findViewById(R.id.layout_completed);

        dbUpdate = new SQLite(this);
        // Dropping and recreating the table first leaves it holding exactly this intent's names,
        // one row per entry in list order; a repeated name becomes a separate row.
        dbUpdate.clearDatabase(); // clear previous data
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");
        int num = updateListPK.size();
        for (int i = 0; i < num; i++) {
            String pkName = updateListPK.get(i);
            dbUpdate.addItem(new SQLiteData(pkName));
        }

        layoutAds = findViewById(R.id.ads_layout2);

        doneBtn = findViewById(R.id.clean_up_tv_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means nothing needs updating, so the user returns to the main
                // screen; otherwise the update list opens.
                if (updateListPK.size() == 0) {
                    Intent intent = new Intent(SuccessActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    // Skipped when no ad has loaded yet or the last one was already shown or
                    // failed.
                    if (intAd != null) {
                        intAd.show(SuccessActivity.this);
                    }

                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                } else {
                    Intent intent = new Intent(SuccessActivity.this, ListUpdateActivity.class);
                    startActivity(intent);
                    finish();

                    if (intAd != null) {
                        intAd.show(SuccessActivity.this);
                    }

                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

                }
            }
        });
        ib_back = findViewById(R.id.ib_back);
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListPK.size() == 0) {
                    Intent intent = new Intent(SuccessActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    if (intAd != null) {
                        intAd.show(SuccessActivity.this);
                    }

                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                } else {
                    Intent intent = new Intent(SuccessActivity.this, ListUpdateActivity.class);
                    // Unlike the other routes to the list screen, this one passes the package list
                    // along as an extra.
                    intent.putStringArrayListExtra("PkListUpdate", updateListPK);
                    startActivity(intent);
                    finish();

                    if (intAd != null) {
                        intAd.show(SuccessActivity.this);
                    }

                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }

            }
        });

        btnShowUpdate = findViewById(R.id.btn_show_update);
        btnShowUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list this button stays on this screen and only shows a toast, and
                // no ad is shown on this path.
                if (updateListPK.size() == 0) {
                    Toast.makeText(SuccessActivity.this, "No application update list.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SuccessActivity.this, ListUpdateActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same routing as the done button.
        super.onBackPressed();

        if (updateListPK.size() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            if (intAd != null) {
                intAd.show(this);
            }

            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else {
            Intent intent = new Intent(this, ListUpdateActivity.class);
            startActivity(intent);
            finish();

            if (intAd != null) {
                intAd.show(this);
            }

            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    //Loading ads
    public void loadAdInterstitial() {
        InterstitialAd.load(this, this.getResources().getString(R.string.id_ads_interstitial), this.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Kept in the field so the navigation handlers can show it later.
                intAd = interstitialAd;

                intAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        intAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared so a dismissed ad is not shown a second time.
                        intAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null, so later navigation simply shows no ad.
                intAd = null;

                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    public void loadNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(this, this.getResources().getString(R.string.id_ads_native))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        // The template view is looked up only when an ad arrives, and it becomes
                        // visible only then.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);

                    }
                })
                .build();

        adLoader.loadAd(adRequest);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Tenjin SDK. App Analytics
        TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        // Runs on every resume, not just after the first create.
        instance.connect();
    }
}
