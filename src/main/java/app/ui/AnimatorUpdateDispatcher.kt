/*
 * Forwards each frame of a ValueAnimator to one target chosen by the integer kind. Each branch
 * casts target to the type it expects and writes the frame's value into it as an alpha, a camera
 * depth, a corner radius, a progress, a drawable level, a scrim alpha or a tint. Kind and target
 * must be paired correctly, or the cast fails with a ClassCastException on the first frame. Any
 * kind above 11 uses the layer-container branch.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.BlendMode
import android.view.View
import androidx.appcompat.graphics.drawable.SeslRecoilDrawable
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.samsung.android.view.dynamicdepthview.DepthImageLayer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import app.model.LayerContainer
import app.texture.TextureLayerData
import app.layer2.ToggleController
import android.graphics.drawable.Drawable
import android.widget.ProgressBar
import app.util2.GlowTagAnimator
import app.values.ValueReceiver
import wallpaper.motion.InteractiveCameraController

/**
 * One instance serves one fixed pair of kind and target, since both are vals that are only read in
 * onAnimationUpdate.
 */
class AnimatorUpdateDispatcher(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> (target as PopupToggleHandler).iconView.setAlpha(animation.animatedValue as Float)
            1 -> {
                // The camera's z position follows the animated value and its transform is
                // invalidated after setZ. renderWorld is invalidated whether or not the scene is a
                // TransitionScene, and is skipped only when it is null.
                val controller = target as wallpaper.motion.InteractiveCameraController
                (controller.scene as? TransitionScene)?.let { scene ->
                    scene.mainCamera.transform.position.setZ(animation.animatedValue as Float)
                    scene.mainCamera.transform.invalidate()
                }
                controller.renderWorld?.invalidate()
            }
            2 -> {
                // Same camera-depth update as kind 1, applied to a ToggleController instead of an
                // InteractiveCameraController.
                val toggle = target as app.layer2.ToggleController
                (toggle.scene as? TransitionScene)?.let { scene ->
                    scene.mainCamera.transform.position.setZ(animation.animatedValue as Float)
                    scene.mainCamera.transform.invalidate()
                }
                toggle.renderWorld?.invalidate()
            }
            3 -> {
                val iconDrawable = target as Drawable
                val floatValue = animation.animatedValue as Float
                // Scales the 0..1 fraction to the 0..255 alpha range and truncates it, so 0.5
                // gives 127.5, which becomes 127.
                iconDrawable.setAlpha((floatValue * 255.0f).toInt())
            }
            4 -> (target as ClippableRoundedCornerLayout).updateCornerRadius(animation.animatedValue as Float)
            5 -> {
                val fadeAnimator = target as GlowTagAnimator
                // The value here comes from fadeAnimator itself, not from the animation passed to
                // this method.
                val floatValue = fadeAnimator.animatedValue as Float
                for (view in fadeAnimator.glowViews as ArrayList<View>) {
                    // seekBar is skipped in both loops, so it keeps its own alpha and background.
                    if (view != fadeAnimator.seekBar) {
                        view.setAlpha(floatValue.toFloat())
                    }
                }
                for (view2 in fadeAnimator.backgroundViews as ArrayList<View>) {
                    if (view2 != fadeAnimator.seekBar) {
                        // Backgrounds get an integer alpha, so 0.4 becomes 102. Views with no
                        // background are left alone.
                        view2.background?.setAlpha((255 * floatValue).toInt())
                    }
                }
            }
            6 -> {
                val drawerLayout = target as DrawerLayout
                // The scrim colour 0x99000000 has alpha 0x99.
                val maxAlpha = 0x99
                // Interpolates linearly from 0x99 (153) down to 0 by animatedFraction. At fraction
                // 0.5 this gives 153 - 76.5 = 76.5, which truncates to 76.
                val alpha = (maxAlpha + (0 - maxAlpha) * animation.animatedFraction).toInt()
                // The mask keeps only the RGB bits of the scrim colour, and the new alpha is
                // shifted into the top byte, so alpha 76 yields 0x4C000000.
                drawerLayout.setScrimColor((-1728053248 and 0x00FFFFFF) or (alpha shl 24))
            }
            // Fractional progress is truncated toward zero, so 42.9 sets 42.
            7 -> (target as ProgressBar).progress = (animation.animatedValue as Float).toInt()
            8 -> {
                val drawable = target as SeslRecoilDrawable
                val tint = drawable.recoilColor
                // If a layer with the mask id exists, only that layer is tinted. Otherwise the
                // whole drawable is tinted with HARD_LIGHT blending.
                val findDrawableByLayerId = drawable.findDrawableByLayerId(android.R.id.mask)
                if (findDrawableByLayerId != null) {
                    findDrawableByLayerId.setTint(tint)
                } else {
                    drawable.setTintBlendMode(BlendMode.HARD_LIGHT)
                    drawable.setTint(tint)
                }
                drawable.invalidateSelf()
            }
            // The animated value is ignored, and every frame sets the view's alpha to 0.
            9 -> (target as android.view.View).setAlpha(0.0f)
            10 -> {
                val layerDrawable = target as Drawable
                val floatValue = animation.animatedValue as Float
                // The fraction is the drawable's level (0..10000). An unchanged level skips the
                // redraw, so repeated equal values cost nothing.
                layerDrawable.setLevel((floatValue * 10000).toInt())
            }
            11 -> (target as ValueReceiver).update(animation.animatedValue as Float)
            else -> {
                val layerContainer = target as LayerContainer
                // Iterates the layer list while holding a lock on that list, so code that locks
                // the same list cannot change it mid-loop. Null entries are skipped.
                synchronized(layerContainer.layers) {
                    for (layer in layerContainer.layers) {
                        if (layer != null) {
                            val layerValue = animation.animatedValue as Float
                            // Type 0 holds a depth image layer, every other type a texture layer
                            when (layer.layerType) {
                                0 -> (layer.layer as DepthImageLayer?)?.setGlobalAlpha(layerValue)
                                else -> (layer.layer as TextureLayerData?)?.alpha = layerValue
                            }
                        }
                    }
                }
            }
        }
    }
}
