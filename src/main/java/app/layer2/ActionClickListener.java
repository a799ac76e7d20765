/*
 * Handles clicks for the text settings panel, with the branch fixed by the kind given at
 * construction. Kind 0 asks the panel's font provider for a font that matches the selected layer's
 * current styling. Any other kind dispatches a request to open the font picker through the panel's
 * layer manager.
 */
package app.layer2;

import engine.core.ActionContext;

import android.view.View;

import app.model.LayerState;
import app.model.action.ActionType;
import app.settings.panel.LayerManager;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;

    public final TextSettingsPanel panel;


    public ActionClickListener(TextSettingsPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                TextSettingsPanel panel = this.panel;

                LayerState layer = panel.getSelectedLayer();

                // With no selected layer the click does nothing, so no font request is made.
                if (layer != null) {

                    ActionContext context = new ActionContext(1, layer, panel);

                    // The layer's image key, text key and its bold, italic, underline and
                    // strikethrough flags all go into the request, so it reflects the layer's
                    // present state.
                    panel.fontProvider.requestFont(
                            context,
                            layer.getImageKey(),
                            layer.isBold(),
                            layer.isItalic(),
                            layer.isUnderline(),
                            layer.isStrikethrough(),
                            layer.getTextKey());
                }
                break;

            default:
                LayerManager.dispatchRequest(this.panel.getLayerManager(),
                        ActionType.REQUEST_OPEN_FONT_PICKER, null, 6);
                break;
        }
    }
}
