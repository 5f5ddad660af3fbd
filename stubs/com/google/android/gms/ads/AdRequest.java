// Small stand-in, written for this project, for the Google Mobile Ads SDK,
// with only the members the app calls. It never has an ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
