/*
 * Binding for a layout of four seekbar items and one select-button item. The seekbars get fixed
 * texts for brightness, greyscale, speed and thickness, and the button row gets full_screen_aod
 * with on and off. Its only dirty bit is 32, set by invalidateAll; executeBindings then pushes
 * title, subtitle and hint into all five children and runs each child's pending bindings on every
 * pass. hasPendingBindings, invalidateAll and executeBindings all visit the children in the order
 * third, fifth, fourth, first, second.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

public final class MultiBindingImpl extends MultiBinding {
    /**
     * Six slots: the root at 0 and the five included layouts at 1 to 5, the last one being the
     * select-button item.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(6);
    public long mDirtyFlags;

    static {
        includes.setIncludes(0, new String[]{"icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_seekbar", "icc_transition_setup_item_selectbutton"}, new int[]{1, 2, 3, 4, 5}, new int[]{R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_seekbar, R.layout.icc_transition_setup_item_selectbutton});
    }

    /**
     * Returns true as soon as its own flags or any child shows pending work; children later in the
     * order are then not asked.
     */
    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.thirdBinding.hasPendingBindings()) {
            return true;
        }
        if (this.fifthBinding.hasPendingBindings()) {
            return true;
        }
        if (this.fourthBinding.hasPendingBindings()) {
            return true;
        }
        if (this.firstBinding.hasPendingBindings()) {
            return true;
        }
        if (this.secondBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the MultiBinding constructor that takes four TripleTextBindings and one
     * DualButtonBinding. firstBinding, thirdBinding and fifthBinding therefore hold
     * TripleTextBindings, which the casts in executeBindings rely on.
     */
    public MultiBindingImpl(DataBindingComponent dataBindingComponent, View view, TripleTextBinding fourthBinding, TripleTextBinding firstBinding, DualButtonBinding secondBinding, TripleTextBinding thirdBinding, TripleTextBinding fifthBinding) {
        super(dataBindingComponent, view, fourthBinding, firstBinding, secondBinding, thirdBinding, fifthBinding);
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing them, leaving only the refresh bit.
            this.mDirtyFlags = 32L;
        }
        this.thirdBinding.invalidateAll();
        this.fifthBinding.invalidateAll();
        this.fourthBinding.invalidateAll();
        this.firstBinding.invalidateAll();
        this.secondBinding.invalidateAll();
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        String hint;
        String subtitle;
        String title;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Without the refresh bit no texts are set again, and the children keep whatever strings
        // they last received.
        if ((dirtyFlags & 32) != 0) {
            this.fourthBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_brightness));
            this.fourthBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_brightness_dark));
            this.fourthBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_brightness_bright));
            ((TripleTextBinding) this.firstBinding).setTitleText(getRoot().getResources().getString(R.string.transition_opt_greyscale));
            ((TripleTextBinding) this.firstBinding).setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_greyscale_less));
            ((TripleTextBinding) this.firstBinding).setHintText(getRoot().getResources().getString(R.string.transition_opt_greyscale_more));
            // The select-button row gets the full_screen_aod title, with on as subtitle and off as
            // hint.
            DualButtonBinding buttonBinding = this.secondBinding;
            title = getRoot().getResources().getString(R.string.transition_opt_full_screen_aod);
            buttonBinding.setTitleText(title);
            subtitle = getRoot().getResources().getString(R.string.transition_opt_full_screen_aod_on);
            buttonBinding.setSubtitleText(subtitle);
            hint = getRoot().getResources().getString(R.string.transition_opt_full_screen_aod_off);
            buttonBinding.setHintText(hint);
            ((TripleTextBinding) this.thirdBinding).setTitleText(getRoot().getResources().getString(R.string.transition_opt_speed));
            ((TripleTextBinding) this.thirdBinding).setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_speed_fast));
            ((TripleTextBinding) this.thirdBinding).setHintText(getRoot().getResources().getString(R.string.transition_opt_speed_slow));
            ((TripleTextBinding) this.fifthBinding).setTitleText(getRoot().getResources().getString(R.string.transition_opt_thickness));
            ((TripleTextBinding) this.fifthBinding).setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_thickness_thin));
            ((TripleTextBinding) this.fifthBinding).setHintText(getRoot().getResources().getString(R.string.transition_opt_thickness_thick));
        }
        // Each child's own dirty bits decide what it writes; the parent only supplies the strings.
        this.thirdBinding.executePendingBindings();
        this.fifthBinding.executePendingBindings();
        this.fourthBinding.executePendingBindings();
        this.firstBinding.executePendingBindings();
        this.secondBinding.executePendingBindings();
    }
}
