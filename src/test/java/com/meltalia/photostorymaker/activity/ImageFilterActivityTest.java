/*
 * Tests ImageFilterActivity on a 160x80 red JPEG whose EXIF tag marks it as turned 90 degrees.
 * applyFilter is called directly with filter names: each named filter is applied to the loaded
 * photo, not to the previous result, and an unknown name leaves the same drawable in place. The
 * test finally blocks the FilterImages folder with a plain file, so that Done cannot save and
 * SharedState.filterImagePath stays empty.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.util.SharedState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterActivityTest {

    @Test
    public void filtersReplaceEachOtherOnTheUprightPhotoAndAnUnknownNameChangesNothing() throws Exception {
        // A red photo, 160x80, taken sideways: its EXIF orientation says turn it 90 degrees.
        File photo = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/red.jpg"), 160, 80, Color.RED);
        // The orientation is written into the file before the activity starts, so the activity
        // reads it when it loads the photo.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImageFilterActivity activity = Robolectric.buildActivity(ImageFilterActivity.class,
                new Intent().putExtra("imagePath", photo.getPath())).setup().get();
        TestSupport.idle(300);
        ImageView shown = activity.findViewById(R.id.ivFilterImage);

        activity.applyFilter("Gray");
        // 160x80 read at 1/8 is 20x10; the 90-degree turn swaps this to 10 wide and 20 tall.
        Bitmap gray = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(10, gray.getWidth());   // read at 1/8 size and turned upright
        assertEquals(20, gray.getHeight());
        // (5, 10) is the centre of the 10x20 result.
        int c = gray.getPixel(5, 10);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(c), Color.blue(c));
        assertEquals(76, Color.red(c), 6);   // the gray of pure red

        activity.applyFilter("Invert Color");   // on the photo again, not on the gray result
        // Red (255, 0, 0) inverted is (0, 255, 255); the tolerance of 12 allows for JPEG colour
        // loss.
        c = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 10);
        assertEquals(0, Color.red(c), 12);
        assertEquals(255, Color.green(c), 12);
        assertEquals(255, Color.blue(c), 12);

        Drawable before = shown.getDrawable();
        activity.applyFilter("Sepia");
        // assertSame checks that it is the same object, so the unknown name did not even set a new
        // copy.
        assertSame(before, shown.getDrawable());

        // A file stands where the FilterImages folder goes: the save fails, and the grid keeps its photo.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker/FilterImages");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was at that path, so a plain file now takes
        // the folder's name.
        assertTrue(folder.createNewFile());
        TestSupport.click(activity.findViewById(R.id.toolbarDone));
        assertEquals("", SharedState.filterImagePath);
    }
}
