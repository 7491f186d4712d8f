/*
 * Lists installed packages that are not in the user-app set and opens the chosen one in
 * AppActivity. In onCreate, listSystem first receives every installed application's package name.
 * listInstall receives the non-system packages with a non-empty label, and each of those is
 * removed from listSystem. What is left are the flagged system packages plus any unflagged package
 * whose label is empty. The inner adapter and onItemClick both index listSystem by position, so
 * its order, taken from getInstalledApplications, is the row order. Ads, back navigation and the
 * Tenjin connect follow the same pattern as the sibling application list.
 */
package com.melbetia.updatesoftwareappchecker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;
import java.util.List;

public class ListSystemActivity extends Activity implements AdapterView.OnItemClickListener {
    static int checkShowAdsFull = 1;
    ListView lv;
    /**
     * Temporary set of user-app package names, used only to subtract them from listSystem.
     */
    List<String> listInstall = new ArrayList<String>();
    /**
     * Begins as every installed package and ends, after the subtraction in onCreate, as the rows
     * shown; the count, the row content and the click target all read it.
     */
    List<String> listSystem = new ArrayList<String>();
    List<ApplicationInfo> packages;
    /**
     * Scratch slot overwritten for each row in getView before it is read.
     */
    PackageInfo info;
    List<PackageInfo> packs;
    PackageManager manager;
    TextView textTitle;
    ArrayList<String> updateListPK;
    ImageView ib_back;
    private AdView mAdView;
    /**
     * Non-null only between a successful load and the ad's dismissal or failure to show.
     */
    private InterstitialAd intAd;
    private AdRequest adRequest;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Built before the ad loads because both read it; the banner reads it later from a posted
        // Runnable.
        adRequest = new AdRequest.Builder().build();
        loadAdBanner();
        loadAdInterstitial();
        textTitle = findViewById(R.id.textTitle);
        textTitle.setText("System List");
        lv = findViewById(R.id.placelist);

        // getStringArrayListExtra returns null when the launching intent carries no "PkListUpdate"
        // extra.
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and finishes this screen, so the back arrow always goes to
                // MainActivity.
                Intent i = new Intent(ListSystemActivity.this,MainActivity.class);
                startActivity(i);
                finish();
                // Shows the interstitial only when one has loaded; otherwise navigation continues
                // without it.
                if (intAd != null) {
                    intAd.show(ListSystemActivity.this);
                }
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        manager = getPackageManager();

        // Source of the full package set; its order becomes the row order once user apps are
        // removed.
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        // A second query over installed packages, used only to find which entries to subtract.
        packs = manager.getInstalledPackages(0);

        for (ApplicationInfo applicationInfo : packages) {
            listSystem.add(applicationInfo.packageName);
        }

        for(PackageInfo pi : packs) {
            if(pi != null)
            {
                //Only display the non-system app info
                if( (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                {
                    CharSequence dispNm = pi.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr", "" + dispNm.length());
                    // An empty label keeps a package out of listInstall, so such a package stays
                    // in listSystem and still gets a row.
                    if(dispNm != null && dispNm.toString().length() > 0) {
                        listInstall.add(pi.packageName);
                        Log.e("pkgMgr", pi.packageName);
                    }
                }
            }
        }

        // Keep only packages that are not user-installed apps
        for(int i = 0; i < listInstall.size(); i++) {
            // remove(Object) drops the first equal entry and returns false if none is present. For
            // example, [a, b, c] minus [b, x] leaves [a, c], and x is ignored.
            listSystem.remove(listInstall.get(i));
        }
        Log.e("pkgSize", "" + listSystem.size());

        // Attached only after the subtraction, so getCount already sees the final size.
        ImageAdapter ia = new ImageAdapter(this);
        lv.setAdapter(ia);
        lv.setOnItemClickListener(this);
    }

    public class ImageAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;
        }

        private LayoutInflater mInflater;
        public ImageAdapter(Context pc) {
            super();
            mInflater = LayoutInflater.from(pc);
        }

        @Override
        public int getCount() {
            // Row count is the size of the filtered list, which is 0 if every package was removed.
            return listSystem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflate a row and attach a holder only when no recycled row is offered; a recycled
            // row reuses its tag.
            if(view == null) {
                view = mInflater.inflate(R.layout.list_update,  null);
                holder = new ViewHolder();
                holder.imgIcon = view.findViewById(R.id.imgIcon);
                holder.txtName = view.findViewById(R.id.txtName);
                holder.txtPackage = view.findViewById(R.id.txtPackage);
                holder.txtVersion = view.findViewById(R.id.txtVersion);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            try {
                // Fetched again at bind time, so a package removed after onCreate takes the catch
                // path and shows only its name.
                info = manager.getPackageInfo(listSystem.get(position), 0);
            } catch (NameNotFoundException e1) {
                e1.printStackTrace();
                // The package is gone: the row shows its name alone, not the last row's data.
                holder.imgIcon.setImageDrawable(null);
                holder.txtName.setText("");
                holder.txtPackage.setText("" + listSystem.get(position));
                holder.txtVersion.setText("");
                return view;
            }

            // Stays null when the icon cannot be found, which clears any icon left on a recycled
            // row.
            Drawable drawable = null;
            try {
                drawable = getPackageManager().getApplicationIcon(listSystem.get(position));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(drawable);
            // The label is loaded again here for display; it was only used during onCreate for the
            // empty-label filter.
            holder.txtName.setText("" + info.applicationInfo.loadLabel(getPackageManager()).toString());
            holder.txtPackage.setText("" + listSystem.get(position));
            holder.txtVersion.setText("Version " + info.versionName);
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(ListSystemActivity.this, AppActivity.class);
        // The row position maps directly into listSystem because the adapter draws rows from it in
        // the same order.
        i.putExtra("DetailAPK", listSystem.get(position));
        i.putExtra("listTitle", "System List");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the back arrow: MainActivity is started, this screen finishes and a loaded
        // interstitial is shown.
        startActivity(new Intent(ListSystemActivity.this, MainActivity.class));
        finish();
        if (intAd != null) {
            intAd.show(ListSystemActivity.this);
        }
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public void loadAdBanner() {
        // Wait until the view hierarchy has been laid out before retrieving the size of the
        // FrameLayout.
        adContainerView = findViewById(R.id.ad_view_container);
        // Deferring to a posted Runnable lets layout finish, so getAdSize can read the container's
        // real width.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadAdaptiveBanner(adRequest);
                    }
                });
    }

    private void loadAdaptiveBanner(final AdRequest adRequest) {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.id_ads_banner));
        // Removes any earlier AdView, so repeated calls leave a single banner in the container.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    //adaptative banner
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // Pixel width of the container, 0 before layout; the screen width is used in that case.
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Divides by density and truncates to whole units. For example, 720 px at density 2.0
        // gives 360.
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //interstitial
    public void loadAdInterstitial() {
        // Asynchronous load; intAd stays null until onAdLoaded, so an early back press shows no
        // ad.
        InterstitialAd.load(
                ListSystemActivity.this,
                getResources().getString(R.string.id_ads_interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored before the callback is set, and it stays available to the back
                        // handlers until it is dismissed.
                        intAd = interstitialAd;
                        intAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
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

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        intAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    //tenjin
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the connect is repeated each time this screen comes back to the
        // front.
        TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        instance.connect();
    }
}
