/*
 * Fills a setup screen of three seek bar layouts with fixed title, subtitle and hint strings.
 * invalidateAll stores bit 8, invalidates the three children and calls requestRebind. The runtime
 * then calls executeBindings, which takes and clears the flags under the lock, sets nine texts if
 * bit 8 is present, and flushes each child. hasPendingBindings checks this object's flags and then
 * the children.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupTripleSeekBinding extends SetupTripleBase {

    /**
     * Four slots: the root at index 0 and three includes at indices 1 to 3.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(4);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar"},
                new int[]{1, 2, 3},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar}
        );
    }

    /**
     * All three arguments are TripleTextBinding, so SetupTripleBase stores the third one, named
     * selectButton, in its ViewDataBinding-typed field.
     */
    public SetupTripleSeekBinding(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBar0
            , TripleTextBinding seekBar1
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
        // Reading and zeroing happen under the lock invalidateAll writes under, so no invalidation
        // is lost between them.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x8 is 8, the value invalidateAll stores. 8 & 0x8 = 8, so all nine setters run after
        // invalidateAll; with dirty = 0 none run.
        if ((dirty & 0x8L) != 0) {
            seekBarA.setTitleText(root.getResources().getString(R.string.transition_opt_glow_intensity));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setSubtitleText(root.getResources().getString(R.string.transition_opt_amount_less));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarA.setHintText(root.getResources().getString(R.string.transition_opt_amount_more));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setTitleText(root.getResources().getString(R.string.transition_opt_glow_size));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setSubtitleText(root.getResources().getString(R.string.transition_opt_amount_less));
        }

        if ((dirty & 0x8L) != 0) {
            seekBarB.setHintText(root.getResources().getString(R.string.transition_opt_amount_more));
        }

        // The cast restores the TripleTextBinding type this class passed in, which the base class
        // declares only as ViewDataBinding.
        if ((dirty & 0x8L) != 0) {
            ((TripleTextBinding) selectButton).setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x8L) != 0) {
            ((TripleTextBinding) selectButton).setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x8L) != 0) {
            ((TripleTextBinding) selectButton).setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        ((TripleTextBinding) selectButton).executePendingBindings();
        // All three children are flushed on every call and only after the setters, so the new
        // texts apply in this pass.
        seekBarB.executePendingBindings();
        seekBarA.executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Must equal the 0x8 mask tested in executeBindings.
            dirtyFlags = 8L;
        }
        ((TripleTextBinding) selectButton).invalidateAll();
        // Each child is invalidated so its own content is rebound too.
        seekBarB.invalidateAll();
        seekBarA.invalidateAll();
        // Requested after the flag is stored so the scheduled pass sees it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero own flag returns true without asking the children.
            if (dirtyFlags != 0) return true;
        }

        // Stops at the first child that reports pending work.
        return ((TripleTextBinding) selectButton).hasPendingBindings()
                || seekBarB.hasPendingBindings()
                || seekBarA.hasPendingBindings();
    }
}
