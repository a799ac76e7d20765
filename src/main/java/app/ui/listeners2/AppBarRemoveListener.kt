/*
 * Removes a page from a view pager's app bar when a removal animation finishes, and does nothing
 * in the other animator callbacks.
 */
package app.ui.listeners2

import android.animation.Animator
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.model.view.BasicViewPagerAppBarView

class AppBarRemoveListener(
    private val appBarView: BasicViewPagerAppBarView,
    private val viewPager: ViewPager2,
    private val position: Int
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // The page is removed before its indicator. On Android, a cancelled animator also gets
        // onAnimationEnd, so cancelling still removes both.
        appBarView.moveNextAndRemove(viewPager, position)
        appBarView.removeIndicator(position)
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
