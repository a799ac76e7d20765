package transition

import android.view.View

/** The view whose bounds an animator sets frame by frame (AnimationUpdateHandler kind 5). */
class BoundsHolder(@JvmField val view: View)
