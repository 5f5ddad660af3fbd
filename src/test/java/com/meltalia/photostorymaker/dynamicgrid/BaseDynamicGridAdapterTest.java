/*
 * Checks that reorderItems on BaseDynamicGridAdapter moves one item to the target position and
 * shifts the items between, forward and backward. It also checks that each item's id stays its
 * index in the starting list, so ids follow the items rather than the positions.
 */
package com.meltalia.photostorymaker.dynamicgrid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDynamicGridAdapterTest {

    @Test
    public void reorderMovesOneItemForwardOrBackAndItsIdGoesWithIt() {
        List<String> items = Arrays.asList("a", "b", "c", "d", "e");
        // getView returns null because only the order and the ids are checked, never views.
        BaseDynamicGridAdapter adapter = new BaseDynamicGridAdapter(RuntimeEnvironment.getApplication(), items, 3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // Moving index 0 to 3 takes "a" out of abcde and puts it in at position 3, which gives
        // bcdae.
        adapter.reorderItems(0, 3);
        assertOrder(adapter, "bcdae");
        // Moving index 4 to 1 takes "e" out of bcdae and puts it in at position 1, which gives
        // becda.
        adapter.reorderItems(4, 1);
        assertOrder(adapter, "becda");
        // The id is the item's index in the original list: "e" now sits at position 1 and still
        // has id 4.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(items.indexOf(adapter.getItem(i)), adapter.getItemId(i));
        }
    }

    private static void assertOrder(BaseDynamicGridAdapter adapter, String order) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(adapter.getItem(i));
        }
        assertEquals(order, s.toString());
    }
}
