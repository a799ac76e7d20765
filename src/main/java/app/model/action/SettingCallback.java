/*
 * One-method callback that takes an action type and a layer state.
 */
package app.model.action;

import app.model.LayerState;

public interface SettingCallback {
    void apply(ActionType type, LayerState layerState);
}
