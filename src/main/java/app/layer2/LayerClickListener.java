/*
 * Dispatches clicks from the particle panel by a kind value fixed at construction. Kind 0 toggles
 * mirroring of the selected layer. Kind 1 maps a shape button to an image-change or copy request.
 * Kind 2 either opens a colour picker or applies a crop mode from a colour indicator, and any
 * other kind clears layer focus. Kinds 0 to 2 read the selected layer from the panel's layer
 * manager and do nothing when it is null; kinds 0 and 2 may post a delayed handler message on the
 * renderer's owner and then log an event.
 */
package app.layer2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

import app.model.LayerState;
import app.model.LayerContainer;
import app.model.action.ActionType;
import app.feedback.RenderHolder;
import app.settings.panel.LayerManager;
import app.storage.prefs.FeatureManager;
import app.colorpicker.ColorPickerDialog;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;
import com.samsung.android.wonderland.wallpaper.R;

public final class LayerClickListener implements View.OnClickListener {

    public final int kind;

    public final ParticlePanel panel;

    public LayerClickListener(ParticlePanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                LayerState layer = panel.getLayerManager().getLayer(panel.getSelectedIndex());

                String action = null;

                if (layer != null) {
                    // The old state is kept because both the seek bar enabling and the event label
                    // below depend on it.
                    boolean previousState = layer.getMirrored();
                    boolean newState = !previousState;
                    layer.setMirrored(newState);

                    int layerIndex = panel.getSelectedIndex();
                    // When renderHolder is null the layer changes without any message being
                    // posted. Otherwise message 4, with the layer index as arg1, goes to the
                    // owner's handler 10 ms later.
                    RenderHolder renderer = panel.getLayerManager().renderHolder;
                    if (renderer != null) {
                        Handler handler = ((LayerContainer) renderer.owner).getHandler();
                        handler.sendMessageDelayed(handler.obtainMessage(4, layerIndex, 0), 10L);
                    }

                    panel.updateTitle(newState, true);


                    // The seek bars at positions 6 and 7 are enabled with the old state, so they
                    // turn off when mirroring turns on and back on when it turns off. The list
                    // must hold at least eight entries.
                    List seekBars = panel.getSeekBars();
                    GlowRangeSeekBar firstSeekBar = (GlowRangeSeekBar) seekBars.get(6);
                    firstSeekBar.setEnabled(previousState);
                    GlowRangeSeekBar secondSeekBar = (GlowRangeSeekBar) seekBars.get(7);
                    secondSeekBar.setEnabled(previousState);


                    // The label is "b" after mirroring is switched on and "a" after it is switched
                    // off.
                    if (newState) {
                        action = "b";
                    } else if (previousState) {
                        action = "a";
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }

                    // Each click builds a new FeatureManager and calls sendScreenView before
                    // logging event 1009.
                    FeatureManager logger = new FeatureManager(panel.getLayerManager().context, false, false);
                    logger.sendScreenView();
                    logger.sendEventLog("1009", action);
                }
                break;


            case 1:
                LayerManager layerManager = panel.getLayerManager();
                List panels = panel.getShapeButtons();
                LayerState layer1 = layerManager.getLayer(panel.getSelectedIndex());

                if (layer1 != null) {

                    Integer targetIndex = null;

                    // Finds the clicked view in the shape button list by reference (==), so only
                    // that exact button instance matches.
                    Iterator<Integer> iterator = CollectionsKt.getIndices(panels).iterator();

                    while (true) {

                        if (!iterator.hasNext()) {
                            break;
                        }

                        Object element = iterator.next();

                        if (panels.get(((Number) element).intValue()) == view) {
                            targetIndex = (Integer) element;
                            break;
                        }
                    }

                    // A view that is not found gives -1, and the range check below then does
                    // nothing.
                    int index = (targetIndex != null) ? targetIndex : -1;

                    if (index >= 0 && index < panels.size()) {

                        // Only the first two positions have actions: 0 requests a new particle
                        // image and 1 copies the layer. Higher positions are ignored.
                        if (index == 0) {
                            LayerManager.dispatchRequest(layerManager, ActionType.REQUEST_CHANGE_PARTICLE_IMAGE, layer1, 4);
                        } else if (index == 1) {
                            LayerManager.dispatchRequest(layerManager, ActionType.REQUEST_COPY_LAYER, layer1, 4);
                        }
                    }
                }
                break;

            case 2:
                LayerManager layerManager2 = panel.getLayerManager();
                List selectionIndicators = panel.getColorIndicators();
                LayerState layer2 = layerManager2.getLayer(panel.getSelectedIndex());
                Context context = layerManager2.context;

                if (layer2 != null) {

                    Integer targetIndex = null;

                    // Does the same reference search, this time over the colour indicators.
                    Iterator<Integer> iterator = CollectionsKt.getIndices(selectionIndicators).iterator();

                    while (true) {

                        if (!iterator.hasNext()) {
                            break;
                        }

                        Object element = iterator.next();

                        if (selectionIndicators.get(((Number) element).intValue()) == view) {
                            targetIndex = (Integer) element;
                            break;
                        }
                    }

                    int index = (targetIndex != null) ? targetIndex : -1;

                    if (index >= 0) {
                        String action2 = null;

                        // Position 3 leaves the layer unchanged here and opens a colour picker
                        // dialog in the custom picker theme. The dialog gets the panel's action
                        // listener and the adapter's recent colours.
                        if (index == 3) {
                            LayerState particleLayer = layerManager2.getLayer(panel.getSelectedIndex());

                            Integer color = null;

                            if (particleLayer != null) {
                                // The starting colour is the layer's getLayerIndex value when its
                                // alpha is above zero, otherwise -1. For example, 0x00FF0000 has
                                // alpha 0 and falls back to -1.
                                int colorValue = particleLayer.getLayerIndex();

                                if (Color.alpha(colorValue) > 0) {
                                    color = colorValue;
                                }
                            }

                            int displayedColor = (color != null) ? color.intValue() : -1;
                            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.CustomColorPicker);
                            new ColorPickerDialog(wrapper, panel.getActionListener(), displayedColor,
                                    panel.getParticleAdapter().getRecentColors()).show();
                        } else {
                            // Any other position becomes both the panel's highlighted selection
                            // and the layer's crop mode. Then, as with mirroring, message 4 is
                            // posted 10 ms later if a renderer exists.
                            panel.updateSelection(index);
                            layer2.setCropMode(index);

                            int layerIndex2 = panel.getSelectedIndex();
                            RenderHolder renderer2 = layerManager2.renderHolder;
                            if (renderer2 != null) {
                                Handler handler = ((LayerContainer) renderer2.owner).getHandler();
                                handler.sendMessageDelayed(handler.obtainMessage(4, layerIndex2, 0), 10L);
                            }
                        }

                        // Logging runs for every matched position, including 3. Position 0 maps to
                        // "a", 1 to "b", 2 to "c" and 3 or higher to "d", all under event 1008.
                        if (index != 0) {
                            if (index != 1) {
                                if (index != 2) {
                                    action2 = "d";
                                } else {
                                    action2 = "c";
                                }
                            } else {
                                action2 = "b";
                            }
                        } else {
                            action2 = "a";
                        }

                        FeatureManager logger2 = new FeatureManager(context, false, false);
                        logger2.sendScreenView();
                        logger2.sendEventLog("1008", action2);
                    }
                }
                break;

            default:
                // Every kind other than 0, 1 and 2 notifies LAYER_FOCUSED with index -1 and false.
                this.panel.getLayerManager().notifyLayerAt(ActionType.LAYER_FOCUSED, -1, false);
                break;
        }
    }
}
