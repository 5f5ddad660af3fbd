/*
 * Creates an interstitial ad for the activity with the unit id from string resources and shows it
 * from the load callback, so the ad appears whenever loading finishes, not when showAd returns.
 */
package app.story.core.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meltalia.photostorymaker.R;

public class AdManager {

    /**
     * Loads a full-screen ad and shows it as soon as it has loaded.
     */
    public static void showAd(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.google_full_ads_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // Nothing is shown if loading fails, since only onAdLoaded is overridden.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
