/*
 * Fills a four-item setup screen, three seek bar layouts and a select button layout, with fixed
 * title, subtitle and hint strings. invalidateAll stores bit 16, invalidates all four children and
 * calls requestRebind. The runtime's later executeBindings takes and clears that flag under the
 * lock, sets twelve texts if the bit was present, and flushes each child. hasPendingBindings
 * reports true if this object or any child has work queued.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupQuadMixBinding extends SetupQuadBase {

    /**
     * Five slots: the root at index 0 and four includes at indices 1 to 4.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(5);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        // The tag, index and layout arrays pair up by position and must stay equal in length and
        // order.
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton"},
                new int[]{1, 2, 3, 4},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton}
        );
    }

    /**
     * Passed through in order, so SetupQuadBase stores them as seekBarA, selectButton, seekBarB
     * and seekBarC; seekBar1 is the DualButtonBinding.
     */
    public SetupQuadMixBinding(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBar0
            , DualButtonBinding seekBar1
            , TripleTextBinding seekBar2
            , TripleTextBinding seekBar3
    ) {
        super(
                component
                , view
                , seekBar0
                , seekBar1
                , seekBar2
                , seekBar3
        );
    }

    @Override
    public final void executeBindings() {
        long dirty = 0;
        // Reading and clearing share one lock with invalidateAll, so a concurrent invalidation is
        // kept for this pass or the next.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x10 is 16, the value invalidateAll writes. Example: 16 & 0x10 = 16, so all twelve
        // setters run; with dirty = 0 none run.
        if ((dirty & 0x10L) != 0) {
            seekBarA.setTitleText(root.getResources().getString(R.string.transition_opt_depth));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarA.setSubtitleText(root.getResources().getString(R.string.transition_opt_depth_low));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarA.setHintText(root.getResources().getString(R.string.transition_opt_depth_high));
        }

        // SetupQuadBase already types selectButton as DualButtonBinding, so no cast is needed
        // here.
        if ((dirty & 0x10L) != 0) {
            selectButton.setTitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod));
        }

        if ((dirty & 0x10L) != 0) {
            selectButton.setSubtitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod_on));
        }

        if ((dirty & 0x10L) != 0) {
            selectButton.setHintText(root.getResources().getString(R.string.transition_opt_full_screen_aod_off));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarB.setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarB.setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarB.setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarC.setTitleText(root.getResources().getString(R.string.transition_opt_frequency));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarC.setSubtitleText(root.getResources().getString(R.string.transition_opt_frequency_low));
        }

        if ((dirty & 0x10L) != 0) {
            seekBarC.setHintText(root.getResources().getString(R.string.transition_opt_frequency_high));
        }

        // The children are flushed on every call, whether or not any text was set, and only after
        // the setters have all run.
        seekBarB.executePendingBindings();
        seekBarC.executePendingBindings();
        seekBarA.executePendingBindings();
        selectButton.executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must match the 0x10 mask in executeBindings.
            dirtyFlags = 16L;
        }
        // Each child is marked dirty so its own bindings are redone in the next pass.
        seekBarB.invalidateAll();
        seekBarC.invalidateAll();
        seekBarA.invalidateAll();
        selectButton.invalidateAll();
        // Scheduled after the flag is stored, so the pass sees it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero own flag settles the answer without asking the children.
            if (dirtyFlags != 0) return true;
        }

        // The || chain stops at the first child with pending work.
        return seekBarB.hasPendingBindings()
                || seekBarC.hasPendingBindings()
                || seekBarA.hasPendingBindings()
                || selectButton.hasPendingBindings();
    }
}
