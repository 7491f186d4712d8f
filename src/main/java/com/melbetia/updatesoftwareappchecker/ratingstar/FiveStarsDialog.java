package com.melbetia.updatesoftwareappchecker.ratingstar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Five-star rating prompt. A rating above the upper bound opens this app's store page; a rating
 * at or below it opens an e-mail to the support address instead.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    /**
     * Kept in its own prefs file so the launch count shares no keys with other stored settings.
     */
    private static final String PREFS_NAME = "five_stars_dialog";
    private static final String KEY_LAUNCHES = "launches";

    private final Context context;
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode = false;
    /**
     * With the default 4, only a five-star rating opens the store page.
     */
    private int upperBound = 4;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    /**
     * In force mode the dialog cannot be cancelled and has no "Not Now" button.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /**
     * Ratings above this number of stars go to the store page, the others to the e-mail.
     */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /**
     * Counts this call as a launch and shows the dialog once the stored count reaches
     * numberOfLaunches, so 0 shows it right away.
     */
    public FiveStarsDialog showAfter(int numberOfLaunches) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: showAfter(3) stores 1, 2, then 3 on the third call and shows the dialog; every
        // later call shows it again, since the count keeps rising.
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        // apply writes to disk in the background, but the next read in this process already sees
        // the new count.
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches >= numberOfLaunches) {
            show();
        }
        return this;
    }

    private void show() {
        // 16dp in pixels, e.g. 32 at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, 0);

        TextView rateTextView = new TextView(context);
        rateTextView.setText(rateText);
        rateTextView.setGravity(Gravity.CENTER);
        layout.addView(rateTextView);

        // The bar must wrap its content, otherwise numStars is ignored and the width decides.
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole stars only, so getRating returns 0 to 5 in steps of 1.
        ratingBar.setStepSize(1f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(!forceMode)
                .setPositiveButton("OK", this);
        if (!forceMode) {
            builder.setNegativeButton("Not Now", null);
        }
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button uses this listener; "Not Now" just dismisses.
        if (ratingBar.getRating() > upperBound) {
            openMarket();
        } else {
            sendEmail();
        }
    }

    private void openMarket() {
        String packageName = context.getPackageName();
        try {
            // The market: scheme needs a store app; without one the https store page is opened in
            // a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void sendEmail() {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without this catch a device with no mail app would crash on the
            // ActivityNotFoundException.
            Toast.makeText(context, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }
}
