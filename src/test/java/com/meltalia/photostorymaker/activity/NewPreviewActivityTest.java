/*
 * Robolectric tests of the slideshow preview, built on three one-colour 60x80 photos played with
 * "Fade". Paused Choreographer frames follow TestSupport.idle, so a test can step the animation in
 * set amounts of time. photoOn and photoOf tell which photo a view or video frame shows from its
 * colour, and playToEnd samples the front view every 100 ms until the replay button appears. The
 * tests cover playback order and replay, switching themes, the duration and quality popups, and
 * Create. Create runs the encoder and then checks the video with host ffmpeg and ffprobe
 * processes.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util.AppUtils;
import dmax.dialog.SpotsDialog;
import vendor.picker.image.model.ImageItem;

/** The preview: three one-colour photos (red, green, blue) played with the "Fade" theme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPreviewActivityTest {
    /**
     * Index i is the colour of photo i, and photoOf returns the index of the channel that is high,
     * so the two match.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    private ActivityController<NewPreviewActivity> screen;
    private NewPreviewActivity activity;
    private ImageView front, back;
    private View replay;

    @Before
    public void startPreview() throws Exception {
        // Animation frames follow the clock that TestSupport.idle advances.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        // The theme is stored before the activity is built, so the preview starts with "Fade".
        AppUtils.saveString(context, "animation", "Fade");
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File photo = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg"), 60, 80, COLOURS[i]);
            photos.add(new ImageItem(i, photo.getName(), photo.getPath(), false));
        }
        Intent intent = new Intent(context, NewPreviewActivity.class).putParcelableArrayListExtra("ImageArr", photos);
        screen = Robolectric.buildActivity(NewPreviewActivity.class, intent).setup();
        activity = screen.get();
        front = activity.findViewById(R.id.ivPreviewImageview1);
        back = activity.findViewById(R.id.ivPreviewBackImage1);
        replay = activity.findViewById(R.id.ivVideoReplay);
    }

    @Test
    public void playsThePhotosInOrderThenReplayPlaysThemAgain() throws Exception {
        assertEquals(Arrays.asList(0, 1, 2), playToEnd());
        assertEquals(View.VISIBLE, replay.getVisibility());
        // When playback ends, the back view holds the last photo; two more seconds of fading bring
        // its alpha to 0.
        assertEquals(2, photoOn(back));
        TestSupport.idle(2000);
        assertEquals(0f, back.getAlpha(), 0f);

        TestSupport.click(replay);
        assertEquals(View.GONE, replay.getVisibility());
        // Replay clears the front view, so photoOn finds no bitmap, or no colour it knows, and
        // returns -1.
        assertEquals(-1, photoOn(front));
        assertEquals(Arrays.asList(0, 1, 2), playToEnd());
        assertEquals(View.VISIBLE, replay.getVisibility());
    }

    @Test
    public void tappingAnotherThemeRestartsTheSlideshowWithIt() throws Exception {
        // At the default 2 s a photo, 3 s in shows photo 1 already in place with no offset.
        TestSupport.idle(3000);
        assertEquals(1, photoOn(front));
        assertEquals(0f, front.getTranslationX(), 0f);
        RecyclerView themes = activity.findViewById(R.id.rvPreviewThemes1);
        TestSupport.tap(themes, themes.getChildAt(0)); // "Slide"
        TestSupport.idle(500);
        // The theme change starts the slideshow again at photo 0.
        assertEquals(0, photoOn(front));
        assertTrue(front.getTranslationX() < 0); // sliding in from the left
    }

    @Test
    public void durationDoneRestartsWithTheNewDurationAndCancelChangesNothing() throws Exception {
        TestSupport.idle(1000);
        AlertDialog dialog = openDuration();
        SeekBar bar = dialog.findViewById(R.id.seekbarDuration);
        // Progress p means p + 1 seconds: 1 is 2 s, 3 is 4 s, 0 is 1 s.
        assertEquals(1, bar.getProgress()); // 2 s
        drag(bar, 3);
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Done restarts playback at once, so the front view is cleared.
        assertEquals(-1, photoOn(front));
        TestSupport.idle(3000); // at 2 s a photo, the second would be in by now
        assertEquals(0, photoOn(front));
        // At 4 s a photo, 3 s in photo 0 is still showing and still fading in.
        assertTrue(front.getAlpha() < 1);

        dialog = openDuration();
        bar = dialog.findViewById(R.id.seekbarDuration);
        assertEquals(3, bar.getProgress()); // 4 s
        drag(bar, 0);
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        TestSupport.idle(2000);
        // The cancelled drag to 1 s did not take effect: 5 s in with 4 s a photo shows photo 1.
        assertEquals(1, photoOn(front));
        dialog = openDuration();
        // The popup opens at the last value that was applied, not at the cancelled one.
        assertEquals(3, ((SeekBar) dialog.findViewById(R.id.seekbarDuration)).getProgress());
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)); // Done without a drag keeps 4 s
        TestSupport.idle(3000); // at 1 s a photo (the cancelled drag), the second would be in by now
        assertEquals(0, photoOn(front));
    }

    @Test
    public void qualityButtonsSetTheCrfThePopupShowsAgain() throws Exception {
        RadioButton[] buttons = quality();
        for (RadioButton button : buttons) assertFalse(button.isChecked()); // CRF 15 is none of them
        for (int chosen = 0; chosen < 3; chosen++) {
            TestSupport.click(quality()[chosen]);
            buttons = quality();
            for (int i = 0; i < 3; i++) assertEquals(i == chosen, buttons[i].isChecked());
        }
    }

    @Test
    public void createSavesFramesOfThePreviewEncodesThemAndOpensShare() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker");
        TestSupport.click(quality()[0]); // Low: CRF 40
        TestSupport.click(activity.findViewById(R.id.toolbarCreateVideo)); // no Videos folder: the encode fails
        // Waits up to 200 x 100 ms = 20 s for the first mobile-ffmpeg log entry.
        for (int t = 0; t < 200 && ShadowLog.getLogsForTag("mobile-ffmpeg").isEmpty(); t++) TestSupport.idle(100);
        assertTrue(ShadowLog.getLogsForTag("mobile-ffmpeg").get(0).msg.startsWith("Command execution failed"));

        new File(app, "Videos").mkdirs();
        screen.pause().resume(); // the pause closed the progress dialog; Create again in the same screen
        TestSupport.click(activity.findViewById(R.id.toolbarCreateVideo));
        // A SpotsDialog must be up and showing while the video is made.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpotsDialog && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.idle(1000);
        // One second in, the first frame of the preview is already saved as image0.jpg.
        assertTrue(new File(app, "Images/image0.jpg").isFile());

        ShadowActivity shadow = shadowOf(activity);
        // Waits up to 12 s for the preview to reach its end.
        for (int t = 0; t < 120 && replay.getVisibility() != View.VISIBLE; t++) TestSupport.idle(100);
        assertNull(shadow.peekNextStartedActivity()); // the encode runs off the UI thread
        for (int t = 0; t < 120 && shadow.peekNextStartedActivity() == null; t++) TestSupport.idle(100);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("videoUrl"));
        // The name is PhotoStory_ followed by an eight-digit date, an underscore and a six-digit
        // time.
        assertTrue(video.getPath(), video.getPath().matches(app + "/Videos/PhotoStory_\\d{8}_\\d{6}\\.mp4"));
        // The frame images are deleted once the encode is done.
        assertEquals(0, new File(app, "Images").list().length);
        // ffprobe must report a single video stream of 480x640, the same 3:4 shape as the 60x80
        // photos.
        assertEquals("video,480,640", new String(run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height", "-of", "csv=p=0", video.getPath())).trim());
        // The file is read as ISO-8859-1 so that every byte maps to one character; the encoder's
        // option text stored in the file must name CRF 40.
        assertTrue(new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1).contains("crf=40.0"));
        // The frames' mean colours show the photos in turn.
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        Set<Integer> shown = new LinkedHashSet<>();
        // & 255 turns Java's signed bytes into 0-255; the LinkedHashSet keeps the order in which
        // each photo first appears.
        for (int i = 0; i + 2 < rgb.length; i += 3) shown.add(photoOf(rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255));
        // -1 marks mixed frames, such as those during a fade, and is dropped.
        shown.remove(-1);
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(shown));
    }

    /** Plays until the replay button shows; the photos the front view showed, in turn. */
    private List<Integer> playToEnd() throws InterruptedException {
        // The loop stops after 120 samples (12 s) even if the replay button never shows.
        Set<Integer> shown = new LinkedHashSet<>();
        for (int t = 0; t < 120 && replay.getVisibility() != View.VISIBLE; t++) {
            TestSupport.idle(100);
            shown.add(photoOn(front));
        }
        shown.remove(-1);
        return new ArrayList<>(shown);
    }

    private static int photoOn(ImageView view) {
        Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        if (bitmap == null) return -1;
        // Only the centre pixel is read.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return photoOf(Color.red(c), Color.green(c), Color.blue(c));
    }

    /** The photo of this colour (its channel high, the others low), or -1. */
    private static int photoOf(int... rgb) {
        for (int i = 0; i < 3; i++) {
            // Example: red (255, 0, 0) gives 0; a half fade such as (128, 128, 0) has no channel
            // over 160 and gives -1.
            if (rgb[i] > 160 && rgb[(i + 1) % 3] < 96 && rgb[(i + 2) % 3] < 96) return i;
        }
        return -1;
    }

    private AlertDialog openDuration() throws InterruptedException {
        TestSupport.click(activity.findViewById(R.id.tvPreviewTextDuration1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private RadioButton[] quality() throws InterruptedException {
        TestSupport.click(activity.findViewById(R.id.tvPreviewTextScaleType));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return new RadioButton[]{dialog.findViewById(R.id.rbVideoLow), dialog.findViewById(R.id.rbVideoMedium),
                dialog.findViewById(R.id.rbVideoHigh)};
    }

    /** A finger pressed and lifted on the seek bar where it gives that progress. */
    private static void drag(SeekBar bar, int progress) {
        // The seek bar's maximum is taken as 4, so progress 3 lands at 3/4 of the track between
        // the paddings.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 4f;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 100 ms after DOWN at the same point, so the bar settles at that progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static byte[] run(String... command) throws Exception {
        // stderr goes to the test's own output; stdout is read fully before waitFor, so a full
        // pipe cannot block the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = process.getInputStream().readAllBytes();
        // A non-zero exit status fails the test.
        assertEquals(0, process.waitFor());
        return out;
    }
}
