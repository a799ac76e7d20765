package cell

import android.content.Context
import android.graphics.Bitmap

/**
 * What a shared cell item shows: its title and, when there is one, its icon.
 */
interface CellContent {
    fun getTitle(): String

    fun getIcon(context: Context): Bitmap?
}
