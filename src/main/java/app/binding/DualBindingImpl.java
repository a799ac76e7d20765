/*
 * Binding for a layout that includes a seekbar item and a select-button item, filled with fixed
 * direction and speed texts from resources. Its own dirty state has a single refresh bit, 4. When
 * that bit is set, executeBindings pushes three strings into each child, and on every pass it then
 * runs both children's pending bindings. hasPendingBindings and invalidateAll also reach into both
 * children.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class DualBindingImpl extends DualBinding {
    /**
     * Four binding slots; the two included layouts sit at slots 2 and 3 under the root at slot 0.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(4);
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        includes.setIncludes(0, new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton"}, new int[]{2, 3}, new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // select_color_scanline maps to slot 1.
        sparseIntArray.put(R.id.select_color_scanline, 1);
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.secondBinding.hasPendingBindings()) {
            return true;
        }
        if (this.firstBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The constructor only passes the children on. mDirtyFlags starts at 0, so no strings are
     * pushed into the children until invalidateAll sets the refresh bit.
     */
    public DualBindingImpl(DataBindingComponent dataBindingComponent, View view, DualButtonBinding dualButtonBinding, TripleTextBinding tripleTextBinding) {
        super(dataBindingComponent, view, dualButtonBinding, tripleTextBinding);
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.secondBinding.invalidateAll();
        this.firstBinding.invalidateAll();
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        String subtitle;
        String title;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 4) != 0) {
            DualButtonBinding buttonBinding = this.firstBinding;
            // Direction texts go to the button row, with horizontal as subtitle and vertical as
            // hint. Speed texts go to the seekbar item, with fast as subtitle and slow as hint.
            title = getRoot().getResources().getString(R.string.transition_opt_direction);
            buttonBinding.setTitleText(title);
            subtitle = getRoot().getResources().getString(R.string.transition_opt_direction_horizontal);
            buttonBinding.setSubtitleText(subtitle);
            buttonBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_direction_vertical));
            this.secondBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_speed));
            this.secondBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_speed_fast));
            this.secondBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_speed_slow));
        }
        // Runs outside the refresh check, so a child's own pending changes still reach its views.
        this.secondBinding.executePendingBindings();
        this.firstBinding.executePendingBindings();
    }
}
