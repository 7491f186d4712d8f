/*
 * Shows a consent screen where the user agrees to a storage or media read permission. On a grant
 * it records login through PersistentUser, opens MainActivity and closes itself. The privacy and
 * terms links open in an external viewer, and declining closes the screen without recording
 * anything. An interstitial ad starts loading in onCreate, and the shared intAd field holds it
 * from load until it is dismissed or fails to show. The grant path shows the ad only if that load
 * has already finished.
 */
package com.melbetia.updatesoftwareappchecker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;

public class AppPermissionsActivity extends AppCompatActivity {

    private TextView Privacy, TermsService;
    /**
     * Request code that onRequestPermissionsResult checks for. onAgree passes it both to the
     * system request and to its own direct call, so both paths reach one handler.
     */
    private static final int REQUEST_PERMISSION = 24;

    private AdRequest adRequest;
    /**
     * Non-null only between a finished load and the ad's dismissal or failed show. The grant path
     * checks it before showing.
     */
    private InterstitialAd intAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_permissions);

        // The completion listener is empty, and the ad load below starts at once without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // loadAdInterstitial reads this field, so it must be built before that call.
        adRequest = new AdRequest.Builder().build();
        loadAdInterstitial();

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        Privacy = findViewById(R.id.Privacy);
        Privacy.setPaintFlags(textPaint.getColor());
        // This call replaces whatever the previous line set, so only underline stays on.
        Privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        Privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The policy link string is opened by whichever app handles ACTION_VIEW for it,
                // and the slide transition is applied to that switch.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.uag_policy_link))));
                //animation transition
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        TermsService = findViewById(R.id.TermsService);
        TermsService.setPaintFlags(textPaint.getColor());
        // As with Privacy, this second call replaces the flags set on the line before, so only
        // underline remains.
        TermsService.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        TermsService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.uag_terms_link))));
                //animation transition
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * API 33 replaced READ_EXTERNAL_STORAGE with READ_MEDIA_IMAGES, so the permission asked for
     * depends on the SDK level. If it is already granted, no request is made and the granted
     * result is handled at once.
     */
    public void onAgree(View view) {
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
            } else {
                // Passing a one-element granted array sends control down the same success path as
                // a real system grant, so login and navigation happen on the first tap.
                onRequestPermissionsResult(REQUEST_PERMISSION, new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            }
        }else{
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {
                                Manifest.permission.READ_MEDIA_IMAGES},
                        REQUEST_PERMISSION);
            } else {
                onRequestPermissionsResult(REQUEST_PERMISSION, new String[] {
                        Manifest.permission.READ_MEDIA_IMAGES}, new int[] {PackageManager.PERMISSION_GRANTED});
            }
        }
    }

    /**
     * Closes without calling PersistentUser, so nothing is recorded and the screen appears again
     * next time.
     */
    public void onDecline(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to the superclass only.
        if (requestCode == REQUEST_PERMISSION) {
            // if request is cancelled, the result arrays are empty
            if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            // Login is recorded only after a grant. The next screen is started before this one
            // finishes, so the user returns to MainActivity rather than here.
            PersistentUser.setLogin(this);
            startActivity(new Intent(AppPermissionsActivity.this, MainActivity.class));
            finish();

            // Display ads
            if (intAd != null) {
                // If the load has not finished or has failed, intAd is null and navigation goes
                // ahead with no ad.
                intAd.show(this);
            }
            //animation transition
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Makes one load per call, and onCreate calls it once. After a shown ad is dismissed, intAd
     * stays null and nothing is reloaded for this screen.
     */
    public void loadAdInterstitial() {
        // Load an ad
        InterstitialAd.load(this,getResources().getString(R.string.id_ads_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The intAd reference will be null until
                        // an ad is loaded.
                        intAd = interstitialAd;

                        // Both clearing callbacks drop the reference so the same ad object is
                        // never shown a second time.
                        intAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                intAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                intAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    // A failed load leaves intAd null, so a later grant skips the show step.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        intAd = null;
                        String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }

                });
    }

}
