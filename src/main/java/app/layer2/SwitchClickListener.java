/*
 * Routes clicks for several unrelated widgets through one listener. The kind picks the branch, and
 * target is cast to the type that branch expects, so a mismatched pair fails with a
 * ClassCastException at click time. Kinds 0 and 1 find the clicked button by reference and store
 * or apply the chosen preset. Kind 2 works on a SeslColorPicker, kind 3 alternates a value between
 * 1 and 2, kind 4 runs a navigation menu item and kind 5 forwards dialog button messages. Kind 6
 * invokes a callback, kind 7 flips a switch and any other kind collapses a toolbar's action view.
 */
package app.layer2;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SeslToggleSwitch;
import androidx.appcompat.widget.Toolbar;
import androidx.picker.widget.SeslColorPicker;

import com.google.android.material.internal.NavigationMenuItemView;
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

import app.model.FactorTables;
import app.model.LayerState;
import app.settings.panel.LayerManager;
import app.storage.prefs.FeatureManager;
import app.util2.WallpaperUtils;
import app.ui.dialog.DialogController;
import navigation.MenuPresenterHolder;
import menu.MenuItemEntry;
import collections.CollectionUtils;
import ranges.IndexIterator;
import callbacks.ActionCallback;

import java.util.ArrayList;
import java.util.Iterator;

public final class SwitchClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0: {
                MotionEffectPanel panel = (MotionEffectPanel) target;

                ArrayList radioButtons = panel.radioButtons;

                Integer targetIndex = null;

                // Searches the radio buttons by reference. A view that is not found leaves the
                // index at -1, and the click is ignored.
                IndexIterator iterator = (IndexIterator) CollectionUtils.indices(radioButtons).iterator();

                while (true) {

                    if (!iterator.hasNext) {
                        break;
                    }

                    Object element = iterator.next();

                    if (radioButtons.get(((Number) element).intValue()) == view) {
                        targetIndex = (Integer) element;
                        break;
                    }
                }

                int index = (targetIndex != null) ? targetIndex : -1;

                // Logs the index, records it as the layer manager's parallax preset index and then
                // calls updateRadioButtons. No layer values change in this branch.
                if (index >= 0) {

                    WallpaperUtils.logDebug("MotionEffectSettingsPanel",
                            "mPresetClickListener: " + index);

                    panel.layerManager.parallaxPresetIndex = index;

                    panel.updateRadioButtons();
                }
                break;
            }
            
            case 1: {

                ParticleSettingsPanel panel = (ParticleSettingsPanel) target;

                LayerManager layerManager = panel.layerManager;


                ArrayList presetButtons = panel.presetButtons;

                Integer targetIndex = null;

                IndexIterator iterator = (IndexIterator) CollectionUtils.indices(presetButtons).iterator();

                while (true) {

                    if (!iterator.hasNext) {
                        break;
                    }

                    Object element = iterator.next();

                    if (presetButtons.get(((Number) element).intValue()) == view) {
                        targetIndex = (Integer) element;
                        break;
                    }
                }

                int index = (targetIndex != null) ? targetIndex : -1;

                if (index >= 0) {

                    WallpaperUtils.logDebug("ParticleSettingsPanel",
                            "mPresetClickListener: " + index);

                    Integer[][] preset = null;

                    // Maps positions to tables: 0 gives min values, 1 defaults, 3 ranges and 4
                    // steps. Position 2, or any position above 4, gives max values; for example,
                    // index 2 fails the 0, 1 and 3 tests, passes index != 4 and takes
                    // sliderMaxValues.
                    if (index == 0) {
                        preset = FactorTables.sliderMinValues;
                    } else if (index == 1) {
                        preset = FactorTables.sliderDefaults;
                    } else if (index == 3) {
                        preset = FactorTables.sliderRanges;
                    } else if (index != 4) {
                        preset = FactorTables.sliderMaxValues;
                    } else {
                        preset = FactorTables.sliderSteps;
                    }

                    // With no selected layer the seek bars stay as they are, yet the preset click
                    // is still logged below.
                    LayerState layer = layerManager.getLayer(panel.selectedIndex);

                    if (layer != null) {

                        int valueIndex = 0;

                        Iterator seekBarIterator = panel.seekBars.iterator();

                        while (true) {

                            if (!seekBarIterator.hasNext()) {
                                break;
                            }

                            Object seekBarElement = seekBarIterator.next();

                            // valueIndex counts the seek bars in list order. The negative check
                            // fires only if the counter wraps past Integer.MAX_VALUE.
                            int currentIndex = valueIndex++;

                            if (currentIndex < 0) {
                                CollectionUtils.throwIndexOverflow();
                                throw null;
                            }

                            GlowRangeSeekBar seekBar = (GlowRangeSeekBar) seekBarElement;

                            // Row i of the table holds the low and high values for seek bar i, so
                            // the table needs at least as many two-entry rows as there are seek
                            // bars. The layer receives the raw values, while toDisplayValue
                            // converts them per slider before they become primary and secondary
                            // progress.
                            layer.setValue(currentIndex, preset[currentIndex][0], preset[currentIndex][1]);

                            int minValue = ParticleSettingsPanel.toDisplayValue(currentIndex, preset[currentIndex][0].intValue());

                            seekBar.setProgress(minValue, true);

                            int maxValue = ParticleSettingsPanel.toDisplayValue(currentIndex, preset[currentIndex][1].intValue());

                            seekBar.setSecondaryProgress(maxValue, true);
                        }
                    }

                    // Labels follow the same mapping as the table choice: 0 is "a", 1 is "b", 3 is
                    // "d", 4 is "e", and 2 or anything above 4 is "c". All are logged under event
                    // 1010.
                    String presetName = null;

                    if (index == 0) {
                        presetName = "a";
                    } else if (index == 1) {
                        presetName = "b";
                    } else if (index == 3) {
                        presetName = "d";
                    } else if (index != 4) {
                        presetName = "c";
                    } else {
                        presetName = "e";
                    }

                    FeatureManager logger = new FeatureManager(layerManager.context, false, false);

                    logger.sendScreenView();

                    logger.sendEventLog("1010", presetName);
                }
                break;
            }
            
            case 2: {
                SeslColorPicker picker = (SeslColorPicker) target;

                int valuesCount = picker.F.size();

                int buttonCount = 6;

                // Checks positions up to the smaller of F's size and six. When a child of B equals
                // the clicked view, it sets o and passes that position's integer from F to n.X and
                // then to a. The loop does not break, so every position in range is compared.
                for (int i = 0; i < valuesCount && i < buttonCount; i++) {

                    View child = picker.B.getChildAt(i);

                    if (child.equals(view)) {
                        picker.o = true;

                        int colorValue = ((Integer) picker.F.get(i)).intValue();

                        picker.n.X(colorValue);
                        picker.a(colorValue);
                    }
                }
                break;
            }

            case 3: {
                com.google.android.material.datepicker.j_2 calendar = (com.google.android.material.datepicker.j_2) target;

                // Calls i with the other value when p is 2 or 1. Any other value of p leaves
                // things unchanged.
                int currentMode = calendar.p;

                if (currentMode == 2) {
                    calendar.i(1);
                } else if (currentMode == 1) {
                    calendar.i(2);
                }
                break;
            }

            case 4: {
                NavigationMenuItemView itemView = (NavigationMenuItemView) view;

                MenuPresenterHolder holder = (MenuPresenterHolder) target;

                // suppressCheck is raised on the item state only while the menu builder performs
                // the item's action, and lowered right after.
                if (holder.itemState != null) {
                    holder.itemState.suppressCheck = true;
                }

                MenuItemEntry itemData = itemView.getItemData();

                boolean invoked = holder.menuBuilder.performItemAction(itemData, holder, 0);

                boolean checked = false;

                if (itemData != null) {

                    // The item is marked checked only when it is checkable and the builder reports
                    // that the action ran. Only then is the menu view updated with false.
                    if (itemData.isCheckable() && invoked) {
                        holder.itemState.setCheckedItem(itemData);
                        checked = true;
                    }

                }

                if (holder.itemState != null) {
                    holder.itemState.suppressCheck = false;
                }

                if (checked) {
                    holder.updateMenuView(false);
                }
                break;
            }

            case 5: {
                DialogController controller = (DialogController) target;

                Message messageToSend = null;

                // Message.obtain(Message) returns a copy, so the stored positive or negative
                // message can be sent again on later clicks. A click on any other view, or on a
                // button without a message, sends nothing here.
                if (view == controller.positiveButton && controller.positiveMessage != null) {

                    messageToSend = Message.obtain(controller.positiveMessage);

                } else if (view == controller.negativeButton && controller.negativeMessage != null) {

                    messageToSend = Message.obtain(controller.negativeMessage);
                }

                if (messageToSend != null) {
                    messageToSend.sendToTarget();
                }

                // Whatever view was clicked, message 1 carrying which goes to the controller's
                // handler, after any button message.
                controller.handler.obtainMessage(1, controller.which).sendToTarget();
                break;
            }

            // Kind 6 runs the wrapped callback and ignores the clicked view.
            case 6: {
                ((ActionCallback) target).invoke();
                break;
            }

            case 7: {
                SeslSwitchBar switchBar = (SeslSwitchBar) target;

                View container = switchBar.m;

                // The checked state of m is flipped only when m is non-null and enabled; otherwise
                // the click has no effect.
                if (container != null && container.isEnabled()) {
                    SeslToggleSwitch toggleSwitch = switchBar.m;

                    toggleSwitch.setChecked(!toggleSwitch.isChecked());
                }
                break;
            }

            // Every kind above 7, and any negative kind, lands here and collapses the toolbar's
            // action view.
            default: {
                ((Toolbar) target).collapseActionView();
                break;
            }
        }
    }
}
