package app.model

/**
 * Kinds of layer the user can add, with their media type and how many of them one project may
 * hold (LayerManager.canAddLayer). Video layers share one stored video file, so there is only one.
 */
enum class LayerType(val layerType: Int, val maxCount: Int) {
    Image(2, 15),
    Video(5, 1),
    Particle(3, 3)
}

/** The limit LayerManager.canAddLayer checks is the layer kind itself. */
typealias LayerLimit = LayerType
