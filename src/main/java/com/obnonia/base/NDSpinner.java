/*
 * Spinner that reports a selection to its listener even when the same position is picked again.
 * The plain Spinner stays silent in that case.
 */
package com.obnonia.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that tells its listener of a selection even when the selected item is chosen again.
 */
public class NDSpinner extends Spinner {

    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NDSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // The comparison must happen before super changes the selection; afterwards the two
        // positions would always be equal.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same) {
            // Fires only when the position did not change; a real change is reported by Spinner
            // itself, so the listener is never called twice.
            reselected(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (same) {
            reselected(position);
        }
    }

    private void reselected(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            // Calls the listener directly with the current view and id, as a normal selection
            // would.
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
