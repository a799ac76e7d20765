package app.util2

/** How a decoded image meets the requested size: fit inside it, or fill it and overflow. */
enum class ScaleOption {
    FIT,
    FILL,
}
