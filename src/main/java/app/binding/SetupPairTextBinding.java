/*
 * Binds a three-item settings screen, two seek bar layouts and a select button layout, to fixed
 * string resources for each item's title, subtitle and hint. invalidateAll stores bit 8,
 * invalidates each child and calls requestRebind. The following executeBindings takes and clears
 * the flags under the lock, sets the nine texts if bit 8 was present, and flushes the children.
 * hasPendingBindings answers from its own flags first and then from the children.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupPairTextBinding extends SetupTripleBase {

    /**
     * Four slots: the root at index 0 plus three includes at indices 1 to 3.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(4);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton"},
                new int[]{1, 2, 3},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton}
        );
    }

    /**
     * The DualButtonBinding comes first here, so the call resolves to the SetupTripleBase
     * constructor that takes (DualButtonBinding, TripleTextBinding, TripleTextBinding).
     */
    public SetupPairTextBinding(
            DataBindingComponent component
            , View view
            , DualButtonBinding selectButton
            , TripleTextBinding seekBar0
            , TripleTextBinding seekBar1
    ) {
        super(
                component
                , view
                , selectButton
                , seekBar0
                , seekBar1
        );
    }

    @Override
    public final void executeBindings() {
        long dirty = 0;
        // The snapshot and the reset share the lock invalidateAll writes under, so no invalidation
        // falls into the gap between them.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // Bit 0x8 equals 8, the value invalidateAll stores. With dirty = 8, 8 & 0x8 = 8, so every
        // setter below runs; with dirty = 0 all are skipped.
        if ((dirty & 0x8L) != 0) {
            ((DualButtonBinding) selectButton).setTitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod));
        }

        if ((dirty & 0x8L) != 0) {
            ((DualButtonBinding) selectButton).setSubtitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod_on));
        }

        if ((dirty & 0x8L) != 0) {
            ((DualButtonBinding) selectButton).setHintText(root.getResources().getString(R.string.transition_opt_full_screen_aod_off));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setTitleText(root.getResources().getString(R.string.transition_opt_pixel_size));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setSubtitleText(root.getResources().getString(R.string.transition_opt_amount_less));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setHintText(root.getResources().getString(R.string.transition_opt_amount_more));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        // The children are flushed unconditionally and only after every setter, so the new texts
        // reach their views within this call.
        seekBarB.executePendingBindings();
        seekBarA.executePendingBindings();
        ((DualButtonBinding) selectButton).executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must stay equal to the 0x8 mask used in executeBindings.
            dirtyFlags = 8L;
        }
        // Each child is invalidated so its own content is redrawn in the coming pass.
        seekBarB.invalidateAll();
        seekBarA.invalidateAll();
        ((DualButtonBinding) selectButton).invalidateAll();
        // Last step, so the rebind it schedules sees the stored flag.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }

        // Stops at the first child that reports pending work.
        return seekBarB.hasPendingBindings()
                || seekBarA.hasPendingBindings()
                || ((DualButtonBinding) selectButton).hasPendingBindings();
    }
}
