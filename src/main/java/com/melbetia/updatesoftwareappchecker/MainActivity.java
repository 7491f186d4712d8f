/*
 * Runs the app's home screen. onCreate inflates the layout and starts a native ad load. It also
 * requests an in-app review up front, then wires the rating card, navigation drawer, storage gauge
 * and feature buttons. Four features, reachable from buttons and from drawer positions 0, 2, 3 and
 * 4, share one gate: until PersistentUser records policy acceptance, a consent dialog appears, and
 * only accepting stores the flag, opens the target activity and finishes this one. The
 * phone-details entry confirms and then opens the system device-info screen. reviewInfo is written
 * by the review request's callback and read by showRatingDialog, which uses a local rating dialog
 * while it is still null.
 */
package com.melbetia.updatesoftwareappchecker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.melbetia.updatesoftwareappchecker.info.SysInfo;
import com.melbetia.updatesoftwareappchecker.navigation.DrawerCallbacks;
import com.melbetia.updatesoftwareappchecker.navigation.NavigationDrawerFragment;
import com.melbetia.updatesoftwareappchecker.ratingstar.FiveStarsDialog;
import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;
import com.melbetia.updatesoftwareappchecker.waveview.WaveLoadingView;
import com.tenjin.android.TenjinSDK;

/**
 * Implements DrawerCallbacks so the NavigationDrawerFragment set up in onCreate can report taps to
 * onNavigationDrawerItemSelected. Nearly every field is a view reference assigned in onCreate, so
 * any handler that touches them only works after onCreate has run.
 */
public class MainActivity extends AppCompatActivity implements DrawerCallbacks {

    Toolbar mToolbar;
    NavigationDrawerFragment mNavigationDrawerFragment;
    ImageView btnListApp, btnListSystem, btnCheckAll, btnPhoneStatus, btnListUpdate;
    WaveLoadingView mWaveLoadingViewStorage;
    /**
     * Holds the free-space share as a whole percentage from 0 upward, computed once in onCreate
     * and also used to pick the wave colour band.
     */
    long storageTotal = 0L;
    CardView cardLike;
    ImageView imgLike, imgDislike;
    TextView policyButton;
    /**
     * Built once in onCreate and reused by loadAdNativeTemplates; it stays null until that
     * assignment runs.
     */
    AdRequest adRequest;
    TextView vendorTextview;
    /**
     * Shared between the up-front review request in onCreate and the launch in showRatingDialog.
     */
    private ReviewManager reviewManager;
    /**
     * Null until the asynchronous requestReviewFlow task succeeds; showRatingDialog branches on
     * this to choose the Play review flow or the local dialog.
     */
    private ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adRequest = new AdRequest.Builder().build();
        loadAdNativeTemplates();
        // Create a ReviewManager instance
        reviewManager = ReviewManagerFactory.create(this);

        // Request a ReviewInfo object
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // The review flow is requested up front so showRatingDialog can launch it without waiting.
        // If the task fails or has not finished when the user taps like, reviewInfo stays null and
        // showRatingDialog falls back to the local rating dialog.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // If successful, store the ReviewInfo object for later use
                reviewInfo = task.getResult();
            }
        });

        //CardViewLike
        cardLike = findViewById(R.id.card_like);
        // The flag is set by a dislike tap, by either branch of showRatingDialog, so once the user
        // reacts in any way the card stays hidden on every later launch.
        if (PersistentUser.isStarRating(this)) {
            cardLike.setVisibility(View.GONE);
        } else {
            cardLike.setVisibility(View.VISIBLE);
        }
        imgLike = findViewById(R.id.img_like);
        // A like tap hands off to showRatingDialog, which both records the rating flag and hides
        // the card on whichever path it takes.
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });

        imgDislike = findViewById(R.id.img_dislike);
        imgDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dislike sets the same flag as like, so the card is not shown again, but no
                // rating dialog or review flow is started.
                PersistentUser.setStarRating(MainActivity.this);
                cardLike.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Thank you", Toast.LENGTH_SHORT).show();
            }
        });
        mToolbar = findViewById(R.id.toolbar_actionbar);
        // Looks the drawer up through the platform FragmentManager and casts it; the cast throws
        // ClassCastException if the fragment_drawer entry is not a NavigationDrawerFragment. setup
        // receives the drawer layout and toolbar so it can attach them.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolbar);

        //Progress Storage
        mWaveLoadingViewStorage = findViewById(R.id.waveLoadingViewStorage);
        mWaveLoadingViewStorage.setAnimDuration(3000);

        // Both values are labelled as MB in the bottom title below and feed the percentage that
        // follows.
        long totalMemory = SysInfo.getTotalMemoryMB(this);
        long availMemory = SysInfo.getAvailMemoryMB(this);
        // Integer division of free space by total, scaled to percent and truncated: free 3000 and
        // total 8000 give 300000 / 8000 = 37. totalMemory must be nonzero, because long division
        // by zero throws ArithmeticException.
        storageTotal = ((availMemory * 100) / totalMemory);
        // The narrowing cast keeps the value unchanged for any result within int range, which
        // covers every percentage.
        mWaveLoadingViewStorage.setProgressValue((int) storageTotal);
        mWaveLoadingViewStorage.setCenterTitle((int) storageTotal + "%");
        mWaveLoadingViewStorage.setTopTitle("Storage");
        // Shows the raw figures behind the percentage, for example "3000 MB / 8000 MB".
        mWaveLoadingViewStorage.setBottomTitle(availMemory + " MB / " + totalMemory + " MB");
        // Because storageTotal is a whole number, the branches cover up to 25, 26 to 50, 51 to 75
        // and above 75, and each value lands in exactly one band. The value 37 from the earlier
        // example selects color_progress_wave_2.
        if (storageTotal <= 25) {
            mWaveLoadingViewStorage.setWaveColor(getResources().getColor(R.color.color_progress_wave_1));
        } else if (storageTotal > 25 && storageTotal <= 50) {
            mWaveLoadingViewStorage.setWaveColor(getResources().getColor(R.color.color_progress_wave_2));
        } else if (storageTotal > 50 && storageTotal <= 75) {
            mWaveLoadingViewStorage.setWaveColor(getResources().getColor(R.color.color_progress_wave_3));
        } else if (storageTotal > 75) {
            mWaveLoadingViewStorage.setWaveColor(getResources().getColor(R.color.color_progress_wave_4));
        }

        //btnListApp
        btnListApp = findViewById(R.id.btn_list_app);
        // Opens ListApplicationActivity, behind the policy consent gate.
        btnListApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the policy flag has not been stored yet, the dialog must be accepted before
                // the target opens. Once accepted, later taps skip straight to the else branch.
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    // Accepting stores the flag before navigating, so this dialog never appears
                    // again for any gated entry, button or drawer.
                    builder.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListApplicationActivity.class);
                            startActivity(intent);
                            // finish() removes this screen from the back stack, so back from the
                            // target does not return here. overridePendingTransition is then
                            // called to set the slide animation for the switch.
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    // Deny only dismisses the dialog: no flag is stored and the user stays on this
                    // screen, so the next tap asks again.
                    builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // The flag is already set, so the target opens directly with the same finish
                    // and slide animation as the accept path.
                    Intent intent = new Intent(MainActivity.this, ListApplicationActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        });
        //btnListSystem
        btnListSystem = findViewById(R.id.btn_list_system);
        // Same consent gate as the list-app button, but the target is ListSystemActivity.
        btnListSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListSystemActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ListSystemActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }

            }
        });
        //btnCheckAll
        btnCheckAll = findViewById(R.id.btn_check_all);
        // Same consent gate, with ScanActivity as the target; drawer position 0 leads to the same
        // place.
        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }

            }
        });
        //btnPhoneStatus
        btnPhoneStatus = findViewById(R.id.btn_phone_status);
        // Not gated by the policy flag; the user only confirms leaving for the system screen.
        btnPhoneStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                builder.setMessage("Phone Details\n\n" +
                        "This function redirect you to system phone details screen.\n\n" +
                        "Are you sure you want to open system phone details screen?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK puts the settings screen in its own task.
                            // This activity is not finished, so returning from settings lands back
                            // here.
                            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        //btnListUpdate
        btnListUpdate = findViewById(R.id.btn_list_update);
        // Same consent gate, with ListUpdateActivity as the target; drawer position 4 mirrors it.
        btnListUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListUpdateActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ListUpdateActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }

            }
        });
        policyButton = findViewById(R.id.license_button);
        // Opens the policy URL stored in a string resource; drawer position 6 opens the same link.
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create an Intent to open the link in a web browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.uag_policy_link)));
                // No exception handling here, so if no installed app handles ACTION_VIEW for the
                // URL, startActivity throws ActivityNotFoundException. This activity is not
                // finished, so back returns here.
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        vendorTextview = findViewById(R.id.vendor_textview);
        // Joins two string resources with a single space between them.
        vendorTextview.setText(getResources().getString(R.string.about_vendor) + " " + getResources().getString(R.string.developers_name));
    }

    /**
     * Called from the like button. If the up-front request has already produced reviewInfo, it
     * launches the Play review flow; otherwise it shows the local FiveStarsDialog instead.
     */
    public void showRatingDialog() {
        // reviewInfo is null both when the request failed and when it has not finished yet, so a
        // quick tap right after launch also takes the local-dialog branch.
        if (reviewInfo != null) {
            // Launch the review flow
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            // The flag and the card are updated only inside the completion listener, so the card
            // stays visible until the flow task finishes.
            flow.addOnCompleteListener(task -> {
                // The flow has finished; mark as rated regardless of the result.
                PersistentUser.setStarRating(MainActivity.this);
                cardLike.setVisibility(View.GONE);
            });
        } else {
            // In this branch the flag is stored and the card hidden before the dialog appears, so
            // closing the dialog without rating still keeps the card away for good.
            PersistentUser.setStarRating(MainActivity.this);
            cardLike.setVisibility(View.GONE);

            // Built with the feedback email string resource and this activity as context, then
            // configured through its chained setters and shown via showAfter(0).
            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, getText(R.string.feedback_support_email).toString());
            fiveStarsDialog.setTitle("Rate your experience")
                    .setRateText("How would you rate our app?")
                    .setForceMode(false)
                    .setUpperBound(4)
                    .showAfter(0);
        }


    }

    /**
     * Builds an AdLoader for the native ad unit ID kept in a string resource and starts one load
     * using the shared adRequest. A loaded ad is rendered into the layout's TemplateView.
     */
    private void loadAdNativeTemplates() {

        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.id_ads_native))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        // The lookup happens in the callback, after setContentView has run. The
                        // template is made visible only here, so if no ad loads it keeps the
                        // visibility the layout gives it.
                        TemplateView template = findViewById(R.id.my_template);
                        // Styles are set before the ad is attached, using a default
                        // NativeTemplateStyle with no custom values.
                        template.setStyles(styles);
                        template.setNativeAd(ad);
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        // Relies on adRequest already being assigned; onCreate builds it just before calling this
        // method.
        adLoader.loadAd(adRequest);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                // Same consent gate as the check-all button, opening ScanActivity.
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                // AlertDialog.show does not block, so the drawer closes right away, whether the
                // consent dialog is still open or the activity has already been finished.
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 1:
                // Declared directly in the switch block, whose scope covers every case, so the
                // later cases use differently named builders to avoid a clashing declaration.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                builder.setMessage("Phone Details\n\n" +
                        "This function redirect you to system phone details screen.\n\n" +
                        "Are you sure you want to open system phone details screen?");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Unlike the gated cases, this path does not close the drawer, so it stays open
                // behind the dialog and after returning from settings.
                break;
            case 2:
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    // Uses the name builder1 because builder, declared in case 1, is still in
                    // scope in this case.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder1.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder1.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListApplicationActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder1.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ListApplicationActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                // Runs after either branch, as in case 0.
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 3:
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    // Named builder2; declaring it inside this if block keeps its scope local, so
                    // case 4 can reuse the same name in its own block.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder2.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder2.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListSystemActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder2.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ListSystemActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                mNavigationDrawerFragment.closeDrawer();
                break;

            case 4:
                if (!PersistentUser.isPolicyPrivacy(MainActivity.this)) {
                    // Legal reuse of builder2, since case 3's declaration ended with its if block.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogThemeApp);
                    builder2.setMessage("User Data Policy\n\n" +
                            "To identify apps with pending updates, the Update Apps - Software Checker feature fetches the package names of all apps on the users device and puts them on our acmeapps servers.\n\n" +
                            "We only take all app package names on the user's device to find the latest version of the app. When it gets the latest version of the app, it will notify users of any apps that are not the latest and want to update.\n\n" +
                            "This data is  completely safe with end-to-end encryption and no-logs secure. We do not share this data with any third-party in no shape or form.\n\n" +
                            "Due to changing Google Policies, we will prompt our users to accept this inside the app. They will be able to use the Update Apps - Software Checker feature only after they accept.");
                    builder2.setPositiveButton("YES I ACCEPT", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PersistentUser.setPolicyPrivacy(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, ListUpdateActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    });
                    builder2.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, ListUpdateActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                // Closes the drawer after the gate, as in the other gated cases.
                mNavigationDrawerFragment.closeDrawer();
                break;

            case 5:
                // Sends a plain-text share intent with fixed subject and body strings through a
                // system chooser. The drawer is not closed and this activity stays open.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Your subject here");
                i.putExtra(Intent.EXTRA_TEXT, "Your body here");
                startActivity(Intent.createChooser(i, "Share using"));
                break;
            case 6:
                // Opens the same policy URL resource as the footer button, then closes the drawer.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.uag_policy_link))));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 7:
                // Opens the terms URL from its string resource, with the same animation and drawer
                // close as position 6.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.uag_terms_link))));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                mNavigationDrawerFragment.closeDrawer();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gets the Tenjin SDK instance with the key string shown and calls connect on every
        // resume, not just once per launch, so each return to the foreground repeats the call.
        TenjinSDK tenjin = TenjinSDK.getInstance(MainActivity.this, "YOUR_TENJIN_API_KEY");
        tenjin.connect();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and stops there; only a second press with the drawer
        // closed leaves the screen.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            // After the default back handling, finish() is also called explicitly to end this
            // activity.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onPause() {
        // These lifecycle overrides only delegate to the superclass and add no behaviour of their
        // own.
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}//End Main
