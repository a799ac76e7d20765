/*
 * Binds the three labels of a seekbar item: title to firstText, subtitle to secondText and hint to
 * thirdText. Setters record the string, set bit 4, 2 or 1 under the lock and request a rebind, and
 * invalidateAll sets refresh bit 8. executeBindings takes and clears the flags, then writes each
 * label whose own bit or the refresh bit is set. The seekbar is only located by id; no value is
 * bound to it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSeekBar;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.samsung.android.wonderland.wallpaper.R;

public final class SeekBarTextBindingImpl extends TripleTextBinding {
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // option_seekbar is slot 4 of the five mapped.
        sparseIntArray.put(R.id.option_seekbar, 4);
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public SeekBarTextBindingImpl(View view) {
        // Slots: 0 is the root layout, 1 to 3 the labels and 4 the seekbar.
        this(view, mapBindings(null, view, 5, null, viewsWithIds));
    }

    private SeekBarTextBindingImpl(View view, Object[] bindings) {
        // Passes no component and zero local fields, so no observable fields are tracked.
        super(null, view, 0);
        // -1 marks every bit dirty until invalidateAll below leaves the refresh bit alone.
        this.mDirtyFlags = -1L;
        // Type check of the view mapped by id; the view itself is not kept.
        SeslSeekBar seekBar = (SeslSeekBar) bindings[4];
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.firstText = (TextView) bindings[1];
        this.firstText.setTag(null);
        this.secondText = (TextView) bindings[2];
        this.secondText.setTag(null);
        this.thirdText = (TextView) bindings[3];
        this.thirdText.setTag(null);
        linearLayout.setTag(null);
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String hint = this.hintText;
        // Example: after setHintText alone the flags are 1, so 0x9 & 1 is nonzero and only the
        // hint label is rewritten. After invalidateAll the flags are 8, and all three masks match.
        boolean hintChanged = (0x9L & dirtyFlags) != 0;
        String subtitle = this.subtitleText;
        boolean subtitleChanged = (0xaL & dirtyFlags) != 0;
        String title = this.titleText;
        boolean titleChanged = (dirtyFlags & 0xcL) != 0;
        if (titleChanged) {
            TextViewBindingAdapter.setText(this.firstText, title);
        }
        if (subtitleChanged) {
            TextViewBindingAdapter.setText(this.secondText, subtitle);
        }
        if (hintChanged) {
            TextViewBindingAdapter.setText(this.thirdText, hint);
        }
    }

    @Override // app.binding.TripleTextBinding
    public final void setSubtitleText(String text) {
        // The new text reaches the view only on the next executeBindings, which requestRebind
        // schedules.
        this.subtitleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        requestRebind();
    }

    @Override // app.binding.TripleTextBinding
    public final void setHintText(String text) {
        this.hintText = text;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override // app.binding.TripleTextBinding
    public final void setTitleText(String text) {
        this.titleText = text;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        requestRebind();
    }
}
