// Stand-in for the Google native ads templates' NativeTemplateStyle, written for this project (not
// the vendor's code). It carries no styling.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    /**
     * Has no setters, unlike the real builder.
     */
    public static class Builder {

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
