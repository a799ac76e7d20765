/*
 * Fills a five-item settings screen with fixed string resources, setting a title, subtitle and
 * hint on each included item binding. invalidateAll marks this binding and all five children dirty
 * and calls requestRebind. The runtime then calls executeBindings, which takes and clears
 * dirtyFlags under the object's lock, sets all fifteen texts when bit 0x20 is present, and flushes
 * every child. hasPendingBindings checks this object's own flags first and then asks each child in
 * turn. The constructor hands the five children to MultiBinding, which holds them in its slots.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class SetupFiveBinding extends MultiBinding {

    /**
     * Slot table sized for six bindings: the root layout at index 0 plus the five included
     * layouts.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(6);
    // Pending change bits; invalidateAll() sets the bit that rebinds all texts
    public long dirtyFlags;

    static {
        // Declares that the view at index 0 includes five layouts, placed at indices 1 to 5. The
        // three arrays are read position by position: tag name, slot index and layout resource.
        // They must keep the same length and the same order.
        includes.setIncludes(0, 
                new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton", "icc_transition_setup_item_choice3", "icc_transition_setup_item_selectbutton", "icc_transition_setup_item_selectbutton"},
                new int[]{1, 2, 3, 4, 5},
                new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton, R.layout.icc_transition_setup_item_choice3, R.layout.icc_transition_setup_item_selectbutton, R.layout.icc_transition_setup_item_selectbutton}
        );
    }

    /**
     * Passes the five child bindings to MultiBinding in the order given. The casts in the methods
     * below depend on which type ends up in which slot, so reordering these arguments would make
     * those casts throw ClassCastException at run time.
     */
    public SetupFiveBinding(
            DataBindingComponent component
            , View view
            , TripleButtonBinding seekBar0
            , DualButtonBinding seekBar1
            , DualButtonBinding seekBar2
            , TripleTextBinding seekBar3
            , DualButtonBinding seekBar4
    ) {
        super(
                component
                , view
                , seekBar0
                , seekBar1
                , seekBar2
                , seekBar3
                , seekBar4
        );
    }

    @Override
    public final void executeBindings() {
        long dirty = 0;
        // The flags are read and cleared inside one lock, the same lock invalidateAll uses to
        // write them. A concurrent invalidateAll therefore lands either in this snapshot or in the
        // next pass, and is never lost between the read and the clear.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // 0x20 is 32, the exact value invalidateAll stores, so all fifteen guarded setters run
        // together or not at all. Example: dirty = 32 gives 32 & 0x20 = 32, which is not 0, so the
        // title is set; dirty = 0 skips every setter.
        if ((dirty & 0x20L) != 0) {
            ((TripleButtonBinding) firstBinding).setTitleText(root.getResources().getString(R.string.transition_opt_motion));
        }

        if ((dirty & 0x20L) != 0) {
            ((TripleButtonBinding) firstBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_motion_linear));
        }

        if ((dirty & 0x20L) != 0) {
            ((TripleButtonBinding) firstBinding).setSummaryText(root.getResources().getString(R.string.transition_opt_motion_easing));
        }

        if ((dirty & 0x20L) != 0) {
            ((TripleButtonBinding) firstBinding).setHintText(root.getResources().getString(R.string.transition_opt_motion_bouncing));
        }

        if ((dirty & 0x20L) != 0) {
            // secondBinding is called without a cast, so its declared type in MultiBinding already
            // offers these setters.
            secondBinding.setTitleText(root.getResources().getString(R.string.transition_opt_direction));
        }

        if ((dirty & 0x20L) != 0) {
            secondBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_slide_direction_forward));
        }

        if ((dirty & 0x20L) != 0) {
            secondBinding.setHintText(root.getResources().getString(R.string.transition_opt_slide_direction_backward));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) thirdBinding).setTitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) thirdBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_full_screen_aod_on));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) thirdBinding).setHintText(root.getResources().getString(R.string.transition_opt_full_screen_aod_off));
        }

        // fourthBinding, like secondBinding, is used without a cast.
        if ((dirty & 0x20L) != 0) {
            fourthBinding.setTitleText(root.getResources().getString(R.string.transition_opt_speed));
        }

        if ((dirty & 0x20L) != 0) {
            fourthBinding.setSubtitleText(root.getResources().getString(R.string.transition_opt_speed_fast));
        }

        if ((dirty & 0x20L) != 0) {
            fourthBinding.setHintText(root.getResources().getString(R.string.transition_opt_speed_slow));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) fifthBinding).setTitleText(root.getResources().getString(R.string.transition_opt_slide_style));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) fifthBinding).setSubtitleText(root.getResources().getString(R.string.transition_opt_slide_style_overlap));
        }

        if ((dirty & 0x20L) != 0) {
            ((DualButtonBinding) fifthBinding).setHintText(root.getResources().getString(R.string.transition_opt_slide_style_swipe));
        }

        // The children are flushed on every call, even when dirty is 0, so work pending inside a
        // child is still applied. The flush runs after all the setters so the texts just set reach
        // their views in this same pass.
        fourthBinding.executePendingBindings();
        ((DualButtonBinding) fifthBinding).executePendingBindings();
        ((TripleButtonBinding) firstBinding).executePendingBindings();
        secondBinding.executePendingBindings();
        ((DualButtonBinding) thirdBinding).executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The value 32 is assigned rather than OR-ed in, and it must equal the 0x20 mask in
            // executeBindings. With any other bit, no text would ever be rebound.
            dirtyFlags = 32L;
        }
        // Each child is invalidated too, so the coming pass refreshes the children's own content
        // and not only the texts set here.
        fourthBinding.invalidateAll();
        ((DualButtonBinding) fifthBinding).invalidateAll();
        ((TripleButtonBinding) firstBinding).invalidateAll();
        secondBinding.invalidateAll();
        ((DualButtonBinding) thirdBinding).invalidateAll();
        // requestRebind comes last so the pass it schedules already sees the flag set above.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero own flag answers true at once, without querying any child.
            if (dirtyFlags != 0) return true;
        }

        // The || chain stops at the first child reporting pending work, so the children after it
        // are not asked.
        return fourthBinding.hasPendingBindings()
                || ((DualButtonBinding) fifthBinding).hasPendingBindings()
                || ((TripleButtonBinding) firstBinding).hasPendingBindings()
                || secondBinding.hasPendingBindings()
                || ((DualButtonBinding) thirdBinding).hasPendingBindings();
    }
}
