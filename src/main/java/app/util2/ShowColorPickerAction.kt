/*
 * Opens a colour picker dialog when the bound view is tapped. The ItemKind holding the context,
 * the callback and the feature manager is built once and cached in the owner's pickerCache, so
 * later taps reuse it. A new ColorPickerDialog is still built on every tap from the item's
 * callback, its colour and the recent colours, stored in the item and shown.
 */
package app.util2

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import app.colorpicker.ColorPickerDialog
import kotlin.reflect.KMutableProperty0
import app.storage.prefs.FeatureManager
import com.samsung.android.wonderland.wallpaper.R

internal class ShowColorPickerAction(
    val owner: app.util2.OptionsComponent,
    val anchor: ImageView,
    val factory: FeatureManager,
    val colorHolder: KMutableProperty0<Int>,
    val optionViews: List<ImageView>
) : (View) -> Unit {
    override fun invoke(view: View) {
        val cache = owner.pickerCache
        // Because the key is fixed, each OptionsComponent keeps one cached entry, whatever
        // colorHolder or anchor later actions are given.
        val cacheKey = R.id.select_color_scanline
        var item = cache[cacheKey]

        if ((item == null)) {
            val context = anchor.context

            // ColorPickCallback takes the chosen colour, writes it to colorHolder and marks anchor
            // as the selected swatch.
            val colorCallback = app.util2.ColorPickCallback(colorHolder, anchor, owner, optionViews)

            item = app.util2.ItemKind(context, colorCallback, factory)
            cache[cacheKey] = item
        }

        val itemKind: app.util2.ItemKind<*> = item as app.util2.ItemKind<*>

        val themedContext = ContextThemeWrapper(itemKind.context, R.style.CustomColorPicker)

        val listener = itemKind.callback
        val color = itemKind.color
        val colors = itemKind.featureManager.getRecentColors()

        itemKind.dialog = ColorPickerDialog(
            themedContext,
            listener,
            color,
            colors
        )

        WallpaperUtils.logInfo("DialogComponentUtils", "show ColorPicker: " + itemKind.dialog)

        val dialog = itemKind.dialog

        if(dialog != null) {
            dialog.show()
        }

    }
}
