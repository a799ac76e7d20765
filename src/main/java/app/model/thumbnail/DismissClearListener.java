/*
 * Clears the adapter's dialog field when a dialog is dismissed, so the adapter stops referencing
 * the closed dialog.
 */
package app.model.thumbnail;

import android.content.DialogInterface;

public final class DismissClearListener
        implements DialogInterface.OnDismissListener {

    public final ItemAdapter holder;

    public DismissClearListener(ItemAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // dismiss 후 다이얼로그 참조 해제.
        holder.dialog = null;
    }
}
