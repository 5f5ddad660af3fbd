/*
 * Lets the user view and share a finished video whose path comes from the videoUrl intent extra,
 * or from the copy saved in preferences when that extra is empty. onResume resolves the path and
 * shows a thumbnail, and the click handlers build play, system-share and Instagram intents or a
 * Facebook ShareDialog from it. Share results return through onActivityResult, which first feeds
 * the Facebook CallbackManager and then shows an ad for completed system or Instagram shares.
 * onCreate also loads a banner, hides share buttons for apps that are not installed and empties
 * the FilterImages folder.
 */
package com.meltalia.photostorymaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltalia.photostorymaker.R;

import app.story.core.ads.AdManager;
import app.util.AppUtils;
import app.util.SharedState;
import app.util.ViewUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ShareVideoActivity extends AppCompatActivity {
    @BindView(R.id.ivVideoViewThumb) ImageView ivVideoViewThumb;
    @BindView(R.id.toolbarText) TextView toolbarText;
    @BindView(R.id.tv_loading) TextView tvLoading;
    @BindView(R.id.toolbarBackBtn) ImageView toolbarBackBtn;
    @BindView(R.id.btnInstagramShare) ImageView btnInstagramShare;
    @BindView(R.id.btnFbShare) ImageView btnFbShare;
    @BindView(R.id.rlShareVideoThumb) RelativeLayout rlShareVideoThumb;

    @BindView(R.id.ad_view_container) FrameLayout adContainerView;
    /**
     * Created in onCreate after the Facebook SDK is initialised, and used by both fnShareOnFb's
     * dialog and onActivityResult, which is how Facebook results reach the registered callback.
     */
    CallbackManager callbackManager;

    private AdView bannerAdView;
    /**
     * Adds a banner only while the container has at most one child; e.g. one existing child
     * becomes two after the banner is added, so a repeated call does nothing. The loading label
     * hides only after a successful load.
     */
    private void setupBannerAd() {
        if (adContainerView.getChildCount() <= 1) {
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.m);
            tvLoading.setVisibility(View.VISIBLE);
            bannerAdView.setAdUnitId(getString(R.string.google_banner_id));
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

    /**
     * Set on every onResume and saved on onPause; each click handler builds a File from it, so
     * they rely on onResume having found a path.
     */
    private String videoUrl;
    private Bitmap thumbnail;

    /**
     * Resets the shared filter path and file name to empty strings and deletes the direct entries
     * of PhotoStoryMaker/FilterImages on external storage. The folder itself is kept, and a
     * subfolder that still holds files stays because File.delete only removes empty directories.
     */
    private void clearFilterImages() {
        // Delete filter images
        SharedState.filterImagePath = "";
        SharedState.filterFileName = "";
        String imageFilePath = Environment.getExternalStorageDirectory().getPath()+ File.separator + "PhotoStoryMaker" + File.separator + "FilterImages" + File.separator;
        if(new File(imageFilePath).exists()){
            File dir = new File(imageFilePath);
            if (dir.isDirectory())
            {
                // list() returns null if the directory cannot be read; nothing is deleted then.
                String[] children = dir.list();
                for (int i = 0; children != null && i < children.length; i++)
                {
                    Log.e("Delete",""+i);
                    File child = new File(dir, children[i]);
                    if (child.exists()) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * The view for this click is assigned in ShareVideoActivity_ViewBinding (ivVideoViewPlay), not
     * declared in the annotation.
     */
    @OnClick
    void playVideo() {
        try {
            // A content URI from AppUtils plus the read-grant flag lets the external player open
            // the file; setDataAndType sets data and type together, which setType alone would not.
            Uri videoUri = AppUtils.getFileUri(this, new File(videoUrl));
            Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
            intent.setDataAndType(videoUri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "You don't have any application that can run this video!", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    void fnShareImage() {
        // open the system chooser to share the video
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(videoUrl)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("video/mp4");
        // Request code 1 makes onActivityResult show an ad whatever the result code.
        startActivityForResult(Intent.createChooser(share, "Share via"), 1);
    }

    @OnClick
    void fnShareOnFb(){
        ShareDialog shareDialog = new ShareDialog(this);
        ShareVideo.Builder contentBuilder = new ShareVideo.Builder();
        // The path is used as a file path here, while the other share paths pass its content URI.
        contentBuilder.setLocalUrl(Uri.fromFile(new File(videoUrl)));
        ShareVideo videoContent = contentBuilder.build();
        ShareVideoContent.Builder shareVideoContentBuilder = new ShareVideoContent.Builder();
        shareVideoContentBuilder.setVideo(videoContent);
        ShareVideoContent shareVideoContent = shareVideoContentBuilder.build();

        // Registered before show so the result, routed through callbackManager in
        // onActivityResult, reaches this callback; only success shows an ad, errors are toasted
        // and logged, cancel does nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(ShareVideoActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("ShareVideo","Share: "+error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                AdManager.showAd(ShareVideoActivity.this);
            }

        });

        if(ShareDialog.canShow(SharePhotoContent.class)) {
            shareDialog.show(shareVideoContent);
        } else {
            // When the dialog cannot be shown, a login asking for publish permission starts
            // instead and nothing is shared in this call.
            List<String> permissionNeeds = Arrays.asList("publish_actions");
            LoginManager.getInstance().logInWithPublishPermissions(this, permissionNeeds);
        }
    }

    @OnClick
    void fnShareOnInsta(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(videoUrl)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Restricting the package sends the video only to Instagram; resolveActivity returns null
        // when it is not installed, so the toast is shown instead of starting the intent.
        shareIntent.setPackage("com.instagram.android");

        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            // Request code 2 lets onActivityResult skip the ad when this share is cancelled.
            startActivityForResult(shareIntent, 2);
        } else {
             AppUtils.showToast(this, "Instagram app not found for sharing image!");
        }
    }

    @OnClick
    void goBack() {
        // Starts a new MainActivity and finishes this screen, so leaving leads to the theme grid;
        // onBackPressed does the same.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so Facebook login and share results reach their callbacks, even though
        // this method then returns for their request codes. For example, requestCode 2 with
        // RESULT_OK reaches the ad, while any code other than 1 or 2 returns without one.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.i("onActivityResult", "result - "+ requestCode +" - "+ resultCode +" - "+ data);
        // show an ad once a share returns, unless the Instagram share was cancelled
        if (requestCode == 1) {
            //video share
            Log.i("onActivityResult", "share video");
        } else if (requestCode == 2) {
            //this is insta share
            if (resultCode == RESULT_CANCELED) {
                Log.i("onActivityResult", "cancel");
                return;
            }
        } else {
            return;
        }

        AdManager.showAd(this);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        getSupportActionBar().hide();

        // The SDK is initialised before the CallbackManager and any Facebook share made from this
        // screen.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Binding follows setContentView and precedes every use of the bound views below.
        ButterKnife.bind(this);

        toolbarText.setText("Share video");
        ViewUtils.applyFont(this, toolbarText);
        toolbarBackBtn.setVisibility(View.VISIBLE);

        setupBannerAd();

        // Share buttons for apps that are not installed are hidden, so their handlers cannot be
        // triggered from this screen.
        if (!AppUtils.isFacebookAvailable(ShareVideoActivity.this)) {
            btnFbShare.setVisibility(View.GONE);
        }

        if (!AppUtils.isInstagramAvailable(ShareVideoActivity.this)) {
            btnInstagramShare.setVisibility(View.GONE);
        }

        clearFilterImages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the path lets onResume recover it when a later intent carries no videoUrl extra.
        AppUtils.saveString(ShareVideoActivity.this,"videoUrl",videoUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intent extra wins, and a null or empty extra falls back to the saved string. If that
        // is also null or empty, the thumbnail area is left unchanged.
        videoUrl = getIntent().getStringExtra("videoUrl");
        if(videoUrl == null || videoUrl.equals("")){
            videoUrl = AppUtils.getString(ShareVideoActivity.this,"videoUrl");
        }

        if(videoUrl != null && !videoUrl.equals("")) {
            // The thumbnail is decoded from the file path on the main thread on every resume.
            thumbnail = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            rlShareVideoThumb.setVisibility(View.VISIBLE);
            ivVideoViewThumb.setImageBitmap(thumbnail);
        }
    }
}
