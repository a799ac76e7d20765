/*
 * Pairs an action type with the layer state it applies to, which may be null.
 */
package app.settings.panel

import app.model.LayerState
import app.model.action.ActionType

data class ActionData(val action: ActionType, val layerConfig: LayerState?)
