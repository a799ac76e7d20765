package app.layer2

/**
 * Keys of the editor's panels in LayerManager.stateMap. LayerManager.hasActiveState skips
 * ordinals 0, 3, 4, 8 and 10: the preview, the blurred background, the crop view, the layer list
 * and the bottom buttons are always on screen, so they never count as an open panel.
 */
enum class ParallaxState {
    PREVIEW,
    BG_TYPE,
    BG_COLOR,
    BLUR_IMAGE,
    CROP_IMAGE,
    CROP_IMAGE_SETTINGS,
    CROP_TEXT_IMAGE_SETTINGS,
    MOTION_EFFECT,
    LAYER_LIST,
    PARTICLE_SETTINGS,
    BOTTOM_LAYOUT,
}

/** The same keys under the name the click handlers use. */
typealias PanelType = ParallaxState
