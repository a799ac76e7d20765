/*
 * Runs a CRTRenderer over the background image. onInitialize first calls setMask(false) and then
 * adds the renderer's node to the scene root. After that, setTime forwards progress, setDirection
 * picks the fade axis, and setColor sets the tint. The class is open, and the renderer is a public
 * lateinit field. Every method that uses the renderer therefore needs onInitialize to have run
 * first.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.CRTRenderer

open class CRTTransition(world: RenderWorldBase) : TransitionScene(world), BGImageSupportedScene {
    lateinit var renderer: CRTRenderer
    private val node = Node3D()

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        // This is called before the renderer exists, so it must not touch the renderer.
        setMask(false)
        renderer = CRTRenderer()
        node.add(renderer)
        updateSize()
        sceneRoot.appendChild(node)
    }

    override fun setTime(time: Float) {
        renderer.progress = time
    }

    /**
     * true fades along y with (0, 1). false fades along x with (1, 0).
     */
    fun setDirection(vertical: Boolean) {
        if (vertical) {
            renderer.fadeDir = Point(0, 1)
        } else {
            renderer.fadeDir = Point(1, 0)
        }
    }

    /**
     * The components go to the renderer exactly as given, with no clamping here.
     */
    fun setColor(red: Float, green: Float, blue: Float) {
        renderer.red = red
        renderer.green = green
        renderer.blue = blue
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
    }

    /**
     * This is null until setImage has stored an image. Otherwise it uses the image's own pixel
     * size.
     */
    override val backgroundImageSize: Size?
        get() {
            val image = renderer.bgImageData.image ?: return null
            return Size(image.width, image.height)
        }
}
