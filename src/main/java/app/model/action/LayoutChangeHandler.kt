/*
 * Reacts to view layout changes for one of four owners, chosen by the action code given at
 * construction. On every callback the stored owner is cast to the type that matches the code, and
 * the cast throws if they do not match. Codes 0 and 1 compare the activity's root size with the
 * size it last recorded. Only when that size differs do they store the new one and ask the
 * activity to rebuild. Code 2 posts a deferred runner when the view's bounds moved, and any other
 * code sets a scroll view's fading edge from the view's height.
 */
package app.model.action

import android.view.View
import android.view.ViewGroup
import app.layer2.ParticlePanel
import app.runner.ActionRunner
import app.util2.Logger
import com.google.android.material.carousel.CarouselLayoutManager
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import kotlin.math.abs
import com.samsung.android.wonderland.wallpaper.R

/**
 * Layout change listener shared by several owners; [action] selects how [outer] reacts.
 */
class LayoutChangeHandler(val action: Int, val outer: Any) : View.OnLayoutChangeListener {
    /**
     * Cases 0 and 1 ignore the bounds parameters and measure the activity root instead. Case 2
     * compares new against old bounds, and the else case reads only the new top and bottom.
     */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (action) {
            0 -> {
                val activity = outer as ReloadedWallpaperSettingActivity
                val width = activity.binding.root.getWidth()
                val height = activity.binding.root.getHeight()
                // Comparing with the stored size makes later layout passes at the same size do
                // nothing. The new size is stored before the rebuild calls, so a layout triggered
                // by those calls sees a match and stops.
                if (width != activity.previewWidth || height != activity.previewHeight) {
                    Logger.logInfo(
                        "ReloadedWallpaperSettingActivity",
                        "Layout size changed: width=" + width + ", height=" + height + " (previous: " + activity.previewWidth + " x " + activity.previewHeight + ")"
                    )
                    activity.previewWidth = width
                    activity.previewHeight = height
                    activity.updateRootLayoutSize()
                    activity.scaleEditButtons()
                }
            }
            1 -> {
                val activity = outer as WallpaperSettingActivity
                val root = activity.findViewById<ViewGroup>(R.id.settings_root)
                // The !! throws NullPointerException when settings_root is not found in the
                // activity's views.
                val width = root!!.getWidth()
                val height = root.getHeight()
                if (width != activity.pendingWidth || height != activity.pendingHeight) {
                    Logger.logInfo(
                        "WallpaperSettingActivity",
                        "Root layout size changed: width=" + width + ", height=" + height + " (previous: " + activity.pendingWidth + " x " + activity.pendingHeight + ")"
                    )
                    activity.pendingWidth = width
                    activity.pendingHeight = height
                    activity.initRootLayout()
                }
            }
            2 -> {
                val adapter = outer as CarouselLayoutManager
                // Posting instead of acting inside the callback moves the work past the current
                // layout pass.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.post(ActionRunner(13, adapter))
                }
            }
            else -> {
                val host = outer as ParticlePanel
                // Example: top 100 and bottom 400 give headerHeight 150, and at density 2.0 the
                // edge length becomes 75. The abs keeps the result non-negative, and integer
                // division drops the half of an odd height.
                val headerHeight = abs(bottom - top) / 2
                val density = host.mLayerManager.context.resources.displayMetrics.density
                val edgeLength = (headerHeight.toFloat() / density).toInt()
                host.scrollView.setFadingEdgeLength(edgeLength)
            }
        }
    }
}
