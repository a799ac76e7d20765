/*
 * Gives read and write access to one scene value of a TransitionViewModel, chosen by propertyId,
 * so the value can be bound like a property. Writes under ids 0 to 2 and 8 edit a model in the
 * state in place and then pass its holder to LayoutUtils.notifyChanged. Other writes, and every
 * read except ids 0, 2 and 8, go through the view model's accessors. get and set use the same
 * numbering, so a value written under an id reads back under that id.
 */
package app.transition.viewmodel

import android.graphics.Bitmap
import android.graphics.PointF
import app.scene2.BackgroundState
import app.scene2.FloatArrayValue
import app.scene2.MetaDataModel
import kotlin.jvm.internal.n_2
import layout.LayoutUtils

class ScenePropertyReference(flags: Int, val propertyId: Int, owner: Class<*>, boundReceiver: Any?, name: String, signature: String) : n_2(boundReceiver, owner, name, signature, flags) {
    override fun get(): Any? {
        val receiver = receiver as TransitionViewModel
        // Any id outside 0 to 9, negative ones included, reads bitmap A.
        when (propertyId) {
            0 -> return (receiver.state.secondBackground.getModel() as BackgroundState).amount
            1 -> return receiver.getSecondSize()
            2 -> return (receiver.state.metaData.getModel() as MetaDataModel).wrfVersion
            3 -> return receiver.getProgress()
            4 -> return receiver.getSceneId()
            5 -> return receiver.getCoeffA()
            6 -> return receiver.getCoeffB()
            7 -> return receiver.getCoeffC()
            8 -> return (receiver.state.bitmapProperty.getModel() as FloatArrayValue).values[3]
            9 -> return receiver.getBitmapB()
            else -> return receiver.getBitmapA()
        }
    }

    override fun set(value: Any?) {
        val receiver = receiver as TransitionViewModel
        when (propertyId) {
            0 -> {
                // The value is taken as a Number, so an Int or a Double works as well as a Float;
                // the other numeric ids below convert the same way.
                val floatValue = (value as Number).toFloat()
                val h = receiver.state.secondBackground
                val h2 = h.getModel() as BackgroundState
                h2.amount = floatValue
                LayoutUtils.notifyChanged(h)
            }
            1 -> {
                val f = value as PointF
                val h = receiver.state.secondBackground
                val h2 = h.getModel() as BackgroundState
                // Only the translation is replaced; the amount written under id 0 is kept.
                h2.x = f.x
                h2.y = f.y
                LayoutUtils.notifyChanged(h)
            }
            2 -> {
                val intValue = (value as Number).toInt()
                val d = receiver.state.metaData
                val f2 = d.getModel() as MetaDataModel
                f2.wrfVersion = intValue
                LayoutUtils.notifyChanged(d)
            }
            3 -> receiver.setProgress((value as Number).toFloat())
            4 -> receiver.setSceneId((value as Number).toInt())
            5 -> receiver.setCoeffA((value as Number).toFloat())
            6 -> receiver.setCoeffB((value as Number).toFloat())
            7 -> receiver.setCoeffC((value as Number).toFloat())
            8 -> {
                val floatValue = (value as Number).toFloat()
                val c = receiver.state.bitmapProperty
                val a2 = c.getModel() as FloatArrayValue
                // Slot 3 is the fourth factor, the one TransitionViewModel exposes as factor4 and
                // as the blue channel of crtColor.
                a2.values[3] = floatValue
                LayoutUtils.notifyChanged(c)
            }
            9 -> receiver.setBitmapB(value as Bitmap?)
            else -> receiver.setBitmapA(value as Bitmap?)
        }
    }
}
