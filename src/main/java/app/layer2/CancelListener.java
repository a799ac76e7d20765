/*
 * Dialog cancel listener that runs one of two actions, chosen by a mode fixed at construction,
 * casting the target to the type that mode expects. In mode 0 the target is a background panel: if
 * its colour manager holds no colours, the listener notifies the layer manager of a
 * background-type change and hides the panel with false. Any other mode marks a font dialog as not
 * initialized.
 */
package app.layer2;

import android.content.DialogInterface;

import app.fonts.FontDialog;
import app.model.action.ActionType;
import app.settings.panel.LayerManager;

import com.samsung.android.wonderland.wallpaper.settings.color.BgColorSettingLayout;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int mode;
    public final Object target;

    public CancelListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
                BackgroundPanel panel = (BackgroundPanel) target;
                if (((BgColorSettingLayout) panel.getColorLayout()).getColorManager().getColors().size() <= 0) {
                    ((LayerManager) panel.getTarget()).notifyLayerAt(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE, -1, false);
                    panel.applyColorAndHide(false);
                }
                break;

            default:
                ((FontDialog) target).setInitialized(false);
                break;
        }
    }
}
