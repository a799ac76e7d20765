package com.samsung.android.wonderland.wallpaper.icecreamcake.scene

import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BlurTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.CRTTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.EdgeTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.FlipTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.FluidTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.PixelateTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.RippleTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SliceTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SlideTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.WarpTransition

/**
 * The transition effects, in the order the effect chooser lists them. The scene id is the
 * ordinal + 1 and the layer (media) type stored in a layer config is the scene id + 7, so CRT is
 * id 1 / type 8 and DUMMY id 13 / type 20. Each effect names its options layout, its symbol, its
 * name, the transition scene built for it and the float slots of the layer config that hold its
 * factors.
 */
enum class SceneProperty(
    val layoutRes: Int,
    val symbolRes: Int,
    val stringNameRes: Int,
    val concreteSceneClass: Class<out TransitionScene>,
    private val factorSlots: List<Int>,
) {
    CRT(
        R.layout.icc_transition_setup_setting_crt, R.drawable.icc_transition_symbol_crt,
        R.string.icc_transition_name_crt, CRTTransition::class.java, listOf(10, 11, 12, 13)
    ),
    PIXELATE(
        R.layout.icc_transition_setup_setting_pixelate, R.drawable.icc_transition_symbol_pixelate,
        R.string.icc_transition_name_pixelate, PixelateTransition::class.java, listOf(10)
    ),
    RIPPLE(
        R.layout.icc_transition_setup_setting_ripple, R.drawable.icc_transition_symbol_ripple,
        R.string.icc_transition_name_ripple, RippleTransition::class.java, listOf(10, 11, 12)
    ),
    SPHERE(
        R.layout.icc_transition_setup_setting_sphere, R.drawable.icc_transition_symbol_sphere,
        R.string.icc_transition_name_sphere, SphereUnwrapTransition::class.java, listOf(10, 11, 12)
    ),
    WARP(
        R.layout.icc_transition_setup_setting_warp, R.drawable.icc_transition_symbol_warp,
        R.string.icc_transition_name_warp, WarpTransition::class.java, listOf(10)
    ),
    EDGE(
        R.layout.icc_transition_setup_setting_edge, R.drawable.icc_transition_symbol_edge,
        R.string.icc_transition_name_edge, EdgeTransition::class.java, listOf(10, 11, 12)
    ),
    BLUR(
        R.layout.icc_transition_setup_setting_blur, R.drawable.icc_transition_symbol_blur,
        R.string.icc_transition_name_blur, BlurTransition::class.java, listOf(10, 11)
    ),
    HEXAGON(
        R.layout.icc_transition_setup_setting_hexagon, R.drawable.icc_transition_symbol_hexagon,
        R.string.icc_transition_name_hexagon, HexagonTransition::class.java, listOf(10, 11, 12)
    ),
    SLICE(
        R.layout.icc_transition_setup_setting_slice, R.drawable.icc_transition_symbol_slice,
        R.string.icc_transition_name_slice, SliceTransition::class.java, listOf(10, 11)
    ),
    FLIP(
        R.layout.icc_transition_setup_setting_flip, R.drawable.icc_transition_symbol_flip,
        R.string.icc_transition_name_flip, FlipTransition::class.java, listOf(10, 11)
    ),
    SLIDE(
        R.layout.icc_transition_setup_setting_slide, R.drawable.icc_transition_symbol_slide,
        R.string.icc_transition_name_slide, SlideTransition::class.java, listOf(10, 11, 12)
    ),
    FLUID(
        R.layout.icc_transition_setup_setting_fluid, R.drawable.icc_transition_symbol_fluid,
        R.string.icc_transition_name_fluid, FluidTransition::class.java, listOf(10, 11)
    ),

    /**
     * Placeholder after the real effects; the chooser skips it and the editor shows the ripple
     * options for it.
     */
    DUMMY(
        R.layout.icc_transition_setup_setting_ripple, R.drawable.icc_transition_symbol_ripple,
        R.string.icc_transition_name_dummy, RippleTransition::class.java, listOf(10, 11, 12)
    ),
    ;

    fun toId(): Int = ordinal + 1

    val layerType: Int
        get() = toId() + LAYER_TYPE_OFFSET

    /**
     * True when the effect's scene shows an AOD image of its own.
     */
    fun isAODSupported(): Boolean =
        AODImageSupportedScene::class.java.isAssignableFrom(concreteSceneClass)

    /**
     * Float slots of the layer config holding this effect's factors, lowest first; the n-th
     * factor goes to the n-th slot.
     */
    fun getAscendingOrderedListOfFactor(): List<Int> = factorSlots.sorted()

    companion object {
        private const val LAYER_TYPE_OFFSET = 7

        fun fromId(id: Int?): SceneProperty? =
            if (id == null) null else entries.getOrNull(id - 1)

        fun fromLayerType(layerType: Int): SceneProperty? = fromId(layerType - LAYER_TYPE_OFFSET)

        fun size(): Int = entries.size
    }
}
