/*
 * Binding for a setup layout with two seekbar items, a three-choice item and a select-button item,
 * filled with blur-radius, speed, sway and full_screen_aod texts. It keeps its own dirty flags,
 * with 16 as the refresh bit set by invalidateAll. When executeBindings sees that bit, it pushes
 * the strings into all four children, and on every pass it runs each child's pending bindings.
 * hasPendingBindings and invalidateAll also walk the children, casting thirdBinding and
 * fourthBinding to DualButtonBinding and TripleButtonBinding to match the QuadBinding constructor
 * used here.
 */
package app.binding;

import android.view.View;


import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import com.samsung.android.wonderland.wallpaper.R;

/**
 * Binding class for transition setup items
 */
public final class SetupItemBinding extends QuadBinding {
    /**
     * The only bit this class sets is 16, written by invalidateAll and cleared by executeBindings.
     */
    public long dirtyFlags;

    /**
     * Five slots: the root at 0, the two seekbar items at 1 and 2, the choice3 item at 3 and the
     * select-button item at 4.
     */
    public static final IncludedLayouts includes = new IncludedLayouts(5);
    static {
        includes.setIncludes(0, new String[]{"icc_transition_setup_item_seekbar",
                "icc_transition_setup_item_seekbar",
                "icc_transition_setup_item_choice3",
                "icc_transition_setup_item_selectbutton"},
                new int[]{1, 2, 3, 4},
                new int[]{R.layout.icc_transition_setup_item_seekbar,
                        R.layout.icc_transition_setup_item_seekbar,
                        R.layout.icc_transition_setup_item_choice3,
                        R.layout.icc_transition_setup_item_selectbutton});
    }

    /**
     * dualBinding and secondDualBinding become firstBinding and secondBinding, multiBinding
     * becomes thirdBinding and choiceTripleBinding becomes fourthBinding.
     */
    public SetupItemBinding(DataBindingComponent dataBindingComponent,
                            View view,
                            TripleTextBinding dualBinding,
                            DualButtonBinding multiBinding,
                            TripleTextBinding secondDualBinding,
                            TripleButtonBinding choiceTripleBinding) {
        super(dataBindingComponent,
                view,
                dualBinding,
                multiBinding,
                secondDualBinding,
                choiceTripleBinding);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 16L) != 0L) {
            TripleTextBinding firstBinding = this.firstBinding;
            firstBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_blur_radius));
            firstBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_blur_radius_small));
            firstBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_blur_radius_large));
            // The cast holds because the constructor stores a DualButtonBinding in this field.
            DualButtonBinding thirdBinding = (DualButtonBinding) this.thirdBinding;
            thirdBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_full_screen_aod));
            thirdBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_full_screen_aod_on));
            thirdBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_full_screen_aod_off));
            TripleTextBinding secondBinding = this.secondBinding;
            secondBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_speed));
            secondBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_speed_fast));
            secondBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_speed_slow));
            // The three-choice item takes four strings. Through ChoiceTripleBindingImpl, summary
            // (vertical) lands on the first button, subtitle (none) on the second, hint
            // (horizontal) on the third and the sway title on the value label.
            TripleButtonBinding fourthBinding = (TripleButtonBinding) this.fourthBinding;
            fourthBinding.setTitleText(getRoot().getResources().getString(R.string.transition_opt_sway));
            fourthBinding.setSubtitleText(getRoot().getResources().getString(R.string.transition_opt_sway_none));
            fourthBinding.setSummaryText(getRoot().getResources().getString(R.string.transition_opt_sway_vertical));
            fourthBinding.setHintText(getRoot().getResources().getString(R.string.transition_opt_sway_horizontal));
        }
        // Runs even without the refresh bit, so any child with its own pending changes still
        // updates its views.
        this.secondBinding.executePendingBindings();
        this.firstBinding.executePendingBindings();
        ((TripleButtonBinding) this.fourthBinding).executePendingBindings();
        ((DualButtonBinding) this.thirdBinding).executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        // Replaces the flags with the refresh bit only, then invalidates each child so that every
        // label is rewritten.
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        this.secondBinding.invalidateAll();
        this.firstBinding.invalidateAll();
        ((TripleButtonBinding) this.fourthBinding).invalidateAll();
        ((DualButtonBinding) this.thirdBinding).invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.secondBinding.hasPendingBindings()) {
            return true;
        }
        if (this.firstBinding.hasPendingBindings()) {
            return true;
        }
        if (((TripleButtonBinding) this.fourthBinding).hasPendingBindings()) {
            return true;
        }
        // The button row's answer is the result unless an earlier check has already returned true.
        return ((DualButtonBinding) this.thirdBinding).hasPendingBindings();
    }
}
