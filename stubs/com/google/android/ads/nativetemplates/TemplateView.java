// Stand-in for the Google native ads templates' TemplateView, written for this project (not the
// vendor's code). Once given an ad it shows a plain "Ad" placeholder and nothing else.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    private NativeTemplateStyle styles;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    /**
     * Replaces whatever the view holds with the placeholder.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // Ignores the ad's content, unlike the real template.
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        addView(placeholder);
    }
}
