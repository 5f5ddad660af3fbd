// Small stand-in, written for this project, for the Google Mobile Ads SDK,
// with only the members the app calls. It never has an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports "no fill" (error code 3) to the listener, if any. */
    public void loadAd(AdRequest request) {
        // Called synchronously here; the SDK reports load results later.
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    /** Without an ad it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
