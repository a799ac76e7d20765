package presets

import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import engine.scene.SceneDefaults

/**
 * Writes a scene's default factors into the SceneDefaults tables, at the scene id. A factor left
 * out keeps the tables' starting value.
 */
object ScenePresets {
    private const val DEFAULT_FACTOR = 0.5f

    @JvmStatic
    @JvmOverloads
    fun setDefaults(
        property: SceneProperty,
        strength: Float = DEFAULT_FACTOR,
        speed: Float = DEFAULT_FACTOR,
        amount: Float = DEFAULT_FACTOR,
        scale: Float = DEFAULT_FACTOR,
    ) {
        val id = property.toId()
        SceneDefaults.defaultStrengths[id] = strength
        SceneDefaults.defaultSpeeds[id] = speed
        SceneDefaults.defaultAmounts[id] = amount
        SceneDefaults.defaultScales[id] = scale
    }
}
