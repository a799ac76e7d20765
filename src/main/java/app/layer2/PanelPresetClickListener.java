package app.layer2;

import android.view.View;

import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

import app.model.FactorTables;
import app.model.LayerState;
import app.settings.panel.LayerManager;
import app.storage.prefs.FeatureManager;
import app.util2.WallpaperUtils;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

/**
 * The preset buttons of the editor panels (kinds 0 and 1 of SwitchClickListener, which stays out
 * of the build: its other kinds are merged library code). Kind 0: the motion-effect presets of a
 * MotionEffectPanel; kind 1: the particle presets of a ParticlePanel.
 */
public final class PanelPresetClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public PanelPresetClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0: {
                MotionEffectPanel panel = (MotionEffectPanel) target;

                List radioButtons = panel.getRadioButtons();

                Integer targetIndex = null;

                Iterator<Integer> iterator = CollectionsKt.getIndices(radioButtons).iterator();

                while (true) {

                    if (!iterator.hasNext()) {
                        break;
                    }

                    Object element = iterator.next();

                    // Compared by identity, so the clicked view must be the same instance held in
                    // the list; an equal but different view is not matched.
                    if (radioButtons.get(((Number) element).intValue()) == view) {
                        targetIndex = (Integer) element;
                        break;
                    }
                }

                // -1 marks a view not found in the list, and such a click changes nothing.
                int index = (targetIndex != null) ? targetIndex : -1;

                if (index >= 0) {

                    WallpaperUtils.logDebug("MotionEffectSettingsPanel",
                            "mPresetClickListener: " + index);

                    panel.getLayerManager().parallaxPresetIndex = index;

                    panel.updateRadioButtons();
                }
                break;
            }
            
            case 1: {

                ParticlePanel panel = (ParticlePanel) target;

                LayerManager layerManager = panel.getLayerManager();


                List presetButtons = panel.getPresetButtons();

                Integer targetIndex = null;

                Iterator<Integer> iterator = CollectionsKt.getIndices(presetButtons).iterator();

                while (true) {

                    if (!iterator.hasNext()) {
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

                    // Index to table: 0 min values, 1 defaults, 3 ranges, 4 steps; every other
                    // index, 2 included, falls to sliderMaxValues. Keep this in step with the
                    // preset name chosen below.
                    Integer[][] preset = null;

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

                    LayerState layer = layerManager.getLayer(panel.getSelectedIndex());

                    if (layer != null) {

                        int valueIndex = 0;

                        Iterator seekBarIterator = panel.getSeekBars().iterator();

                        while (true) {

                            if (!seekBarIterator.hasNext()) {
                                break;
                            }

                            Object seekBarElement = seekBarIterator.next();

                            // Post-increment. A negative value can only come from int overflow
                            // after Integer.MAX_VALUE items, which is reported instead of indexing
                            // with it.
                            int currentIndex = valueIndex++;

                            if (currentIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }

                            GlowRangeSeekBar seekBar = (GlowRangeSeekBar) seekBarElement;

                            // Each preset row is read as a [low, high] pair, so the table needs at
                            // least as many rows as there are seek bars. The layer keeps the raw
                            // pair, while the bar gets the converted display values.
                            layer.setValue(currentIndex, 0, preset[currentIndex][0]);
                            layer.setValue(currentIndex, 1, preset[currentIndex][1]);

                            int minValue = ParticlePanel.Companion.toDisplayValue(currentIndex, preset[currentIndex][0].intValue());

                            seekBar.setProgress(minValue, true);

                            int maxValue = ParticlePanel.Companion.toDisplayValue(currentIndex, preset[currentIndex][1].intValue());

                            seekBar.setSecondaryProgress(maxValue, true);
                        }
                    }

                    // Same index mapping as the table choice: 0 "a", 1 "b", 3 "d", 4 "e", any
                    // other "c".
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

                    // Logged even when no layer is selected and no values were applied.
                    FeatureManager logger = new FeatureManager(layerManager.context, false, false);

                    logger.sendScreenView();

                    logger.sendEventLog("1010", presetName);
                }
                break;
            }
            
            default:
                break;
        }
    }
}
