package app.model

/**
 * Colour modes of a particle layer, stored in LayerState.cropMode ("color_overlay_type_"), in the
 * order of the panel's colour indicators: the particle image's own colours, the colour of the
 * photo under the touch, its inverse, and the layer's custom colour (LayerState.layerIndex).
 */
object CropMode {
    const val MONO = 0
    const val PHOTO = 1
    const val POLARIZE = 2
    const val FULL_PHOTO = 3
}
