/*
 * Two-button variant of the option-row binding: subtitle goes to firstButton, hint to secondButton
 * and title to the value label. Setters store the string, set bit 2, 1 or 4 under the lock and
 * request a rebind, and invalidateAll sets refresh bit 8. executeBindings swaps the flags for 0
 * and writes only the views whose own bit, or the refresh bit, was set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.samsung.android.wonderland.wallpaper.R;

public final class DualButtonBindingImpl extends DualButtonBinding {
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;
    public final TextView valueView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // option_button_row is slot 4 of five.
        sparseIntArray.put(R.id.option_button_row, 4);
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public DualButtonBindingImpl(View view) {
        // Slots: 0 is the root LinearLayout, 1 the value label, 2 and 3 the buttons and 4 the row
        // found by id.
        this(view, mapBindings(null, view, 5, null, viewsWithIds));
    }

    private DualButtonBindingImpl(View view, Object[] bindings) {
        super(null, view, (Button) bindings[2], (Button) bindings[3]);
        // -1 marks every bit dirty until invalidateAll below sets exactly the refresh bit.
        this.mDirtyFlags = -1L;
        // Type check of the view mapped by id; the view itself is not kept.
        LinearLayout rowLayout = (LinearLayout) bindings[4];
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        linearLayout.setTag(null);
        this.valueView = (TextView) bindings[1];
        this.valueView.setTag(this.valueView.getResources().getString(R.string.transition_opt_row_value_tag));
        setRootTag(view);
        invalidateAll();
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during binding sets its
            // bit for the next pass instead of having it cleared here.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String hint = this.hintText;
        // 0x9 is hint bit 1 plus refresh bit 8; likewise 0xa is 2 | 8 and 0xc is 4 | 8.
        boolean hintChanged = (0x9L & dirtyFlags) != 0;
        String subtitle = this.subtitleText;
        boolean subtitleChanged = (0xaL & dirtyFlags) != 0;
        String title = this.titleText;
        boolean titleChanged = (dirtyFlags & 0xcL) != 0;
        if (subtitleChanged) {
            // TextViewBindingAdapter.setText also works for the buttons, because Button is a
            // TextView.
            TextViewBindingAdapter.setText(this.firstButton, subtitle);
        }
        if (hintChanged) {
            TextViewBindingAdapter.setText(this.secondButton, hint);
        }
        if (titleChanged) {
            TextViewBindingAdapter.setText(this.valueView, title);
        }
    }

    @Override // app.binding.DualButtonBinding
    public final void setSubtitleText(String text) {
        this.subtitleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        requestRebind();
    }

    @Override // app.binding.DualButtonBinding
    public final void setHintText(String text) {
        this.hintText = text;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override // app.binding.DualButtonBinding
    public final void setTitleText(String text) {
        this.titleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        requestRebind();
    }
}
