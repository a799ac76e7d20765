/*
 * Maps layout resource ids to view-binding objects for fifteen transition setup layouts. A static
 * table first turns each resource id into a small local number from 1 to 15. The single-view
 * getDataBinder then switches on that number, checks the root view's tag and builds the matching
 * binding. For the setting layouts it also maps the included child bindings and links each one
 * back to its parent. Lookups read the shared static table, which is filled once when the class
 * loads and not changed afterwards in this class.
 */
package com.samsung.android.wonderland.wallpaper;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.binding.TripleButtonBinding;
import app.binding.ChoiceTripleBindingImpl;
import app.binding.DualBindingImpl;
import app.binding.DualButtonBinding;
import app.binding.DualButtonBindingImpl;
import app.binding.MultiBindingImpl;
import app.binding.TripleTextBinding;
import app.binding.SeekBarTextBindingImpl;
import app.binding.SetupFiveBinding;
import app.binding.SetupItemBinding;
import app.binding.SetupPairMixBinding;
import app.binding.SetupPairTextBinding;
import app.binding.SetupQuadMixBinding;
import app.binding.SetupQuadTripleBinding;
import app.binding.SetupSeekAllBinding;
import app.binding.SetupSeekQuadBinding;
import app.binding.SetupSixSeekTextBinding;
import app.binding.SetupTripleSeekBinding;

/**
 * Plugs into the androidx DataBinderMapper contract: the data binding library calls getDataBinder
 * with an inflated root view and its layout id and expects a ready binding, or null when this
 * mapper does not know the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key.
     * Zero therefore always means "not one of our layouts", and the callers test for a value
     * greater than 0.
     */
    private static final int LAYOUT_ICCTRANSITIONSETUPITEMCHOICE3 = 1;
    private static final int LAYOUT_ICCTRANSITIONSETUPITEMSEEKBAR = 2;
    private static final int LAYOUT_ICCTRANSITIONSETUPITEMSELECTBUTTON = 3;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGBLUR = 4;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGCRT = 5;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGEDGE = 6;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGFLIP = 7;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGFLUID = 8;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGHEXAGON = 9;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGPIXELATE = 10;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGRIPPLE = 11;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGSLICE = 12;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGSLIDE = 13;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGSPHERE = 14;
    private static final int LAYOUT_ICCTRANSITIONSETUPSETTINGWARP = 15;
    /**
     * Keyed by R.layout id and valued by a LAYOUT_ constant. The initial capacity of 15 equals the
     * number of puts below, so the array is not resized while it is being filled. It is public and
     * mutable, so any put from elsewhere would change which layouts getDataBinder accepts.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);
    static {
        // Each put pairs one layout resource with its local number. If two resource ids were ever
        // equal, the later put would overwrite the earlier one and the first layout would no
        // longer be reachable.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_item_choice3, LAYOUT_ICCTRANSITIONSETUPITEMCHOICE3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_item_seekbar, LAYOUT_ICCTRANSITIONSETUPITEMSEEKBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_item_selectbutton, LAYOUT_ICCTRANSITIONSETUPITEMSELECTBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_blur, LAYOUT_ICCTRANSITIONSETUPSETTINGBLUR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_crt, LAYOUT_ICCTRANSITIONSETUPSETTINGCRT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_edge, LAYOUT_ICCTRANSITIONSETUPSETTINGEDGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_flip, LAYOUT_ICCTRANSITIONSETUPSETTINGFLIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_fluid, LAYOUT_ICCTRANSITIONSETUPSETTINGFLUID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_hexagon, LAYOUT_ICCTRANSITIONSETUPSETTINGHEXAGON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_pixelate, LAYOUT_ICCTRANSITIONSETUPSETTINGPIXELATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_ripple, LAYOUT_ICCTRANSITIONSETUPSETTINGRIPPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_slice, LAYOUT_ICCTRANSITIONSETUPSETTINGSLICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_slide, LAYOUT_ICCTRANSITIONSETUPSETTINGSLIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_sphere, LAYOUT_ICCTRANSITIONSETUPSETTINGSPHERE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icc_transition_setup_setting_warp, LAYOUT_ICCTRANSITIONSETUPSETTINGWARP);
    }

    /**
     * Returns an empty list, so this mapper names no other mappers for the library to consult.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 is only a sizing hint; nothing is added, and callers receive a list of
        // size 0.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        return result;
    }

    /**
     * Builds the binding for one inflated root view. The steps are: translate the layout id,
     * require a non-null tag on the view, switch on the local number, compare the tag with the
     * expected layout tag string, then construct and wire the binding. For example,
     * R.layout.icc_transition_setup_setting_crt maps to 5 and reaches the CRT case.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id that is not in the table yields 0. That skips the whole block and falls through to
        // the final return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag was set on the root view when it was inflated from the layout, and it
            // identifies which layout file and variant produced the view.
            final Object tag = view.getTag();
            // A missing tag is treated as a hard error rather than as an unknown layout, because a
            // known layout id with an untagged root cannot be mapped to its slots.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string ending in "_0". Any other tag, including
            // one of a different type, fails the equals test and throws IllegalArgumentException
            // that names the received tag.
            switch(localizedLayoutId) {
                case  LAYOUT_ICCTRANSITIONSETUPITEMCHOICE3: {
                    // The constant string is the receiver of equals, so a tag of a non-String type
                    // simply compares false and falls through to the throw instead of failing on a
                    // cast.
                    if ("layout/icc_transition_setup_item_choice3_0".equals(tag)) {
                        // The three item layouts pass only the root view to their constructor and
                        // do none of the mapBindings or child wiring that the setting layouts do
                        // below.
                        return new ChoiceTripleBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for icc_transition_setup_item_choice3 is invalid. Received: " + tag);
                }
                case  LAYOUT_ICCTRANSITIONSETUPITEMSEEKBAR: {
                    if ("layout/icc_transition_setup_item_seekbar_0".equals(tag)) {
                        return new SeekBarTextBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for icc_transition_setup_item_seekbar is invalid. Received: " + tag);
                }
                case  LAYOUT_ICCTRANSITIONSETUPITEMSELECTBUTTON: {
                    if ("layout/icc_transition_setup_item_selectbutton_0".equals(tag)) {
                        return new DualButtonBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for icc_transition_setup_item_selectbutton is invalid. Received: " + tag);
                }
                // From here on, each setting case checks the tag first, with a negated test that
                // throws, and only then builds, so nothing is allocated for a bad tag.
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGBLUR: {
                    if (!"layout/icc_transition_setup_setting_blur_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_blur is invalid. Received: " + tag);
                    }
                    // mapBindings walks the view tree and fills an array of 5 slots. Slot 0 is the
                    // root LinearLayout and slots 1 to 4 hold the included layouts' bindings,
                    // placed according to SetupItemBinding.includes. A null viewsWithIds means no
                    // extra views are collected by id.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupItemBinding.includes, null);
                    // The constructor takes the includes in slot order 2, 4, 1, 3. Each cast must
                    // match the type of the include at that slot, or a ClassCastException is
                    // thrown here.
                    SetupItemBinding binding = new SetupItemBinding(null, view, (TripleTextBinding) mappedViews[2],
                            (DualButtonBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleButtonBinding) mappedViews[3]);
                    // -1L has all 64 bits set, so every dirty-flag bit is on and every binding
                    // expression counts as pending until the first rebind clears it.
                    binding.dirtyFlags = -1L;
                    // Each included child binding is pointed at this parent through
                    // containingBinding. The null checks cover slots that mapBindings left empty;
                    // a null child is skipped without error.
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.thirdBinding;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.fourthBinding;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    // Attaches the binding to the root view so it can be found from that view
                    // later.
                    binding.setRootTag(view);
                    // Marks the whole binding dirty and asks for a rebind, so the first bound
                    // values reach the views. This comes last, after all the children are linked.
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGCRT: {
                    if (!"layout/icc_transition_setup_setting_crt_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_crt is invalid. Received: " + tag);
                    }
                    // Unlike the other setting cases, this one also passes
                    // DualBindingImpl.viewsWithIds. Plain views with ids are then collected into
                    // the 4 slots alongside the includes, and the preview container lands in slot
                    // 1.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 4, DualBindingImpl.includes, DualBindingImpl.viewsWithIds);
                    Object preview = mappedViews[1];
                    // The included preview layout must contain all of its required child views.
                    checkPreview: {
                        // When mapBindings found no preview view, the whole check is skipped and
                        // the binding is built without it.
                        if (preview != null) {
                            View previewView = (View) preview;
                            // missingId is set to the next id before each lookup, so when a lookup
                            // fails the thrown message names exactly that child. For example, if
                            // the first three children are found and the fourth is not, missingId
                            // holds R.id.color_1 at the throw.
                            int missingId = R.id.color_scanline_title;
                            // Each findViewById in the chain runs only if the previous child was
                            // found. The first null result drops out of all the nested ifs to the
                            // throw, carrying the missingId set just before it.
                            if ((TextView) previewView.findViewById(R.id.color_scanline_title) != null) {
                                missingId = R.id.color_container;
                                if ((LinearLayout) previewView.findViewById(R.id.color_container) != null) {
                                    missingId = R.id.color_picker_button;
                                    if ((ImageView) previewView.findViewById(R.id.color_picker_button) != null) {
                                        missingId = R.id.color_1;
                                        if ((ImageView) previewView.findViewById(R.id.color_1) != null) {
                                            missingId = R.id.color_2;
                                            if ((ImageView) previewView.findViewById(R.id.color_2) != null) {
                                                missingId = R.id.color_3;
                                                if ((ImageView) previewView.findViewById(R.id.color_3) != null) {
                                                    missingId = R.id.color_4;
                                                    if ((ImageView) previewView.findViewById(R.id.color_4) != null) {
                                                        missingId = R.id.color_5;
                                                        if ((ImageView) previewView.findViewById(R.id.color_5) != null) {
                                                            // Reached only when all eight children were found.
                                                            // The cast requires the preview root itself to be a
                                                            // LinearLayout, and any other view type throws
                                                            // ClassCastException here.
                                                            LinearLayout previewLayout = (LinearLayout) previewView;
                                                            // Leaves the labeled block and skips the throw, so
                                                            // control continues to the binding construction
                                                            // below.
                                                            break checkPreview;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // getResourceName turns the numeric id into its full resource name, so
                            // the message shows a readable name rather than a number.
                            throw new NullPointerException("Missing required view with ID: "
                                    .concat(previewView.getResources().getResourceName(missingId)));
                        }
                    }
                    // Slot 3, a DualButtonBinding, is passed before slot 2, a TripleTextBinding,
                    // matching the constructor's parameter order.
                    DualBindingImpl binding = new DualBindingImpl(null, view, (DualButtonBinding) mappedViews[3],
                            (TripleTextBinding) mappedViews[2]);
                    // This binding class names its flag field mDirtyFlags, while the other setting
                    // bindings use dirtyFlags. The -1L value has the same all-bits meaning as
                    // above.
                    binding.mDirtyFlags = -1L;
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGEDGE: {
                    if (!"layout/icc_transition_setup_setting_edge_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_edge is invalid. Received: " + tag);
                    }
                    // Six slots: the root and five includes, all TripleTextBinding except slot 5,
                    // which is a DualButtonBinding.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 6, MultiBindingImpl.includes, null);
                    // The argument order is slots 3, 4, 5, 1, 2. The third argument is the only
                    // DualButtonBinding in this case.
                    MultiBindingImpl binding = new MultiBindingImpl(null, view, (TripleTextBinding) mappedViews[3],
                            (TripleTextBinding) mappedViews[4], (DualButtonBinding) mappedViews[5],
                            (TripleTextBinding) mappedViews[1], (TripleTextBinding) mappedViews[2]);
                    // All bits set, so all five child bindings and this binding's own expressions
                    // start out pending.
                    binding.mDirtyFlags = -1L;
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.thirdBinding;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.fourthBinding;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ViewDataBinding fifthItem = binding.fifthBinding;
                    if (fifthItem != null) {
                        fifthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGFLIP: {
                    if (!"layout/icc_transition_setup_setting_flip_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_flip is invalid. Received: " + tag);
                    }
                    // Slots 2 and 4 are DualButtonBinding and slots 1 and 3 TripleTextBinding.
                    // The casts must match the include at each slot.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupSixSeekTextBinding.includes, null);
                    // The argument order is slots 2, 4, 1, 3, which puts both DualButtonBinding
                    // includes first.
                    SetupSixSeekTextBinding binding = new SetupSixSeekTextBinding(null, view, (DualButtonBinding) mappedViews[2],
                            (DualButtonBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleTextBinding) mappedViews[3]);
                    binding.dirtyFlags = -1L;
                    // The four children are linked in the order first, fourth, second, third. The
                    // order has no effect, since each assignment is independent.
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.fourthBinding;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.thirdBinding;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGFLUID: {
                    if (!"layout/icc_transition_setup_setting_fluid_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_fluid is invalid. Received: " + tag);
                    }
                    // Slots 1, 2 and 3 are TripleTextBinding and slot 4 is a DualButtonBinding.
                    // They are passed as 3, 4, 1, 2, the same slot layout that the ripple and
                    // slice cases use with their own includes tables.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupSeekQuadBinding.includes, null);
                    SetupSeekQuadBinding binding = new SetupSeekQuadBinding(null, view, (TripleTextBinding) mappedViews[3],
                            (DualButtonBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleTextBinding) mappedViews[2]);
                    binding.dirtyFlags = -1L;
                    // This binding exposes its children as seekBarA, selectButton, seekBarB and
                    // seekBarC. All four are linked to the parent, just as the numbered children
                    // are in the other cases.
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.selectButton;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.seekBarB;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.seekBarC;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGHEXAGON: {
                    if (!"layout/icc_transition_setup_setting_hexagon_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_hexagon is invalid. Received: " + tag);
                    }
                    // All four includes here are TripleTextBinding, passed as slots 3, 4, 1 and
                    // 2.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupSeekAllBinding.includes, null);
                    // Because every slot here is a TripleTextBinding, a slot mix-up would not fail
                    // on the cast. It would quietly bind the wrong include to a constructor
                    // parameter.
                    SetupSeekAllBinding binding = new SetupSeekAllBinding(null, view, (TripleTextBinding) mappedViews[3],
                            (TripleTextBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleTextBinding) mappedViews[2]);
                    binding.dirtyFlags = -1L;
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.thirdBinding;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.fourthBinding;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGPIXELATE: {
                    if (!"layout/icc_transition_setup_setting_pixelate_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_pixelate is invalid. Received: " + tag);
                    }
                    // Four slots: slot 3 is a DualButtonBinding and slots 2 and 1 are
                    // TripleTextBinding, passed in descending slot order.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 4, SetupPairTextBinding.includes, null);
                    SetupPairTextBinding binding = new SetupPairTextBinding(null, view, (DualButtonBinding) mappedViews[3],
                            (TripleTextBinding) mappedViews[2], (TripleTextBinding) mappedViews[1]);
                    // All bits set, so all three children and the parent's own expressions are
                    // pending until the first rebind.
                    binding.dirtyFlags = -1L;
                    ViewDataBinding secondItem = binding.seekBarB;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.selectButton;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGRIPPLE: {
                    if (!"layout/icc_transition_setup_setting_ripple_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_ripple is invalid. Received: " + tag);
                    }
                    // The slot layout and casts are the same as in the fluid case, but the
                    // includes table comes from SetupQuadMixBinding, so the slot positions follow
                    // that class's layout.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupQuadMixBinding.includes, null);
                    SetupQuadMixBinding binding = new SetupQuadMixBinding(null, view, (TripleTextBinding) mappedViews[3],
                            (DualButtonBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleTextBinding) mappedViews[2]);
                    binding.dirtyFlags = -1L;
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.selectButton;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.seekBarB;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.seekBarC;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGSLICE: {
                    if (!"layout/icc_transition_setup_setting_slice_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_slice is invalid. Received: " + tag);
                    }
                    // Same slot and cast pattern again, with the includes table taken from
                    // SetupQuadTripleBinding.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 5, SetupQuadTripleBinding.includes, null);
                    SetupQuadTripleBinding binding = new SetupQuadTripleBinding(null, view, (TripleTextBinding) mappedViews[3],
                            (DualButtonBinding) mappedViews[4], (TripleTextBinding) mappedViews[1],
                            (TripleTextBinding) mappedViews[2]);
                    binding.dirtyFlags = -1L;
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.selectButton;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.seekBarB;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.seekBarC;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGSLIDE: {
                    if (!"layout/icc_transition_setup_setting_slide_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_slide is invalid. Received: " + tag);
                    }
                    // Six slots here too. Slot 3 is a TripleButtonBinding, slots 2, 4 and 5 are
                    // DualButtonBinding, and slot 1 is a TripleTextBinding.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 6, SetupFiveBinding.includes, null);
                    // The constructor receives slots 3, 4, 5, 1, 2. Only its first argument is a
                    // TripleButtonBinding, so that slot must hold the triple-button include.
                    SetupFiveBinding binding = new SetupFiveBinding(null, view, (TripleButtonBinding) mappedViews[3],
                            (DualButtonBinding) mappedViews[4], (DualButtonBinding) mappedViews[5],
                            (TripleTextBinding) mappedViews[1], (DualButtonBinding) mappedViews[2]);
                    binding.dirtyFlags = -1L;
                    // Five children are linked. Any of them may be null if mapBindings did not
                    // fill its slot, and that one is skipped.
                    ViewDataBinding thirdItem = binding.thirdBinding;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding firstItem = binding.firstBinding;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding fourthItem = binding.fourthBinding;
                    if (fourthItem != null) {
                        fourthItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.secondBinding;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding fifthItem = binding.fifthBinding;
                    if (fifthItem != null) {
                        fifthItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGSPHERE: {
                    if (!"layout/icc_transition_setup_setting_sphere_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_sphere is invalid. Received: " + tag);
                    }
                    // Four slots, all three includes TripleTextBinding, passed in reverse slot
                    // order.
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 4, SetupTripleSeekBinding.includes, null);
                    // The slots go in as 3, 2, 1. Since all share one type, only the order of the
                    // includes table keeps each include on the intended parameter.
                    SetupTripleSeekBinding binding = new SetupTripleSeekBinding(null, view, (TripleTextBinding) mappedViews[3],
                            (TripleTextBinding) mappedViews[2], (TripleTextBinding) mappedViews[1]);
                    binding.dirtyFlags = -1L;
                    // The children here are reached through seekBarA, selectButton and seekBarB,
                    // each typed as ViewDataBinding for the link.
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.selectButton;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.seekBarB;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
                case  LAYOUT_ICCTRANSITIONSETUPSETTINGWARP: {
                    if (!"layout/icc_transition_setup_setting_warp_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for icc_transition_setup_setting_warp is invalid. Received: " + tag);
                    }
                    Object[] mappedViews = ViewDataBinding.mapBindings(null, view, 4, SetupPairMixBinding.includes, null);
                    // The constructor receives slot 2 (TripleTextBinding), slot 3
                    // (DualButtonBinding), then slot 1 (TripleTextBinding).
                    SetupPairMixBinding binding = new SetupPairMixBinding(null, view, (TripleTextBinding) mappedViews[2],
                            (DualButtonBinding) mappedViews[3], (TripleTextBinding) mappedViews[1]);
                    // All bits set, as in the other setting cases, so the first rebind evaluates
                    // every expression.
                    binding.dirtyFlags = -1L;
                    ViewDataBinding firstItem = binding.seekBarA;
                    if (firstItem != null) {
                        firstItem.containingBinding = binding;
                    }
                    ViewDataBinding secondItem = binding.seekBarB;
                    if (secondItem != null) {
                        secondItem.containingBinding = binding;
                    }
                    ViewDataBinding thirdItem = binding.selectButton;
                    if (thirdItem != null) {
                        thirdItem.containingBinding = binding;
                    }
                    ((LinearLayout) mappedViews[0]).setTag(null);
                    binding.setRootTag(view);
                    binding.invalidateAll();
                    return binding;
                }
            }
        }
        // Reached only for layout ids missing from the table. Every known id either returns a
        // binding or throws inside the switch.
        return null;
    }

    /**
     * The overload for a layout inflated into several root views. It checks only the first view's
     * tag and, in every case, returns null, so none of the fifteen layouts gets a binding through
     * this path.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // An empty array returns null before the table is consulted, which also keeps views[0]
        // from throwing ArrayIndexOutOfBoundsException.
        if(views.length == 0) {
            return null;
        }
        // Same table lookup as the single-view overload: 0 means the layout is unknown and the tag
        // check is skipped.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is inspected. Tags on any later views in the array are never read.
            final Object tag = views[0].getTag();
            // For a known layout, an untagged first view still throws, matching the single-view
            // overload.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Known layouts with a valid tag and unknown layouts both end here and yield null.
        return null;
    }
}
