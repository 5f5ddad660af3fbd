// Small stand-in, written for this project, for the Google Mobile Ads SDK,
// with only the members the app calls. It never has an ad.
package com.google.android.gms.ads;

public class AdSize {
    /** The banner size; the stand-in's ad view shows nothing, so it carries no dimensions. */
    public static final AdSize m = new AdSize();
}
