/*
 * Routes a value to one of several bound property references by a fixed kind number, casting both
 * the target and the value to the types that kind expects. Kinds 0 and 2 to 5 go to Placement,
 * kind 1 goes to MaskPropertyReference, and every other kind goes to ScenePropertyReference.
 */
package app.transition.viewmodel

import android.graphics.Bitmap
import android.graphics.PointF
import app.scene.Placement
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import java.util.function.Consumer
import kotlin.jvm.internal.n_2

class PropertySetterConsumer(val kind: Int, val target: n_2) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // A value of the wrong type throws on its cast, and so does null for kinds 0 to 14. Kind
        // 15, and any kind outside 0 to 15 including negative ones, takes a nullable Bitmap.
        when (kind) {
            0 -> (target as Placement).set(value as Boolean)
            1 -> (target as MaskPropertyReference).set(value as TransitionScene.MASK)
            2 -> (target as Placement).set(value as PointF)
            3 -> (target as Placement).set(value as Float)
            4 -> (target as Placement).set(value as Float)
            5 -> (target as Placement).set(value as PointF)
            // Kinds 6 to 15 cast to the same value types, in order, that
            // ScenePropertyReference.set expects for propertyIds 0 to 9.
            6 -> (target as ScenePropertyReference).set(value as Float)
            7 -> (target as ScenePropertyReference).set(value as PointF)
            8 -> (target as ScenePropertyReference).set(value as Int)
            9 -> (target as ScenePropertyReference).set(value as Float)
            10 -> (target as ScenePropertyReference).set(value as Int)
            11 -> (target as ScenePropertyReference).set(value as Float)
            12 -> (target as ScenePropertyReference).set(value as Float)
            13 -> (target as ScenePropertyReference).set(value as Float)
            14 -> (target as ScenePropertyReference).set(value as Float)
            15 -> (target as ScenePropertyReference).set(value as Bitmap?)
            else -> (target as ScenePropertyReference).set(value as Bitmap?)
        }
    }
}
