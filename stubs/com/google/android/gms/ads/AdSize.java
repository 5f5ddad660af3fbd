// Small stand-in, written for this project, for the Google Mobile Ads SDK,
// with only the members the app calls. It never has an ad.
package com.google.android.gms.ads;

public class AdSize {
    /** The 320x50 banner. */
    public static final AdSize m = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
