package app.layer2

/** Which of the preview's two still images TransitionPreviewPanel.updateBitmap shows. */
enum class ImageFileFilter {
    FIRST,
    SECOND,
}
