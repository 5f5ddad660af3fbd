/*
 * Robolectric tests for the photo grid screen. startGrid writes three one-colour JPEGs (red, green
 * and blue) and starts GridActivity with them under "ImageArr". The first test long-presses and
 * drags a cell, then checks the order that Done sends to the preview. The second test opens the
 * filter screen for the second photo and checks that a saved Gray result replaces that photo in
 * the grid after a pause and resume. The SharedState static fields carry results between the
 * activities, so each test sets or checks them itself.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;
import com.meltalia.photostorymaker.dynamicgrid.DynamicGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.SharedState;
import vendor.picker.image.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridActivityTest {

    /**
     * Paths in the order startGrid wrote them, so index i is grid position i before any move;
     * JUnit makes a new test instance for each test, so the list starts empty every time.
     */
    private ArrayList<String> photos = new ArrayList<>();

    /**
     * Photo i gets colour i and id i, so a path found later can be matched back to its original
     * position.
     */
    private ActivityController<GridActivity> startGrid() throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            File f = TestSupport.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg"), 160, 120, colors[i]);
            photos.add(f.getPath());
            items.add(new ImageItem(i, f.getName(), f.getPath(), false));
        }
        Intent intent = new Intent().putParcelableArrayListExtra("ImageArr", items);
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class, intent).setup();
        // The tests read cells with getChildAt right after this, so the grid must have laid out
        // its children by then.
        TestSupport.idle(300);
        return controller;
    }

    /**
     * getLeft and getTop of `at` are relative to its parent (the grid), so the event lands on the
     * centre of `at` in the coordinates of the grid view that receives it.
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    @Test
    public void longPressAndDragMovesAPhotoAndDoneOpensThePreviewInTheNewOrder() throws Exception {
        GridActivity activity = startGrid().get();
        DynamicGridView grid = activity.findViewById(R.id.dynamic_grid);
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        // DOWN, then a wait past the long-press timeout plus a 200 ms margin, puts the grid into
        // drag mode; MOVE and UP over the third cell then drop the first photo there.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        TestSupport.idle(ViewConfiguration.getLongPressTimeout() + 200);
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);
        // This is set false first so that the final assertion shows that Done itself sets it back
        // to true.
        SharedState.resumeMusic = false;
        TestSupport.click(activity.findViewById(R.id.toolbarDone));
        TestSupport.idle(50);   // ends ButterKnife's click debounce (static) before the next test

        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked only once.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<ImageItem> order = preview.getParcelableArrayListExtra("ImageArr");
        // Moving item 0 to position 2 shifts the others left: [p0, p1, p2] becomes [p1, p2, p0].
        assertEquals(Arrays.asList(photos.get(1), photos.get(2), photos.get(0)),
                Arrays.asList(order.get(0).path, order.get(1).path, order.get(2).path));
        assertTrue(SharedState.resumeMusic);
    }

    @Test
    public void tappingAPhotoFiltersItAndTheGridShowsTheSavedFile() throws Exception {
        ActivityController<GridActivity> gridScreen = startGrid();
        GridActivity grid = gridScreen.get();
        DynamicGridView gridView = grid.findViewById(R.id.dynamic_grid);

        ImageFilterActivity filter = openFilter(grid, gridView);
        TestSupport.click(filter.findViewById(R.id.toolbarDone));   // no filter chosen
        // With no filter chosen, Done leaves the path empty, and the grid keeps the original file
        // at position 1.
        assertEquals("", SharedState.filterImagePath);
        // Pausing and resuming is what makes the grid take up a filter result, which is checked
        // after the idle.
        gridScreen.pause().resume();
        TestSupport.idle(300);
        assertEquals(photos.get(1), gridView.getAdapter().getItem(1));

        filter = openFilter(grid, gridView);
        RecyclerView filters = filter.findViewById(R.id.rvImageFilters);
        TestSupport.tap(filters, filters.getChildAt(0));   // Gray
        Bitmap shown = ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.ivFilterImage)).getDrawable()).getBitmap();
        // (10, 7) lies inside both the shown bitmap and the saved file, so the two pixels can be
        // compared directly.
        int c = shown.getPixel(10, 7);
        assertEquals(Color.green(c), Color.red(c));
        assertEquals(150, Color.green(c), 6);   // the gray of pure green
        TestSupport.click(filter.findViewById(R.id.toolbarDone));
        File saved = new File(SharedState.filterImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker/FilterImages"), saved.getParentFile());
        // The saved file must hold the same colour at the same spot as the image that was shown.
        assertEquals(c, BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 7));

        gridScreen.pause().resume();
        TestSupport.idle(300);
        // After the resume, position 1 shows the filtered file in place of the original green
        // photo.
        assertEquals(saved.getPath(), gridView.getAdapter().getItem(1));

        SharedState.filterFileName = "stale.jpg";   // back clears a filter result left behind
        SharedState.filterImagePath = "/stale.jpg";
        // onBackPressed must finish the screen and clear both filter fields that were set just
        // above.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        assertEquals("", SharedState.filterFileName);
        assertEquals("", SharedState.filterImagePath);
    }

    /** Taps the second photo and starts the filter screen it asks for. */
    private ImageFilterActivity openFilter(GridActivity grid, DynamicGridView gridView) throws Exception {
        // Position 1 is chosen so that the path check and selectedPosition both show which cell
        // was tapped.
        TestSupport.tap(gridView, gridView.getChildAt(1));
        TestSupport.idle(200);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photos.get(1), intent.getStringExtra("imagePath"));
        assertEquals(1, SharedState.selectedPosition);
        // Robolectric only records the started intent, so the filter screen is built here from
        // that same intent.
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, intent).setup().get();
        TestSupport.idle(300);
        return filter;
    }
}
