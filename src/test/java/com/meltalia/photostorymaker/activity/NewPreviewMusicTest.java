/*
 * Robolectric tests of adding music on the preview screen. pick registers a fake duration for an
 * audio file with the media shadows, taps Music, and returns the file as the chooser's result.
 * nextPieceLasts registers durations in advance for the clock-named files that trimming writes
 * into Audios, and drag moves a range thumb on the RangeSeekBar, which covers 30 s. The tests
 * check that only mp3 files are taken, that a picked file sets the SharedState music fields and
 * starts playback, and that the range trims the music and joins copies of it. They also check the
 * 5 s minimum length.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;
import com.meltalia.photostorymaker.customView.rangeseekbar.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.AppUtils;
import app.util.SharedState;
import vendor.picker.image.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class NewPreviewMusicTest {

    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Folder that trimmed pieces and joined audio are written to; the tests count its files.
     */
    private final File audios = new File(storage, "PhotoStoryMaker/Audios");

    @Before
    @After
    public void noMusic() {
        SharedState.hasMusic = false;
        SharedState.musicPath = "";
    }

    @Test
    public void aPickedMp3ShowsItsRangeAndPlaysOtherFilesAreRefusedRemoveDropsIt() throws Exception {
        NewPreviewActivity activity = open(2);
        // A 1 s wav, registered at 1000 ms, is refused for not being mp3.
        File wav = TestSupport.writeTone(new File(storage, "Music/tone.wav"), 1);
        pick(activity, wav, 1000);
        assertEquals("Please select mp3 file only for audio and try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llAddMusic).getVisibility());
        assertFalse(SharedState.hasMusic);
        assertEquals("", SharedState.musicPath);

        File mp3 = TestSupport.writeTone(new File(storage, "Music/tone.mp3"), 30);
        pick(activity, mp3, 30000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAddMusic).getVisibility());
        assertTrue(SharedState.hasMusic);
        assertEquals(mp3.getPath(), SharedState.musicPath);
        // 30000 ms becomes 30 in musicLength, and the range starts out covering all of it: 0 to
        // 30.
        assertEquals(30, SharedState.musicLength);
        assertEquals(0, SharedState.musicStart);
        assertEquals(30, SharedState.musicEnd);
        // mediaPlayer is private, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());

        TestSupport.idle(100);
        TestSupport.click(activity.findViewById(R.id.ivRemoveMusic));
        assertEquals(View.GONE, activity.findViewById(R.id.llAddMusic).getVisibility());
        assertFalse(SharedState.hasMusic);
        assertFalse(player.isPlaying());
    }

    @Test
    public void movingTheRangeTrimsThatPartAndJoinsCopiesForTheSlideshow() throws Exception {
        NewPreviewActivity activity = open(7);
        audios.mkdirs();
        RangeSeekBar bar = activity.findViewById(R.id.rsbMusicRange);
        File notMp3 = new File(storage, "Music/notes.mp3");
        notMp3.getParentFile().mkdirs();
        // The file has the mp3 name but holds only text, so there is nothing in it to trim.
        Files.write(notMp3.toPath(), "no audio frames".getBytes());
        pick(activity, notMp3, 30000);
        TestSupport.idle(200);
        drag(bar, 30, 20); // nothing to trim: the whole file stays the music
        // musicEnd follows the thumb even though no piece is written to Audios.
        assertEquals(20, SharedState.musicEnd);
        assertEquals(0, audios.list().length);

        pick(activity, TestSupport.writeTone(new File(storage, "Music/tone.mp3"), 30), 30000);
        TestSupport.idle(200);

        // Moving the start from 0.5 to 10 leaves 10 to 30 s, a 20 s piece, so that duration is
        // registered first.
        nextPieceLasts(activity, 20000);
        drag(bar, 0.5, 10);
        nextPieceLasts(activity, 10000);
        // Moving the end from 30 to 20 leaves 10 to 20 s, a 10 s piece.
        drag(bar, 30, 20);
        assertEquals(10, SharedState.musicStart);
        assertEquals(20, SharedState.musicEnd);
        // 7 photos x 3 s = 21 s of slideshow: 21 / 10 = 2 repeats, plus one copy.
        File[] joined = audios.listFiles((d, name) -> name.startsWith("NewPhotoStoryAudio_"));
        assertEquals(1, joined.length);
        // The joined file is three copies of the 10 s piece: 30 s.
        assertEquals(30, TestSupport.probeSeconds(joined[0]), 0.5);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        TestSupport.idle(12000); // the range's end (20 s) stops playback or loops it back to 10 s
        int at = player.getCurrentPosition();
        // The 300 ms above 20 s allows for playback running slightly past the range end.
        assertTrue(at + " ms", at >= 10000 && at <= 20300);

        // At 5 s a photo (the duration popup's longest) the budget is 6 s a photo: 42 / 7 = 6 repeats, plus one.
        ReflectionHelpers.setField(activity, "animationDuration", 5000);
        nextPieceLasts(activity, 7000);
        // The end moves to 17, so the range is 10 to 17 s, a 7 s piece; 7 copies give 49 s.
        drag(bar, 20, 17);
        joined = audios.listFiles((d, name) -> name.startsWith("NewPhotoStoryAudio_"));
        assertEquals(49, TestSupport.probeSeconds(joined[0]), 0.5);

        // The range 10 to 13 s is 3 s, under the 5 s minimum: playback stops and the last joined
        // file stays.
        drag(bar, 17, 13);
        assertEquals("Audio must be more than 5 sec!", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
        assertTrue(joined[0].exists());
    }

    private NewPreviewActivity open(int photos) throws Exception {
        // TestSupport.freshFileProvider is called before the activity is built.
        TestSupport.freshFileProvider();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // Photo i gets the colour (40i, 90, 200), so the photos differ from one another.
            File photo = TestSupport.writePhoto(new File(storage, "DCIM/p" + i + ".jpg"), 64, 48, Color.rgb(40 * i, 90, 200));
            items.add(new ImageItem(i, photo.getName(), photo.getPath(), false));
        }
        return Robolectric.buildActivity(NewPreviewActivity.class,
                new Intent().putParcelableArrayListExtra("ImageArr", items)).setup().get();
    }

    /** Taps Music and returns the file from the chooser; its length is what a device's media framework reads. */
    private static void pick(NewPreviewActivity activity, File audio, int millis) throws Exception {
        TestSupport.idle(100);
        // The duration is registered both for the file's Uri (metadata) and for its path (player),
        // so each lookup finds the same length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(audio)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        TestSupport.click(activity.findViewById(R.id.tvPreviewTextMusic));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertEquals("audio/*", chooser.intent.getType());
        // Request code 10 is the one the chooser for music is started with.
        assertEquals(10, chooser.requestCode);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
    }

    /**
     * The next trimmed piece is named by the clock (PhotoStoryAudio_yyyyMMdd_HHmmssSSS.mp3) and read
     * through its FileProvider Uri: its duration is registered for the names of the next 10 seconds.
     */
    private void nextPieceLasts(Activity activity, int millis) {
        // Keys are this folder's FileProvider Uri string plus a file name, matching how the
        // trimmed file is read.
        String dir = AppUtils.getFileUri(activity, audios).toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        // One name for each millisecond of the next 10 s: 10000 keys, because the name's SSS part
        // is milliseconds.
        for (long t = new Date().getTime(), end = t + 10000; t < end; t++) {
            ShadowMediaMetadataRetriever.addMetadata(dir + "/PhotoStoryAudio_" + format.format(new Date(t)) + ".mp3",
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        }
    }

    /** A finger drag on the range bar (a 30 s range) from one second to another, then lifted. */
    private static void drag(RangeSeekBar bar, double from, double to) {
        ViewGroup parent = (ViewGroup) bar.getParent();
        // The thumb inset is 8 dp, converted to pixels by the screen density.
        float r = 8 * bar.getResources().getDisplayMetrics().density;
        float w = bar.getWidth() - 2 * r;
        // x = left + inset + seconds / 30 x track width; 30 s lands at the right end of the track.
        float x0 = bar.getLeft() + r + (float) (from / 30 * w), x1 = bar.getLeft() + r + (float) (to / 30 * w);
        float y = bar.getTop() + bar.getHeight() * 2 / 3f;
        long t = SystemClock.uptimeMillis();
        // Events go to the parent, because getLeft and getTop give the bar's position in its
        // parent's coordinates.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y, 0));
    }
}
