/*
 * Shows a two-column grid of slideshow animation themes, stores the chosen theme's name, then
 * opens an album picker and passes the returned images to NewPreviewActivity. When a preloaded
 * interstitial ad is ready, it is shown between the picker and the preview. onCreate binds the
 * views, builds the theme grid and ads, creates the app's storage folders and schedules a
 * repeating weekly broadcast to NotificationReceiver. Control runs theme click → openAlbumPicker →
 * onActivityResult, with selectedImages held as a field so the ad-close callback can read it
 * later. The lifecycle methods share the banner view, which they pause, resume and destroy.
 */
package com.meltalia.photostorymaker.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dvinfosys.multiimagepicker.Activitys.AlbumPickerActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.listners.NotificationReceiver;
import com.meltalia.photostorymaker.listners.RecyclerItemClickListener;
import com.meltalia.photostorymaker.module.FilterItem;

import app.theme.ui.BigThemeAdapter;
import app.util.AppUtils;
import app.util.SharedState;
import app.util.ViewUtils;
import vendor.picker.image.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    
    /**
     * Assigned by MainActivity_ViewBinding during ButterKnife.bind in onCreate, so setupThemeList
     * and setupBannerAd may only run after binding.
     */
    @BindView(R.id.ad_view_container)
    FrameLayout adContainerView;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.rv_theme)
    RecyclerView rvtheme;
    BigThemeAdapter themeAdapter;
    @BindView(R.id.toolbarText)
    TextView toolbarText;

    /**
     * Loaded once in setupThemeList so it can be ready by the time the album picker returns;
     * onActivityResult shows it only if it has loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Stays null unless setupBannerAd passes its child-count guard, which is why each lifecycle
     * method checks it first.
     */
    private AdView bannerAdView;

    private void setupBannerAd() {
        // A banner is added only while the container holds at most one child. For example, one
        // existing child becomes two once the banner is added, so a repeated call adds nothing.
        if (adContainerView.getChildCount() <= 1) {
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.m);
            tvLoading.setVisibility(View.VISIBLE);
            bannerAdView.setAdUnitId(getString(R.string.google_banner_id));
            // The loading label stays visible until a load succeeds and is shown again on failure.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    tvLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    tvLoading.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adContainerView.addView(bannerAdView);
            bannerAdView.loadAd(adRequest);
        }
    }

    private File appFolder, imageFolder, audioFolder, videoFolder;
    /**
     * Kept as a field because the interstitial's close callback runs later and must still reach
     * the picked images.
     */
    private ArrayList<ImageItem> selectedImages;

    /**
     * Creates the app folder first because File.mkdir creates only the last path element, so the
     * image, video and audio subfolders need their parent to exist already; folders that exist are
     * left alone.
     */
    private void createAppFolders() {
        appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_folder));
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        imageFolder = new File(appFolder + File.separator + getResources().getString(R.string.app_image_folder));
        videoFolder = new File(appFolder + File.separator + getResources().getString(R.string.app_video_folder));
        audioFolder = new File(appFolder + File.separator + getResources().getString(R.string.app_audio_folder));
        if (!imageFolder.exists()) {
            imageFolder.mkdir();
        }
        if (!videoFolder.exists()) {
            videoFolder.mkdir();
        }
        if (!audioFolder.exists()) {
            audioFolder.mkdir();
        }
    }

    private void setupThemeList() {
        toolbarText.setText("Select Theme");
        ViewUtils.applyFont(this, toolbarText);

        setupBannerAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.google_full_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());


        // List order sets grid positions and the click handler indexes this same list. With two
        // columns the eleven themes fill five full rows, and Random at index 10 sits alone on the
        // sixth.
        final ArrayList<FilterItem> themes = new ArrayList<>();
        themes.add(new FilterItem(R.raw.slide, "Slide"));
        themes.add(new FilterItem(R.raw.fade, "Fade"));
        themes.add(new FilterItem(R.raw.bounce, "Bounce"));
        themes.add(new FilterItem(R.raw.zoom, "Zoom"));
        themes.add(new FilterItem(R.raw.rotate, "Rotate"));
        themes.add(new FilterItem(R.raw.flip, "Flip"));
        themes.add(new FilterItem(R.raw.roll, "Rolling"));
        themes.add(new FilterItem(R.raw.flash, "Flash"));
        themes.add(new FilterItem(R.raw.wave, "Wave"));
        themes.add(new FilterItem(R.raw.shake, "Shake"));
        themes.add(new FilterItem(R.raw.random, "Random"));

        RecyclerView.LayoutManager rvThemeLayoutManager = new GridLayoutManager(this, 2);
        rvtheme.setLayoutManager(rvThemeLayoutManager);
        themeAdapter = new BigThemeAdapter(themes, this);
        rvtheme.setAdapter(themeAdapter);
        rvtheme.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the display name, not the raw resource, under the key animation; tapping
                // position 6 saves Rolling.
                AppUtils.saveString(MainActivity.this, "animation", themes.get(position).getName());
                openAlbumPicker();
            }
        }));
    }

    // opens the album picker allowing up to 50 selected images
    void openAlbumPicker() {
        Intent albumPickerIntent = new Intent(this, AlbumPickerActivity.class);
        albumPickerIntent.putExtra("limit", 50);
        // Request code 2000 is the one onActivityResult matches to read the picked images.
        startActivityForResult(albumPickerIntent, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and a missing result intent; the list
        // arrives under the images extra and is forwarded under ImageArr.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
            selectedImages = new ArrayList<>();
            selectedImages = data.getParcelableArrayListExtra("images");

            // When the interstitial is ready, the preview opens only after the ad is closed;
            // otherwise it opens at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Intent previewIntent = new Intent(MainActivity.this, NewPreviewActivity.class);
                        previewIntent.putParcelableArrayListExtra("ImageArr", selectedImages);
                        startActivity(previewIntent);
                    }
                });
            } else {
                Intent previewIntent = new Intent(MainActivity.this, NewPreviewActivity.class);
                previewIntent.putParcelableArrayListExtra("ImageArr", selectedImages);
                startActivity(previewIntent);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before
        // setupThemeList, which uses the bound views.
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        // Show themes list
        setupThemeList();
        // Creating app folders in sdcard
        createAppFolders();

        if (SharedState.isFirstLaunch) {
            SharedState.isFirstLaunch = false;
        }
        Intent alarmintent = new Intent(this, NotificationReceiver.class);
        // Request code 100 with the same intent yields the same PendingIntent on each launch, so
        // setRepeating replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, alarmintent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm first fires 100000 ms (100 s) after now, then every 7 days (604800000 ms).
        // RTC_WAKEUP uses wall-clock time and wakes the device, and each onCreate pushes the first
        // delivery back to 100 s after that launch.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 100000L + System.currentTimeMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and paused before the superclass call, but resumed after it.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}
