/*
 * Fills a three-item settings screen, two seek bar layouts and one select button layout, with
 * fixed title, subtitle and hint strings. invalidateAll stores bit 8, invalidates the three
 * children and calls requestRebind. The resulting executeBindings snapshots and clears the flags,
 * sets nine texts when bit 8 is present, then flushes every child. hasPendingBindings combines
 * this object's flag with each child's answer.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupPairMixBinding extends SetupTripleBase {

    /**
     * Four slots: the root at index 0 and the three includes at indices 1 to 3.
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
     * The argument types (TripleTextBinding, DualButtonBinding, TripleTextBinding) match the
     * SetupTripleBase constructor that stores them as seekBarA, selectButton and seekBarB.
     */
    public SetupPairMixBinding(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBar0
            , DualButtonBinding seekBar1
            , TripleTextBinding selectButton
    ) {
        super(
                component
                , view
                , seekBar0
                , seekBar1
                , selectButton
        );
    }

    @Override
    public final void executeBindings() {
        long dirty = 0;
        // Reading and zeroing under one lock keeps a concurrent invalidateAll from being lost; it
        // falls either in this pass or the next.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x8 is 8, the value invalidateAll writes. Example: 8 & 0x8 = 8, so after invalidateAll
        // all nine setters run, and with dirty = 0 none do.
        if ((dirty & 0x8L) != 0) {
            seekBarA.setTitleText(root.getResources().getString(R.string.transition_opt_direction));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setSubtitleText(root.getResources().getString(R.string.transition_opt_angle_min));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setHintText(root.getResources().getString(R.string.transition_opt_angle_max));
        }

        // selectButton is declared as ViewDataBinding in the base class. It is cast back to the
        // DualButtonBinding this class passed to the constructor.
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
            seekBarB.setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        // Every child is flushed on each call, after all setters, so new texts and any other
        // pending child work apply in this same pass.
        seekBarB.executePendingBindings();
        seekBarA.executePendingBindings();
        ((DualButtonBinding) selectButton).executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must equal the 0x8 mask tested in executeBindings, or the texts would never be set.
            dirtyFlags = 8L;
        }
        seekBarB.invalidateAll();
        seekBarA.invalidateAll();
        ((DualButtonBinding) selectButton).invalidateAll();
        // Called after the flag is stored so the scheduled pass sees it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }

        // Short-circuits: once a child reports pending work, the rest are not queried.
        return seekBarB.hasPendingBindings()
                || seekBarA.hasPendingBindings()
                || ((DualButtonBinding) selectButton).hasPendingBindings();
    }
}
