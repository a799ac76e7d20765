package app.scene2

import editable.geometry.EditableLiveData

/*
 * The names the transition editor reads SceneState's properties under.
 */

/** The mask settings (MaskDataModel). */
val SceneState.mask: EditableLiveData get() = maskProperty
val SceneState.maskData: EditableLiveData get() = maskProperty

/** The two images (BitmapPair). */
val SceneState.bitmaps: EditableLiveData get() = contentProperty
val SceneState.bitmapsProperty: EditableLiveData get() = contentProperty

/** The home-screen background (BackgroundState). */
val SceneState.firstBackground: EditableLiveData get() = backgroundProperty
val SceneState.primaryBackground: EditableLiveData get() = backgroundProperty
val SceneState.bgScale: EditableLiveData get() = backgroundProperty

/** The always-on-display background (BackgroundState). */
val SceneState.secondBackground: EditableLiveData get() = overlayProperty
val SceneState.secondaryBackground: EditableLiveData get() = overlayProperty
val SceneState.aodScale: EditableLiveData get() = overlayProperty

/** The transition factors (FloatArrayValue). */
val SceneState.factors: EditableLiveData get() = bitmapProperty

/** Scene size and version (MetaDataModel). */
val SceneState.meta: EditableLiveData get() = metaDataProperty
val SceneState.metaProperty: EditableLiveData get() = metaDataProperty
