package app.device

import app.util2.DeviceUtil
import app.util2.DisplayUtils
import app.util2.FoldType

/** What the start screen asks about the screen it is shown on. */
object ScreenContentHolder {
    /** A fold device showing on its sub (cover) display. */
    @JvmStatic
    fun isFoldDevice(): Boolean = DeviceUtil.bnrMode === FoldType.FOLD && DisplayUtils.isSubDisplay()
}
