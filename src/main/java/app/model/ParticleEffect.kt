/*
 * Drives a particle layer whose particles live in a ring of 1000 slots of 24 floats each, inside
 * the renderer's vertex array. emitAt fills slots at the ring end, and updateParticles ages,
 * fades, moves and bounces every slot between start and end, retiring the oldest as it fades out.
 * Particles come from a repeating timer when the layer is not mirrored, or from throttled touches
 * when it is. loadBitmap must run before anything else does work, since it builds the renderer and
 * calls updateLayout to set the bitmap mapping that emitAt uses to pick colors.
 */
package app.model

import android.graphics.Color
import android.graphics.PointF
import android.view.MotionEvent
import app.particle.ParticleRenderer
import app.render.ShaderProgram
import app.surface.ContainerState
import app.ui.common.WorkerHandle
import app.util2.WallpaperUtils
import java.util.Random
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class ParticleEffect(commonData: ContainerState, state: LayerState) :
    BaseLayer(commonData, state, 1) {

    /**
     * Stays null until loadBitmap runs. emitAt, draw and updateParticles do nothing while it is
     * null.
     */
    var renderer: ParticleRenderer? = null
    // BaseLayer.getScale() owns the JVM name getScale.
    @get:JvmName("getParticleScale")
    @set:JvmName("setParticleScale")
    var scale = 0f

    val random = Random(System.nanoTime())
    val origin = PointF(0f, 0f)
    val offset = PointF(0f, 0f)

    var lastEmitTime = 0L
    var emitDelay = 50L
    var emitInterval = 25L

    /**
     * Bound to the 50 ms default; updateEmitDelay and onResume later change its delay.
     */
    val timer = WorkerHandle(emitDelay, ::createRandomParticle)

    override fun onPause() {
        timer.release()
        // Setting start to end empties the ring, so no old particles show or age while the layer
        // is paused.
        renderer?.let {
            it.start = it.end
            it.reset()
        }
        WallpaperUtils.logInfo("Wonderland", "stop create particle, screen = ${commonData.mode}, idx = ${state.id}")
    }

    override fun onResume() {
        checkOrientation()
        // Mirrored layers never start the timer; they emit only from onTouch.
        if (state.mirrored) {
            return
        }
        WallpaperUtils.logInfo("Wonderland", "start create particle, screen = ${commonData.mode}, idx = ${state.id}")
        timer.setDelay(emitDelay)
        timer.start()
    }

    override fun onTouch(event: MotionEvent) {
        if (state.mirrored) {
            val time = System.currentTimeMillis()
            // Touches closer together than emitInterval are dropped. With emitInterval 25, touches
            // at t=100 and t=120 emit only once.
            if (time - lastEmitTime < emitInterval) {
                return
            }

            // Raw screen coordinates are shifted by the container offsets into layer coordinates
            // before emitting.
            emitAt(event.rawX - commonData.offsetX, event.rawY - commonData.offsetY)
            lastEmitTime = time
        }
    }

    override fun draw() {
        renderer?.let {
            if (it.texture.handle <= 0) {
                WallpaperUtils.logError("Wonderland", "Wrong texture handle. Load again : ${state.id}")
                // loadBitmap replaces the renderer, so the draw below reads the field again
                // instead of using it, which still points at the old renderer.
                loadBitmap()
            }

            renderer?.draw()
        }
    }

    override fun updateParticles(delta: Float) {
        val renderer = renderer ?: return

        val top = renderer.top
        val bottom = renderer.bottom
        val right = renderer.right
        val left = renderer.left
        val ranges = renderer.ranges
        val array = renderer.vertices
        val start = renderer.start
        var end = renderer.end
        if (start == end) {
            return
        }

        // A wrapped ring is unrolled so that one loop covers it. With start 990 and end 10, end
        // becomes 1010, i runs 990 to 1009, and idx runs 990..999 and then 0..9.
        if (end < start) {
            end += 1000
        }

        for (i in start until end) {
            val idx = i % 1000

            val positionOffset = 24 * idx
            val positionY = positionOffset + 1
            val positionL = positionOffset + 6
            val positionS = positionOffset + 7
            val positionRotate = positionOffset + 8
            val positionDeltaX = positionOffset + 9
            val positionDeltaY = positionOffset + 10
            val positionSpeedL = positionOffset + 15
            val positionScaleSpeed = positionOffset + 16
            val positionRotateSpeed = positionOffset + 17
            val positionStatus = positionOffset + 19

            array[positionOffset + 18] += 1f // add age for each particle
            // Status 0 fades in at a fixed 0.006 per unit of delta until ranges.globalAlpha is
            // reached, and then moves to status 1. Status 1 changes alpha by the particle's own
            // speed from slot 15. Status 2 fades out at the same fixed rate.
            if (array[positionStatus] == 0f) {
                array[positionL] += (0.006f * delta)
                if (array[positionL] >= ranges.globalAlpha) {
                    array[positionL] = ranges.globalAlpha
                    array[positionStatus] = 1f
                }
            } else {
                if (array[positionStatus] == 1f) {
                    array[positionL] += (array[positionSpeedL] * delta)
                } else {
                    array[positionL] -= (0.006f * delta)
                }
            }

            // A particle whose alpha fell below zero is dead and stops moving. It frees its slot
            // only when it sits at the ring start, so slots behind a live head particle stay taken
            // until the head dies.
            if (array[positionL] < 0.0f) {
                // Only the particle that was first at the start of this pass moves the ring start.
                if (idx == start && renderer.start != renderer.end) {
                    renderer.start++
                    if (renderer.start >= 1_000) {
                        renderer.start = 0
                    }
                }
            } else {
                array[positionOffset] += (array[positionDeltaX] * delta)
                array[positionY] += (array[positionDeltaY] * delta)
                array[positionS] += (array[positionScaleSpeed] * delta)
                array[positionRotate] += (array[positionRotateSpeed] * delta)
                // maxSize is derived from the size in slot 7 and is used as the particle's extent
                // when testing for a bounce.
                val maxSize = (array[positionS] / 2.0f) * 0.70711f
                // With neither flag set, leaving the left/right or bottom/top bounds switches the
                // particle to fade-out instead of bouncing.
                if (!ranges.locked && !ranges.hidden) {
                    if (array[positionOffset] < left ||
                        right < array[positionOffset]
                    ) {
                        array[positionStatus] = 2f
                    }

                    if (array[positionY] < bottom ||
                        top < array[positionY]
                    ) {
                        array[positionStatus] = 2f
                    }
                } else {
                    // Bounce off the edges on the enabled axes.
                    if (ranges.locked) {
                        if (array[positionDeltaX] < 0) {
                            if (array[positionOffset] - maxSize < left) {
                                // The X velocity is reversed and scaled by ranges.xValues[12]. For
                                // example, a factor of 0.5 turns -2 into 1. Because the test
                                // depends on the sign, the particle only reverses while it is
                                // moving toward that edge.
                                array[positionDeltaX] *= -ranges.xValues[12]
                            }
                        } else if (array[positionDeltaX] > 0) {
                            if (array[positionOffset] + maxSize > right) {
                                array[positionDeltaX] *= -ranges.xValues[12]
                            }
                        }
                    }

                    if (ranges.hidden) {
                        if (array[positionDeltaY] < 0) {
                            if (array[positionY] - maxSize < bottom) {
                                // Same as the X axis, using ranges.xValues[13] for the Y velocity.
                                array[positionDeltaY] *= -ranges.xValues[13]
                            }
                        } else if (array[positionDeltaY] > 0) {
                            if (array[positionY] + maxSize > top) {
                                array[positionDeltaY] *= -ranges.xValues[13]
                            }
                        }
                    }
                }

                // Slots 20 and 21 hold per-particle accelerations that are added to the velocities
                // after the position step. Slot 23 does the same for rotation speed.
                array[positionDeltaX] +=
                    (array[positionOffset + 20] * delta)
                array[positionDeltaY] +=
                    (array[positionOffset + 21] * delta)
                // rotating
                array[positionRotateSpeed] +=
                    (array[positionOffset + 23] * delta)
            }
        }
    }

    private fun createRandomParticle() {
        // Places a timer particle at a uniform random point across the layer's width and height.
        emitAt(commonData.width * random.nextFloat(), commonData.height * random.nextFloat())

    }

    fun emitAt(x: Float, y: Float) {
        if (renderer == null) {
            return
        }

        val width = commonData.width
        val height = commonData.height

        // Converts to coordinates centred on the layer with Y pointing up. For a 1080x1920 layer,
        // the point (0, 0) becomes dx -540 and dy 960.
        val dx = x - width / 2f
        val dy = height - y - height / 2f

        var color = 0
        when (state.cropMode) {
            CropMode.PHOTO, CropMode.POLARIZE -> {
                // Use real colors in bitmap.
                state.bitmap?.let {
                    // Maps the touch point into bitmap pixels through origin, offset and scale
                    // from updateLayout, then clamps the result to the bitmap edges so getPixel
                    // stays in range.
                    val dx = (x - origin.x + offset.x) * scale
                    val dy = (y - origin.y + offset.y) * scale
                    color = it.getPixel(
                        if (dx >= it.width) (it.width - 1)
                        else if (dx < 0) 0 else dx.toInt(),
                        if (dy >= it.height) (it.height - 1)
                        else if (dy < 0) 0 else dy.toInt()
                    )
                }

                if (state.cropMode == CropMode.POLARIZE) {
                    // POLARIZE uses the inverted color of the sampled pixel.
                    color =
                        Color.rgb(
                            255 - Color.red(color),
                            255 - Color.green(color),
                            255 - Color.blue(color)
                        )
                }
            }
            // Any other crop mode leaves color at 0, so before the shift below the channels start
            // at black.
            CropMode.FULL_PHOTO -> color = state.layerIndex
            else -> {
            }
        }

        val renderer = renderer ?: return
        val curves = renderer.curves
        val array = renderer.vertices
        val pRgb = floatArrayOf(
            Color.red(color) / 255.0f,
            Color.green(color) / 255.0f,
            Color.blue(color) / 255.0f
        )

        // Row 14 of curves, read at renderer.index, gives the burst size. Zero or negative values
        // still emit one particle.
        var emitCount = curves[14][renderer.index].toInt()
        if (emitCount <= 0) {
            emitCount = 1
        }

        for (i in 0 until emitCount) {
            // Create random, variation color for each particle.
            val deltaGreen: Float = curves[17][renderer.index].toFloat()
            for (j in 0..2) {
                pRgb[j] += deltaGreen
                if (pRgb[j] < 0) {
                    pRgb[j] = 0f
                } else if (pRgb[j] > 1) {
                    pRgb[j] = 1f
                }
            }

            // add new particle
            val velocityOffset = renderer.end * 24
            val positionIdx = renderer.index

            val xLOffset = 9
            val yLOffset = 10
            val alphaSpeedOffset = 15
            val scaleSpeedOffset = 16
            val xSpeedLOffset = 17
            val xRotate = 20
            val yRotate = 21
            val scaleZRotate = 23

            array[velocityOffset] = dx
            array[velocityOffset + 1] = dy
            array[velocityOffset + 2] = 0.1f

            array[velocityOffset + 3] = pRgb[0]
            array[velocityOffset + 4] = pRgb[1]
            array[velocityOffset + 5] = pRgb[2]

            array[velocityOffset + 6] = 0.0f

            array[velocityOffset + 7] = curves[1][positionIdx].toFloat()

            array[velocityOffset + 8] = 0.0f

            array[velocityOffset + xLOffset] = curves[3][positionIdx].toFloat()
            // Velocities and speeds taken from the curves are multiplied by 60/1000 before they
            // are stored.
            array[velocityOffset + xLOffset] = array[velocityOffset + xLOffset] * 60f / 1_000f

            array[velocityOffset + yLOffset] = curves[4][positionIdx].toFloat()
            array[velocityOffset + yLOffset] = array[velocityOffset + yLOffset] * 60f / 1_000f

            array[velocityOffset + 11] = 0.0f
            array[velocityOffset + 12] = 0.0f
            array[velocityOffset + 13] = 0.0f
            array[velocityOffset + 14] = 0.0f

            array[velocityOffset + alphaSpeedOffset] =
                curves[0][positionIdx].toFloat() * renderer.ranges.globalAlpha
            array[velocityOffset + alphaSpeedOffset] = array[velocityOffset + alphaSpeedOffset] * 60f / 1_000f

            array[velocityOffset + scaleSpeedOffset] = renderer.ranges.xValues[8]
            array[velocityOffset + scaleSpeedOffset] =
                array[velocityOffset + scaleSpeedOffset] * 60f / 1_000f

            array[velocityOffset + xSpeedLOffset] = curves[2][positionIdx].toFloat()
            array[velocityOffset + xSpeedLOffset] =
                array[velocityOffset + xSpeedLOffset] * 60f / 1_000f

            // The accelerations come from renderer.randomSign applied to the velocity or speed
            // just stored, and are then scaled by 60/16666.666.
            array[velocityOffset + xRotate] =
                renderer.randomSign(array[velocityOffset + xLOffset], 10)
            array[velocityOffset + xRotate] =
                array[velocityOffset + xRotate] * (60f) / 16_666.666f

            array[velocityOffset + yRotate] =
                renderer.randomSign(array[velocityOffset + yLOffset], 11)
            array[velocityOffset + yRotate] =
                array[velocityOffset + yRotate] * (60f) / 16_666.666f

            array[velocityOffset + scaleZRotate] =
                renderer.randomSign(array[velocityOffset + xSpeedLOffset], 9)
            array[velocityOffset + scaleZRotate] =
                array[velocityOffset + scaleZRotate] * (60f) / 16_666.666f

            array[velocityOffset + 18] = 0.0f // age

            array[velocityOffset + 19] = 0.0f

            // Update pointer of particle
            renderer.end++
            if (renderer.end >= 1_000) {
                renderer.end = 0
            }

            // A full ring overwrites its oldest particle by pushing start one ahead of end.
            if (renderer.end == renderer.start) {
                renderer.start++
                if (renderer.start >= 1_000) {
                    renderer.start = 0
                }
            }

            // index selects the column of curves for the next particle and wraps at 200, on its
            // own cycle apart from the ring.
            renderer.index++
            if (renderer.index >= 200) {
                renderer.index = 0
            }
        }
    }

    override fun loadBitmap() {
        // The old renderer is cleared before it is replaced. The delay is updated first so the
        // timer uses the new rate.
        renderer?.clear()

        updateEmitDelay()

        val bitmap = state.cachedBitmap ?: state.loadBitmap(null)
        // Photo-based crop modes get the photo shader pair, and all other modes get the plain
        // particle shaders. The renderer construction is otherwise the same.
        renderer = when (state.cropMode) {
            CropMode.PHOTO, CropMode.POLARIZE, CropMode.FULL_PHOTO -> {
                ParticleRenderer(
                    commonData,
                    state,
                    bitmap
                ).apply {
                    setProgram(
                        ShaderProgram(
                            commonData.context,
                            R.raw.particle_photo_vertex_shader,
                            R.raw.particle_photo_fragment_shader
                        )
                    )
                }
            }
            else -> {
                ParticleRenderer(
                    commonData,
                    state,
                    bitmap
                ).apply {
                    setProgram(
                        ShaderProgram(
                            commonData.context,
                            R.raw.particle_vertex_shader,
                            R.raw.particle_fragment_shader
                        )
                    )
                }
            }
        }

        renderer!!.setNexusContext(commonData.engine)
        renderer!!.initMatrices()
        // Must follow creation of the renderer so that origin, offset and scale match the current
        // bitmap before emitAt samples colors.
        updateLayout()
    }

    override fun updateLayout() {
        val width = commonData.width
        val height = commonData.height

        val bitmap = state.bitmap
        val bitmapWidth = bitmap?.width?.toFloat() ?: width.toFloat()
        val bitmapHeight = bitmap?.height?.toFloat() ?: height.toFloat()

        // The bitmap is scaled to cover the layer. offset holds half the overflow on each axis.
        // For a 1080x1920 layer and a 1000x1000 bitmap, max is 1.92, offset.x is 420 and offset.y
        // is 0. With no bitmap, the layer size is used and both offsets are 0.
        val xScale = width / bitmapWidth
        val yScale = height / bitmapHeight

        val max = max(xScale, yScale)

        offset.x = (max * bitmapWidth - width) / 2.0f
        offset.y = (max * bitmapHeight - height) / 2.0f

        origin.x = state.zoomX
        origin.y = state.zoomY

        // Takes the smaller of the two ratios of bitmap size to state.offsetX and state.offsetY.
        scale = min(bitmapWidth / state.offsetX, bitmapHeight / state.offsetY)
    }

    override fun updateLayoutWithCrop() {
        super.updateLayoutWithCrop()
        // Runs after the base class has applied the crop, so the mapping is recomputed from the
        // updated state.
        updateLayout()
        renderer?.updateScale()
    }

    override fun release() {
        // The timer stops first so it cannot emit into a renderer that is being cleared.
        timer.release()
        super.release()
        renderer?.clear()
    }

    fun updateEmitDelay() {
        val velocity = state.yValues[5]
        val ms = 1_000.0f / velocity
        // For velocity 10, ms is 100 and ln(100) is 4.605. Subtracting 2.54 gives 2.065, which
        // squared is 4.265, and times 100 gives a delay of 426 ms and an interval of 213 ms. A
        // velocity of 0 makes ms infinite, and toLong then gives Long.MAX_VALUE.
        val x = ((ln(ms) - 2.54f).toDouble().pow(2.0).toFloat()) * 100.0f
        emitDelay = x.toLong()
        emitInterval = emitDelay / 2
        timer.setDelay(emitDelay)
    }
}
