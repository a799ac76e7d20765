package listener

import android.view.View
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity

/**
 * Listener of the transition editor's symbol view controller (kind 2, run by
 * AnimationState.refresh): the preview's two symbol images follow the screen being previewed -
 * settings_preview_today on the lock screen, settings_preview_luck on the AOD screen - fading when
 * the refresh asked for an animation.
 */
class SymbolViewListener(val kind: Int, val activity: ReloadedWallpaperSettingActivity) : Runnable {
    override fun run() {
        val state = activity.symbolicViewController
        val root = activity.settingsRootLayout
        show(root.findViewById(R.id.settings_preview_today), state.isLockScreen, state.animateToLock)
        show(root.findViewById(R.id.settings_preview_luck), !state.isLockScreen, state.animateToLock)
    }

    private fun show(view: View?, visible: Boolean, animate: Boolean) {
        view ?: return
        val alpha = if (visible) 1.0f else 0.0f
        view.animate().cancel()
        if (animate) {
            view.animate().alpha(alpha).setDuration(FADE_MS).start()
        } else {
            view.alpha = alpha
        }
    }

    companion object {
        const val FADE_MS = 200L
    }
}
