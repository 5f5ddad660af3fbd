/*
 * Robolectric tests of the home screen. The first test checks the state right after setup: the
 * toolbar title, eleven themes in a two-column grid starting with "Slide", the visible loading
 * text, the three app folders under external storage, and a repeating alarm with a weekly
 * interval. The second test taps a theme and checks that the choice is stored, that the album
 * picker opens for a result with a limit of 50, and that only an OK result with images starts the
 * preview.
 */
package com.meltalia.photostorymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dvinfosys.multiimagepicker.Activitys.AlbumPickerActivity;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import vendor.picker.image.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsElevenThemesTheBannerSlotFoldersAndTheReminder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Select Theme", ((TextView) activity.findViewById(R.id.toolbarText)).getText().toString());
        RecyclerView themes = activity.findViewById(R.id.rv_theme);
        assertEquals(11, themes.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) themes.getLayoutManager()).getSpanCount());
        assertEquals("Slide", ((TextView) themes.getChildAt(0).findViewById(R.id.tvBigThemeName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_loading).getVisibility());
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoStoryMaker");
        for (String folder : new String[]{"Images", "Videos", "Audios"}) {
            assertTrue(folder, new File(app, folder).isDirectory());
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL_DAY * 7 is the repeat interval of one week.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void tappingAThemeSavesItAndPickedPhotosOpenThePreview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView themes = activity.findViewById(R.id.rv_theme);
        // Child 1 is the second theme, which the stored preference shows to be "Fade".
        TestSupport.tap(themes, themes.getChildAt(1));

        assertEquals("Fade", PreferenceManager.getDefaultSharedPreferences(activity).getString("animation", null));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(AlbumPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(50, picker.intent.getIntExtra("limit", 0));
        // The list of started activities is cleared here, so the checks below see only what the
        // results start.
        shadow.clearNextStartedActivities();

        // receiveResult delivers the result to the activity as the answer to the picker request; a
        // cancelled result must start nothing.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        ArrayList<ImageItem> photos = new ArrayList<>();
        // These paths need not exist, because only the intent sent to the preview is checked.
        photos.add(new ImageItem(0, "a.jpg", "/sdcard/DCIM/a.jpg", false));
        photos.add(new ImageItem(1, "b.jpg", "/sdcard/DCIM/b.jpg", false));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", photos));
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(NewPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<ImageItem> sent = preview.getParcelableArrayListExtra("ImageArr");
        assertNotNull(sent);
        // The second picked path stays second, so the picker's order reaches the preview
        // unchanged.
        assertEquals("/sdcard/DCIM/b.jpg", sent.get(1).path);
    }
}
