/*
 * Binds the view model's mask choice as a property: reads go through TransitionViewModel.getMask,
 * and writes store the chosen mask's float form as the mask type.
 */
package app.transition.viewmodel

import app.scene2.MaskDataModel
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import kotlin.jvm.internal.n_2
import layout.LayoutUtils

class MaskPropertyReference(boundReceiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : n_2(boundReceiver, owner, name, signature, flags) {
    override fun get(): Any? {
        return (receiver as TransitionViewModel).getMask()
    }

    override fun set(value: Any?) {
        val receiver = receiver as TransitionViewModel
        val mask = value as TransitionScene.MASK
        val f = receiver.state.mask
        // Only maskType changes; the enabled flag, position and radius in the same model keep
        // their values.
        val maskData = f.getModel() as MaskDataModel
        maskData.maskType = mask.getAsFloat().toFloat()
        LayoutUtils.notifyChanged(f)
    }
}
