package com.meltalia.photostorymaker;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Shared steps of the tests: a finger tap, letting background work finish, making photos and sounds. */
public class TestSupport {

    /** A tap at the middle of the view, delivered through its parent as the touch system does. */
    public static void tap(View parent, View child) {
        // Child coordinates are relative to the parent, so this is the centre in the parent's
        // coordinates.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms after the press, short enough to count as a tap rather than a long
        // press.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the tap posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A tap on the view, then one frame (even when the tap throws): what it posted (a dialog's
     * answer, ButterKnife's re-enabling of its shared debounce) waits for layout.
     */
    public static void click(View view) {
        try {
            view.performClick();
        } finally {
            ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper for the given time in small steps, giving worker threads real time too. */
    public static void idle(long millis) throws InterruptedException {
        // Steps of 50 ms of looper time with 5 ms real sleep. Example: 1000 ms is 20 steps, about
        // 100 ms of real time.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Each test has its own storage folder, but FileProvider keeps the roots it read first: it reads them again. */
    public static void freshFileProvider() {
        // Depends on FileProvider keeping its cache in a static field named sCache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Writes a JPEG photo of one colour. */
    public static File writePhoto(File file, int width, int height, int color) throws IOException {
        // The return value of mkdirs is ignored. A missing folder shows up as a failure when the
        // stream opens.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95, so the pixels may differ slightly from the exact colour.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Writes a stereo 440 Hz tone of the given seconds with Debian's ffmpeg (format from the name: .mp3 at 128k, .wav). */
    public static File writeTone(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an existing file. -b:a applies to compressed formats such as mp3.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ac", "2", "-b:a", "128k", file.getPath());
        return file;
    }

    /** The duration in seconds that ffprobe reads from a media file. */
    public static double probeSeconds(File file) throws Exception {
        // csv=p=0 prints only the number, and trim removes the trailing newline.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim());
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, and the output is read fully before waitFor, so the
        // process cannot block on a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out;
        try (InputStream in = p.getInputStream()) {
            out = new String(in.readAllBytes(), "UTF-8");
        }
        // A nonzero exit throws, carrying the command and its output.
        if (p.waitFor() != 0) throw new IOException(String.join(" ", command) + ": " + out);
        return out;
    }
}
