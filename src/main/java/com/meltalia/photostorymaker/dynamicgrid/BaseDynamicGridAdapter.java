package com.meltalia.photostorymaker.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DynamicGridView. Holds its own copy of the items and gives each one an id that
 * moves with it, so ids stay stable while the items are reordered.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();
    private final ArrayList<Long> ids = new ArrayList<>();

    /**
     * The adapter keeps its own copy, so later changes to the caller's list are not seen.
     */
    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        if (items != null) {
            for (Object item : items) {
                // The id is the item's index at construction. It is assigned once and then travels
                // with the item.
                this.ids.add((long) this.items.size());
                this.items.add(item);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public boolean hasStableIds() {
        // Valid because reorderItems moves each id together with its item.
        return true;
    }

    /** Moves the item at {@code from} to {@code to}; its id moves with it. */
    public void reorderItems(int from, int to) {
        // A move to the same place or out of range is ignored silently, with no notify.
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        // After removal the item is inserted at index to of the shortened list. Example: [A,B,C]
        // moved from 0 to 2 gives [B,C,A].
        items.add(to, items.remove(from));
        ids.add(to, ids.remove(from));
        notifyDataSetChanged();
    }
}
