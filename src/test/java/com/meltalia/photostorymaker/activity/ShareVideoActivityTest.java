/*
 * Drives ShareVideoActivity under Robolectric with a real 1 s mp4 that the machine's ffmpeg binary
 * writes, plus size, duration and frame data registered for its path. The first test checks that
 * launch shows the video's middle frame as the thumbnail, deletes a leftover filter image and
 * clears both SharedState filter fields. It then follows play, the share chooser, a second launch
 * that has no path extra, and both ways back to MainActivity. The second test installs the
 * Instagram and Facebook packages so that their buttons appear. It checks the Instagram share
 * intent before and after Instagram gets an activity that accepts it, and checks that Facebook
 * falls back to the SDK login.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.util.AppUtils;
import app.util.SharedState;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {
    /**
     * Package name used three ways: to install the fake package, to build its share activity's
     * ComponentName, and to check the target package of the share intent.
     */
    private static final String INSTAGRAM = "com.instagram.android";

    /** A real 1 s red 64x64 mp4; the retriever reads its size, length and middle frame as a device would. */
    private static String makeVideo() throws Exception {
        TestSupport.freshFileProvider();
        File video = new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker/Videos/PhotoStory_1.mp4");
        video.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH: the lavfi colour source makes 1 s of solid red at 64x64, and
        // -y lets every test overwrite the same file.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        // A non-zero exit fails the test here, before any activity runs on a missing file.
        assertEquals(0, ffmpeg.waitFor());
        String path = video.getPath();
        // Robolectric's retriever answers from values registered under this exact path string, so
        // the activity must open the same path to get 64x64 and 1000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Frame times are in microseconds while duration is in milliseconds: 500_000 µs is 0.5 s,
        // the middle of the 1000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 500_000, frame);
        return path;
    }

    /**
     * With a null path the intent carries no "videoUrl" extra, which tests what the activity does
     * on a launch without a video path.
     */
    private static Intent share(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class);
        return path == null ? intent : intent.putExtra("videoUrl", path);
    }

    /**
     * getNextStartedActivity takes the oldest queued intent, so this passes only if the first
     * start still queued is MainActivity and finish() was called.
     */
    private static void assertWentHome(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsPlaysSharesKeepsThePathAndGoesHome() throws Exception {
        String path = makeVideo();
        // An existing filter image with both SharedState fields pointing at it; the asserts after
        // setup expect the file gone and both fields set to "".
        File filtered = new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker/FilterImages/filter_1.jpg");
        filtered.getParentFile().mkdirs();
        assertTrue(filtered.createNewFile());
        SharedState.filterImagePath = filtered.getPath();
        SharedState.filterFileName = filtered.getName();

        // setup() takes the activity through create, start and resume; the controller is kept so
        // this instance can be paused before the second launch.
        ActivityController<ShareVideoActivity> first = Robolectric.buildActivity(ShareVideoActivity.class, share(path)).setup();
        ShareVideoActivity activity = first.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlShareVideoThumb).getVisibility());
        ImageView thumb = activity.findViewById(R.id.ivVideoViewThumb);
        // The centre pixel being red shows the thumbnail came from the registered 0.5 s frame.
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(32, 32));
        // No Instagram or Facebook package is installed in this test, so both buttons must be
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnInstagramShare).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnFbShare).getVisibility());
        assertFalse(filtered.exists());
        assertEquals("", SharedState.filterImagePath);
        assertEquals("", SharedState.filterFileName);

        ShadowActivity shadow = shadowOf(activity);
        TestSupport.click(activity.findViewById(R.id.ivVideoViewPlay));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The expected URI comes from the app's own helper; it must be a content URI and must
        // match what play and share send.
        Uri content = AppUtils.getFileUri(activity, new File(path));
        assertEquals("content", content.getScheme());
        assertEquals(content, view.getData());
        // assertEquals on the whole flag word, so the read grant must be the only flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());

        TestSupport.click(activity.findViewById(R.id.btnShare));
        // Share goes through a chooser started for result with request code 1; the real send
        // intent sits inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(content, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
        // Emptying the queue first means the null checked after the result can only come from how
        // the result is handled.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity()); // the interstitial has no ad: nothing opens

        // The second instance is launched without the extra; its play still opening the same
        // content URI shows the first launch's path is kept.
        first.pause();
        ShareVideoActivity again = Robolectric.buildActivity(ShareVideoActivity.class, share(null)).setup().get();
        TestSupport.click(again.findViewById(R.id.ivVideoViewPlay));
        assertEquals(content, shadowOf(again).getNextStartedActivity().getData());
        // With checking on, a start that resolves to no activity fails, and the toast asserted
        // next is the activity's answer to that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no video viewer installed
        TestSupport.click(again.findViewById(R.id.ivVideoViewPlay));
        assertEquals("You don't have any application that can run this video!", ShadowToast.getTextOfLatestToast());

        // Both exits are checked: the toolbar button on the second instance and the system back on
        // the paused first one.
        TestSupport.click(again.findViewById(R.id.toolbarBackBtn));
        assertWentHome(again);
        activity.onBackPressed();
        assertWentHome(activity);
    }

    @Test
    public void instagramAndFacebookButtonsWhenTheAppsAreInstalled() throws Exception {
        String path = makeVideo();
        // installPackage registers only packages, not activities, which is enough for both buttons
        // to become visible.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : new String[]{INSTAGRAM, "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            packages.installPackage(info);
        }
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class, share(path)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnInstagramShare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFbShare).getVisibility());
        ShadowActivity shadow = shadowOf(activity);

        TestSupport.click(activity.findViewById(R.id.btnInstagramShare)); // Instagram has no activity taking a shared video
        assertEquals("Instagram app not found for sharing image!", ShadowToast.getTextOfLatestToast());
        // Null here means the failed Instagram attempt started nothing besides the toast.
        assertNull(shadow.getNextStartedActivity());

        ComponentName instagramShare = new ComponentName(INSTAGRAM, INSTAGRAM + ".ShareHandlerActivity");
        packages.addActivityIfNotPresent(instagramShare);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(instagramShare, filter);
        TestSupport.click(activity.findViewById(R.id.btnInstagramShare));
        ShadowActivity.IntentForResult instagram = shadow.getNextStartedActivityForResult();
        assertEquals(2, instagram.requestCode);
        assertEquals(Intent.ACTION_SEND, instagram.intent.getAction());
        assertEquals(INSTAGRAM, instagram.intent.getPackage());
        assertEquals(AppUtils.getFileUri(activity, new File(path)), instagram.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, instagram.intent.getFlags());

        // No Facebook share protocol (only the package is installed) and no login: canShow is false, so the SDK logs in.
        TestSupport.click(activity.findViewById(R.id.btnFbShare));
        // The login must be started for result under the SDK's login request code so the SDK's
        // callback handling can pick up its answer.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);
    }
}
