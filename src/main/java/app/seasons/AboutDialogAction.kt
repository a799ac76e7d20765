/*
 * Shows one of four dialogs, chosen by kind, each time it is invoked as a no-argument function.
 * Kinds 0 and 1 read a whole raw text resource into memory, decode it and show it at reduced size
 * in a full-window message dialog. Kind 2 shows a themed dialog whose switch mirrors a stored
 * scheme flag, and every other kind opens a 24-hour time picker seeded from the favorites scheme.
 * Every call creates a new dialog and returns Unit.
 */
package app.seasons

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SeslToggleSwitch
import favorites.FavoriteWallpaperManager
import listeners.CheckedListener
import app.listeners.DismissListener
import app.storage.prefs.FeatureManager
import app.util2.PreferencesHelper
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantLock
import com.samsung.android.wonderland.wallpaper.R

/**
 * The context supplies resources, the layout inflater and the dialog owner. kind is fixed at
 * construction, and every value above 2 reaches the time picker branch.
 */
class AboutDialogAction(
    @JvmField val context: Context,
    @JvmField val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {

                val builder = AlertDialog.Builder(context)
                // Reading stops when read returns -1. The bytes are collected first and then
                // decoded as UTF-8 in one step, so a multibyte character is never split across
                // conversions.
                val rawInput = context.getResources().openRawResource(R.raw.open_source_licenses)
                var output = ByteArrayOutputStream()
                var licenseText: String? = null
                try {
                    var nextByte = rawInput.read()
                    while (nextByte != -1) {
                        output.write(nextByte)
                        nextByte = rawInput.read()
                    }
                    val buff = output.toByteArray()
                    val encoding = "utf-8"
                    licenseText = String(buff, Charset.forName(encoding))
                    rawInput.close()
                } catch (e: IOException) {
                    // On a read failure the stack trace is printed and licenseText keeps its null
                    // value.
                    e.printStackTrace()
                }


                val sizeSpan = RelativeSizeSpan(0.8f)
                val spannableString = SpannableStringBuilder(licenseText)
                // It shrinks the entire message to 80% size.
                spannableString.setSpan(sizeSpan, 0, licenseText!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The dialog has no buttons; because it is cancelable, the back key dismisses it.
                val mDialog = builder.setMessage(spannableString)
                    .setCancelable(true)
                    .create()


                if (mDialog.window != null) {
                    // The dialog fills the window in both directions.
                    mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                mDialog.show()
            }
            1 -> {

                val builder = AlertDialog.Builder(context)
                // Same read-and-shrink flow as kind 0, except the bytes are decoded with the MS949
                // charset and there is no catch, so an IOException reaches the caller of invoke.
                val fis = context.resources.openRawResource(R.raw.theme_preview_notice_hi)
                val bos = ByteArrayOutputStream()
                var getCharX = fis.read()
                while (getCharX != -1) {
                    bos.write(getCharX)
                    getCharX = fis.read()
                }
                val buff = bos.toByteArray()
                val str = String(buff, Charset.forName("MS949"))
                fis.close()
                fis.close()

                val sizeSpan = RelativeSizeSpan(0.8f)
                val spannableString = SpannableStringBuilder(str)
                spannableString.setSpan(sizeSpan, 0, str.length, 33)
                val mDialog = builder.setMessage(spannableString)
                    .setCancelable(true)
                    .create()
                if (mDialog.getWindow() != null) {
                    mDialog.window!!.setLayout(-1, -1)
                }
                // A dialog just returned by create is not yet showing, so show runs here.
                if (!mDialog.isShowing) {
                    mDialog.show()
                }
            }
            2 -> {

                val layout = LayoutInflater.from(context).inflate(app.seasons.R.layout.breathing_light_animation_dialog, null)

                val sts = layout.findViewById<SeslToggleSwitch>(app.seasons.R.id.breathing_light_animation_setting)

                FeatureManager(context, 7)

                val lock: ReentrantLock = PreferencesHelper.schemeLock
                // The switch starts from the stored flag, off when the key is absent. It is set
                // before the listener is attached, so this initial value is not reported to
                // CheckedListener.
                sts.isChecked = PreferencesHelper.getBooleanInScheme(
                    context,
                    WallpaperScheme.FEATURE,
                    "icc_feature_breathe_animation_zoom_out",
                    false
                )
                sts.setOnCheckedChangeListener(CheckedListener(0, context))

                // Despite its name, builder holds the created dialog, which is centered on screen
                // when it has a window.
                val builder = AlertDialog.Builder(context, app.seasons.R.style.Theme_Seasons_Dialog_Alert)
                    .setTitle(app.seasons.R.string.pref_title_breathe_light_zoom_animation)
                    .setView(layout).create()
                if (builder.window != null) {
                    builder.window!!.setGravity(Gravity.CENTER)
                }
                builder.show()
            }
            else -> {

                val favoriteHelper = FavoriteWallpaperManager.forScheme(
                    context,
                    WallpaperBackupHelper.getDefaultScheme(true)
                )
                // The picker hands the chosen hour and minute to this listener, which was built
                // with the same favorites manager whose scheme supplies the starting time.
                val listener = DismissListener(favoriteHelper, context)
                val lock: ReentrantLock = PreferencesHelper.schemeLock
                val scheme = favoriteHelper.scheme
                // Picker starts at the stored favorites period
                val hour = PreferencesHelper.getIntInScheme(context, scheme, "favorites_period_hour", 5)
                // With neither key stored, the picker opens at 05:00.
                val minute = PreferencesHelper.getIntInScheme(context, scheme, "favorites_period_minute", 0)
                // The final true selects 24-hour display.
                TimePickerDialog(context, listener, hour, minute, true).show()
            }
        }
        return Unit
    }
}
