// Stand-in for Compose UI's Android root view (androidx.compose.ui.platform.AndroidComposeView;
// absent from the served desktop Compose jars): the view a composition is attached to, here a
// ComposeView-like host with the screen/local coordinate conversion its callers use.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

class AndroidComposeView(context: Context) : AbstractComposeView(context) {
    private val content = androidx.compose.runtime.mutableStateOf<(@Composable () -> Unit)?>(null)

    @Composable
    override fun Content() {
        content.value?.invoke()
    }

    fun setContent(content: @Composable () -> Unit) {
        this.content.value = content
        createComposition()
        invalidate()
    }

    /** Converts a position on the screen into this view's coordinates. */
    fun screenToLocal(positionOnScreen: Offset): Offset {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Offset(positionOnScreen.x - location[0], positionOnScreen.y - location[1])
    }

    /** Converts a position in this view's coordinates into a position on the screen. */
    fun localToScreen(localPosition: Offset): Offset {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Offset(localPosition.x + location[0], localPosition.y + location[1])
    }

    /** screenToLocal for a packed Offset value (Java callers). */
    fun screenToLocalPacked(positionOnScreen: Long): Long =
        screenToLocal(Offset(Float.fromBits((positionOnScreen shr 32).toInt()), Float.fromBits(positionOnScreen.toInt()))).let {
            (it.x.toRawBits().toLong() shl 32) or (it.y.toRawBits().toLong() and 0xffffffffL)
        }
}
