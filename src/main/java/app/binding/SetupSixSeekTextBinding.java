/*
 * Binds a four-item setup screen of alternating seek bar and select button layouts to fixed title,
 * subtitle and hint strings, working through four children held by QuadBinding. invalidateAll
 * stores bit 16, invalidates each child and calls requestRebind. The following executeBindings
 * swaps the flags out under the lock and sets twelve texts if bit 16 was present. It then flushes
 * all four children. hasPendingBindings consults its own flags before the children.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupSixSeekTextBinding extends QuadBinding {

    /**
     * Five slots: the root at index 0 plus four includes at indices 1 to 4.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(5);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        // The include entries alternate seek bar and select button layouts; the three arrays must
        // stay aligned position by position.
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton"},
                new int[]{1, 2, 3, 4},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton}
        );
    }

    /**
     * The two DualButtonBinding arguments come before the two TripleTextBinding arguments, and all
     * four go to QuadBinding in that order.
     */
    public SetupSixSeekTextBinding(
            DataBindingComponent component
            , View view
            , DualButtonBinding seekBar0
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
        // The read and the clear share the lock invalidateAll uses, so a concurrent invalidation
        // ends up in this pass or the next.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x10 is 16, the value invalidateAll assigns. Example: 16 & 0x10 = 16, so all twelve
        // setters run; dirty = 0 runs none.
        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) thirdBinding).setTitleText(root.getResources().getString(R.string.transition_opt_direction));
        }

        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) thirdBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_direction_horizontal));
        }

        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) thirdBinding).setHintText(root.getResources().getString(R.string.transition_opt_direction_vertical));
        }

        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) fourthBinding).setTitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod));
        }

        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) fourthBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod_on));
        }

        if ((dirty & 0x10L) != 0) {
            ((DualButtonBinding) fourthBinding).setHintText(root.getResources().getString(R.string.transition_opt_full_screen_aod_off));
        }

        // firstBinding and secondBinding need no cast, so their declared types in QuadBinding
        // provide these setters.
        if ((dirty & 0x10L) != 0) {
            firstBinding.setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x10L) != 0) {
            firstBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x10L) != 0) {
            firstBinding.setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setTitleText(root.getResources().getString(R.string.transition_opt_tile_size));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_amount_less));
        }

        if ((dirty & 0x10L) != 0) {
            secondBinding.setHintText(root.getResources().getString(R.string.transition_opt_amount_more));
        }

        // The children are flushed on every call, after all the setters, so the texts just set and
        // any other pending child work apply now.
        firstBinding.executePendingBindings();
        ((DualButtonBinding) thirdBinding).executePendingBindings();
        secondBinding.executePendingBindings();
        ((DualButtonBinding) fourthBinding).executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must equal the 0x10 mask tested in executeBindings.
            dirtyFlags = 16L;
        }
        // Each child is invalidated so its own bindings are redone in the coming pass.
        firstBinding.invalidateAll();
        ((DualButtonBinding) thirdBinding).invalidateAll();
        secondBinding.invalidateAll();
        ((DualButtonBinding) fourthBinding).invalidateAll();
        // Runs after the flag is stored, so the scheduled pass finds it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }

        // Stops asking once one child reports pending work.
        return firstBinding.hasPendingBindings()
                || ((DualButtonBinding) thirdBinding).hasPendingBindings()
                || secondBinding.hasPendingBindings()
                || ((DualButtonBinding) fourthBinding).hasPendingBindings();
    }
}
