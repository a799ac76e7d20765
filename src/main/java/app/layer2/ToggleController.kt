package app.layer2

import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld

/**
 * Camera toggle of a transition preview: the scene whose main camera an animator moves and the
 * render world that is redrawn after each step (AnimatorUpdateDispatcher kind 2).
 */
class ToggleController(var scene: Scene? = null, var renderWorld: RenderWorld? = null)
