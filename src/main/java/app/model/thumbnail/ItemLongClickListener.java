/*
 * Handles a long press on a list row by posting a DeferredAction to the row's view and consuming
 * the event. It does this only when the row is past position 0 and not yet selected.
 */
package app.model.thumbnail;

import app.tasks.DeferredAction;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final int position;
    public final ItemAdapter adapter;
    public final View view;

    public ItemLongClickListener(int position, ItemAdapter adapter, View view) {
        this.position = position;
        this.adapter = adapter;
        this.view = view;
    }

    // View.OnLongClickListener implementation

    @Override
    public final boolean onLongClick(View v) {
        int position = this.position;
        // Position 0 and below, or an already selected row, return false, which leaves the long
        // press unconsumed.
        if (position > 0) {
            ItemAdapter adapter = this.adapter;
            if (!((ListItem) adapter.items.get(position)).selected) {
                // Posting runs the action later on the view's message queue rather than inside the
                // current touch dispatch.
                this.view.post(new DeferredAction(position, 3, adapter));
                return true;
            }
        }
        return false;
    }
}
