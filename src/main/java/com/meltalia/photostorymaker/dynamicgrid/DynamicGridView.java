/*
 * Reorders grid items live during a drag: startEditMode marks a position as dragged, each move
 * over another cell asks the adapter to move the item there and follows it, and lifting the finger
 * ends the drag but not edit mode. Reordering happens only when the adapter is a
 * BaseDynamicGridAdapter. The dragged cell is drawn half transparent, and that marking is applied
 * again after every layout.
 */
package com.meltalia.photostorymaker.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be reordered by dragging. startEditMode picks up a cell; moving the
 * finger over another cell moves the item there; lifting drops it. Edit mode lasts until
 * stopEditMode.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener dragListener;
    private boolean editMode;
    private int draggedPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode(int position) {
        // Edit mode turns on even for an invalid position; then no drag starts and touches fall
        // through to normal GridView handling.
        editMode = true;
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        draggedPosition = position;
        markCells();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        draggedPosition = INVALID_POSITION;
        markCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an active drag, scrolling and item clicks behave as in a plain GridView.
        if (!editMode || draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != draggedPosition
                        && getAdapter() instanceof BaseDynamicGridAdapter) {
                    // The item follows the finger one cell at a time: dragging from 2 over 5 moves
                    // it to 5, shifts the items at 3..5 back by one, and draggedPosition becomes
                    // 5.
                    int old = draggedPosition;
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
                    draggedPosition = target;
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(old, target);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                // Only the drag ends here; editMode stays true until stopEditMode, and a new
                // startEditMode is needed to drag again.
                markCells();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Layout rebinds and recycles child views, so the alpha is set again to keep the dimming
        // on the dragged item only.
        markCells();
    }

    /** Dims the cell being dragged and restores all other cells. */
    private void markCells() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Child index plus the first visible position gives the adapter position.
            getChildAt(i).setAlpha(first + i == draggedPosition ? 0.5f : 1f);
        }
    }
}
