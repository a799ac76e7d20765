/*
 * Fills a setup screen of four seek bar layouts with fixed title, subtitle and hint strings
 * through four TripleTextBinding children held by QuadBinding. invalidateAll stores bit 16,
 * invalidates the four children and calls requestRebind. The runtime's executeBindings then
 * snapshots and clears the flags under the lock, sets twelve texts when bit 16 is present, and
 * flushes the children. hasPendingBindings returns true if this object's flags are nonzero or any
 * child has work pending.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupSeekAllBinding extends QuadBinding {

    /**
     * Five slots: the root at index 0 and four includes at indices 1 to 4.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(5);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        // All four includes use the same seek bar layout; the tag, index and layout arrays pair up
        // by position.
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar"},
                new int[]{1, 2, 3, 4},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar}
        );
    }

    /**
     * All four arguments are TripleTextBinding, so whichever QuadBinding slot each one lands in,
     * the TripleTextBinding casts below hold.
     */
    public SetupSeekAllBinding(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBar0
            , TripleTextBinding seekBar1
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
        // Reading and zeroing under the lock invalidateAll writes under means no invalidation is
        // lost between the two steps.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x10 is 16, the value invalidateAll writes. 16 & 0x10 = 16, so after invalidateAll every
        // setter runs; with dirty at 0 none do.
        if ((dirty & 0x10L) != 0) {
            // firstBinding and secondBinding are used without casts, so their declared types in
            // QuadBinding already offer these setters.
            firstBinding.setTitleText(root.getResources().getString(R.string.transition_opt_depth));
        }

        if ((dirty & 0x10L) != 0) {
            firstBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_depth_low));
        }

        if ((dirty & 0x10L) != 0) {
            firstBinding.setHintText(root.getResources().getString(R.string.transition_opt_depth_high));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setTitleText(root.getResources().getString(R.string.transition_opt_scale));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_scale_small));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setHintText(root.getResources().getString(R.string.transition_opt_scale_large));
        }

        // thirdBinding and fourthBinding need a cast to TripleTextBinding to reach the setters.
        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) thirdBinding).setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) thirdBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) thirdBinding).setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) fourthBinding).setTitleText(root.getResources().getString(R.string.transition_opt_tile_size));
        }

        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) fourthBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_amount_less));
        }

        if ((dirty & 0x10L) != 0) {
            ((TripleTextBinding) fourthBinding).setHintText(root.getResources().getString(R.string.transition_opt_amount_more));
        }

        ((TripleTextBinding) thirdBinding).executePendingBindings();
        ((TripleTextBinding) fourthBinding).executePendingBindings();
        // Every child is flushed on each call, after all the setters, so the new texts land in
        // this same pass.
        firstBinding.executePendingBindings();
        secondBinding.executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must match the 0x10 mask in executeBindings, or no text would be set.
            dirtyFlags = 16L;
        }
        ((TripleTextBinding) thirdBinding).invalidateAll();
        ((TripleTextBinding) fourthBinding).invalidateAll();
        // Each child is invalidated so its own content is rebound as well.
        firstBinding.invalidateAll();
        secondBinding.invalidateAll();
        // Comes after the flag is stored so the scheduled pass sees it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero own flags answer true without querying the children.
            if (dirtyFlags != 0) return true;
        }

        // Short-circuits at the first child that reports pending work.
        return ((TripleTextBinding) thirdBinding).hasPendingBindings()
                || ((TripleTextBinding) fourthBinding).hasPendingBindings()
                || firstBinding.hasPendingBindings()
                || secondBinding.hasPendingBindings();
    }
}
