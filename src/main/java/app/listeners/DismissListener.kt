package app.listeners

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import app.util2.PreferencesHelper
import favorites.FavoriteWallpaperManager

/**
 * The favourites period picker (AboutDialogAction kind 3): the time set becomes the daily change
 * time of [favorites]' scheme (favorites_period_hour / favorites_period_minute), and the next
 * change is scheduled again at it.
 */
class DismissListener(private val favorites: FavoriteWallpaperManager, private val context: Context) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        PreferencesHelper.putIntInScheme(context, favorites.scheme, "favorites_period_hour", hourOfDay)
        PreferencesHelper.putIntInScheme(context, favorites.scheme, "favorites_period_minute", minute)
        favorites.applyChanges(context)
    }
}
