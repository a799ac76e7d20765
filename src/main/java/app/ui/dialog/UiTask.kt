package app.ui.dialog

import android.animation.ValueAnimator
import android.widget.Toast
import app.model.LayerContainer
import app.transition.facade.TransitionSceneFacade
import app.ui.AnimatorUpdateDispatcher
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout
import com.samsung.android.wonderland.wallpaper.icecreamcake.PreloadSurfaceView
import com.samsung.android.wonderland.wallpaper.R

/**
 * The app's posted actions of ViewTask (which stays out of the build: its other kinds are merged
 * library code), picked by the same type numbers. The target is cast to the class that type
 * expects; any type other than 4, 5 and 6 is the layer fade-in.
 */
class UiTask(@JvmField val type: Int, @JvmField val target: Any) : Runnable {

    override fun run() {
        when (type) {
            4 -> {
                val self = target as FloatingToolbarLayout
                val appBarLayout = self.appBarLayout
                if (appBarLayout != null) {
                    self.updateTitleAlphaForCurrentOffset(appBarLayout, true)
                }
            }

            5 -> {
                val splashView = target as PreloadSurfaceView
                val toastText = splashView.context.getString(R.string.preview_image_too_large)
                Toast.makeText(splashView.context, toastText, Toast.LENGTH_LONG).show()
            }

            6 -> {
                val scene = target as TransitionSceneFacade
                scene.scene?.destroy()
            }

            else -> {
                val layers = target as LayerContainer
                ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                    setDuration(300)
                    addUpdateListener(AnimatorUpdateDispatcher(12, layers))
                    start()
                }
            }
        }
    }
}
