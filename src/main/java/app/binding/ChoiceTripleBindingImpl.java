/*
 * Data binding for a row of three buttons and a value label, filled from the four strings kept in
 * TripleButtonBinding. Each setter stores its string, sets one dirty bit under the lock and
 * requests a rebind. executeBindings later takes and clears those bits and copies only the changed
 * strings to their views. Bit 1 is hint, 2 subtitle, 4 title and 8 summary; bit 16 is a full
 * refresh, set by invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.samsung.android.wonderland.wallpaper.R;

public final class ChoiceTripleBindingImpl extends TripleButtonBinding {
    /**
     * Maps the option_button_row id to slot 5 of the array that mapBindings fills.
     */
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;
    public final TextView valueView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.option_button_row, 5);
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public ChoiceTripleBindingImpl(View view) {
        // Six slots: 0 is the root LinearLayout, 1 the value label, 2 to 4 the buttons and 5 the
        // row found by id.
        this(view, mapBindings(null, view, 6, null, viewsWithIds));
    }

    private ChoiceTripleBindingImpl(View view, Object[] bindings) {
        // Slot 3 becomes firstButton, slot 2 secondButton and slot 4 thirdButton, so the button
        // order is not the slot order.
        super(null, view, (Button) bindings[3], (Button) bindings[2], (Button) bindings[4]);
        // Every bit stays set until invalidateAll below narrows the flags to the refresh bit
        // alone.
        this.mDirtyFlags = -1L;
        // Type check of the view mapped by id; the view itself is not kept.
        LinearLayout rowLayout = (LinearLayout) bindings[5];
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        linearLayout.setTag(null);
        this.valueView = (TextView) bindings[1];
        // The value label keeps a string-resource tag, while the other views have their tags
        // cleared.
        this.valueView.setTag(this.valueView.getResources().getString(R.string.transition_opt_row_value_tag));
        setRootTag(view);
        invalidateAll();
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String hint = this.hintText;
        // Each mask pairs a field's own bit with refresh bit 16. For example 0x11 is 1 | 16, so
        // the hint is written after setHintText or after invalidateAll.
        boolean hintChanged = (0x11L & dirtyFlags) != 0;
        String subtitle = this.subtitleText;
        boolean subtitleChanged = (0x12L & dirtyFlags) != 0;
        String title = this.titleText;
        boolean titleChanged = (0x14L & dirtyFlags) != 0;
        String summary = this.summaryText;
        boolean summaryChanged = (dirtyFlags & 0x18L) != 0;
        // Summary goes to firstButton, subtitle to secondButton, hint to thirdButton and title to
        // the value label.
        if (summaryChanged) {
            TextViewBindingAdapter.setText(this.firstButton, summary);
        }
        if (subtitleChanged) {
            TextViewBindingAdapter.setText(this.secondButton, subtitle);
        }
        if (hintChanged) {
            TextViewBindingAdapter.setText(this.thirdButton, hint);
        }
        if (titleChanged) {
            TextViewBindingAdapter.setText(this.valueView, title);
        }
    }

    @Override // app.binding.TripleButtonBinding
    public final void setSummaryText(String text) {
        // The field is written before the lock; only the dirty-bit update is synchronized.
        this.summaryText = text;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        requestRebind();
    }

    @Override // app.binding.TripleButtonBinding
    public final void setSubtitleText(String text) {
        this.subtitleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        requestRebind();
    }

    @Override // app.binding.TripleButtonBinding
    public final void setHintText(String text) {
        this.hintText = text;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override // app.binding.TripleButtonBinding
    public final void setTitleText(String text) {
        this.titleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        requestRebind();
    }
}
