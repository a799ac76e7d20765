/*
 * Main-thread runnable whose kind picks the work and fixes the types that first and second are
 * cast to. Kind 0 starts the landing animation, and kind 1 scrolls a particle panel so that a view
 * is shown. Any other value swaps in a setup page and updates the activity's title, buttons and
 * visibility. The secondary constructor builds kind 1.
 */
package wallpaper2

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.layer2.ParticlePanel
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import com.samsung.android.wonderland.wallpaper.settings.setup.SetupPage
import kotlin.jvm.internal.Ref

class UiUpdateTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean
) : Runnable {

    constructor(flag: Boolean, panel: ParticlePanel, view: View) : this(1, panel, view, flag)

    override fun run() {

        when (kind) {
            // Start the landing animation, without delay when flagged
            0 -> {
                val engine = first as WonderLandEngine
                val timing = second as Ref.LongRef
                // timing is read now, after the GL-thread hop, so it holds the value computed in
                // awaitLandingStart.
                val delay = if (flag) 0L else timing.element
                engine.startLandingAnimation(flag, delay, true)
            }

            // Scroll so that the view is fully visible
            1 -> {
                val panel = first as ParticlePanel
                val view = second as View

                if ( flag) {
                    val scrollView = panel.scrollView
                    val visibleRect = Rect()
                    scrollView.getGlobalVisibleRect(visibleRect)
                    val maxHeight = visibleRect.height()
                    // This is the bottom of the visible area in scroll coordinates.
                    val scrollProgress = scrollView.scrollY + maxHeight
                    val scrollBeginOffset = view.y + view.height + panel.mParticleRootLayout.findViewById<View>(R.id.action_button_container).y
                    // For example, an offset of 900, a scrollView.y of 100, a scrollY of 300 and a
                    // visible height of 600 give 100, so the view scrolls down 100 px; zero or
                    // less means the view is already visible.
                    val diff = scrollBeginOffset + scrollView.y - scrollProgress
                    if (diff > 0 ) scrollView.smoothScrollBy(0, diff.toInt())
                }
            }

            // Show the setup page and update title and buttons
            else -> {
                val activity =first as LayerSetupActivity
                val page =second as SetupPage

                val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
                // Slide animations are used only when flagged; otherwise the replace is not
                // animated.
                if (flag) {
                    transaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                }

                transaction.replace(R.id.setup_content, page, null)
                // Commits even after the activity's state is saved, so the change may be lost when
                // the state is restored.
                transaction.commitAllowingStateLoss()
                activity.findViewById<TextView>(R.id.setup_title).setText(page.title)

                // Single-action pages hide the close button, home icon and container.
                val visibility = if (page.isSingleAction) View.GONE else View.VISIBLE
                activity.closeButton?.visibility = visibility
                activity.findViewById<ImageView>(R.id.setup_home_icon).visibility = visibility
                activity.findViewById<View>(R.id.setup_fragment_container).visibility = visibility
                // A nextActionTextId of -1 hides the container even on a multi-action page, and it
                // also leaves the layer button text unchanged.
                if (visibility == View.VISIBLE && page.nextActionTextId == -1) activity.findViewById<View>(R.id.setup_fragment_container).visibility = View.GONE

                activity.actionButton?.setText(page.negativeActionTextId)
                if (page.nextActionTextId != -1) activity.layerButton?.setText(page.nextActionTextId)

                WallpaperUtils.logInfo(
                    activity.logTag,
                    "showSetupPage: ${page.pageType} / ${page.layerType}"
                )
                // Cleared only after the page is shown.
                activity.transitioning = false
            }
        }
    }
}
