/*
 * Shows ORIGINAL-category wallpaper thumbnails in a grid under a collapsing toolbar, with a menu
 * that opens the about, GTS and permission screens. onCreate loads the thumbnails from
 * WallpaperRepository and attaches a PickerAdapter only when the list is non-empty. The adapter
 * calls back through setEmptyState to show or hide the empty view. onPause dismisses any dialog
 * the adapter is showing, and onResume reloads the thumbnails and refreshes the adapter. The
 * launchingExternal flag is set in startActivityForResult and cleared by onActivityResult or
 * onResume, and it drops further launches while one is pending.
 */
package com.samsung.android.wonderland.wallpaper.settings

import ui.InsetsListener

import listener.ItemClickListener

import G1.W_2

import data.WallpaperCategory
import data.WallpaperRepository
import data.DeferredAction

import com.samsung.android.wonderland.wallpaper.settings.picker.EmptyStateListener
import com.samsung.android.wonderland.wallpaper.settings.picker.PickerAdapter

import util.IntentGuard

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.gtscell.utils.GtsCellUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.about.AboutActivity
import com.samsung.android.wonderland.wallpaper.settings.permission.PermissionActivity

import k.j_2

import launch.LaunchGate

class PickerActivity :
    j_2(),
    EmptyStateListener {
    /**
     * Replaced by a fresh repository read in onCreate and again on every onResume.
     */
    var thumbnails: ArrayList<*> =
        ArrayList<Any?>()

    val deferredTask =
        DeferredAction(this, 5)

    /**
     * True while a blocking launch from startActivityForResult is outstanding; while it is true,
     * further startActivityForResult calls return without launching.
     */
    var launchingExternal = false

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Clears the pending-launch flag so the next startActivityForResult goes through.
        launchingExternal = false
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_picker)
        val toolbar = findViewById<Toolbar>(R.id.main_toolbar)
        x(toolbar)
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.container)
        collapsingToolbarLayout.setTitle(
            getTitle()
        )
        findViewById<AppBarLayout>(R.id.appbar)
            .setExpanded(true)
        val actionBar = v()
        if (actionBar != null) {
            actionBar.Q(ColorDrawable(0xFFFAFAFA.toInt()))
        }
        val mainView = findViewById<View>(R.id.main_view)
        // The insets listener is attached only on API level 35 and above; on older versions no
        // listener is set on mainView.
        if (Build.VERSION.SDK_INT >= 35) {
            W_2.u(
                mainView,
                InsetsListener(13)
            )
        }
        // Read before any grid setup, because the size check below decides whether an adapter is
        // attached at all.
        thumbnails =
            WallpaperRepository(
                applicationContext
            ).getThumbnails(
                WallpaperCategory.ORIGINAL
            )
        // With zero thumbnails no adapter is set, so onPause and onResume later find a null
        // adapter and skip it, and the empty view keeps the visibility the layout gives it.
        if (thumbnails.size > 0) {
            // 8 is View.GONE, so the empty message is hidden once at least one thumbnail exists.
            findViewById<TextView>(R.id.empty_view).setVisibility(8)
            val gridView =
                findViewById<GridView>(R.id.picker_grid)
            gridView.setAdapter(
                PickerAdapter(this, thumbnails).also {
                    // Registers this activity so the adapter can call back setEmptyState.
                    it.emptyStateListener = this
                }
            )
            gridView.setNestedScrollingEnabled(true)
            gridView.setOnItemClickListener(ItemClickListener(this, 0))
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.main, menu)
        val gtsItem = menu?.findItem(R.id.menu_gts)
        if (gtsItem != null) {
            // The GTS item is visible only if GtsCellUtils reports GTS as available when the menu
            // is built.
            gtsItem.setVisible(GtsCellUtils.isGtsAvailable(this))
        }
        val applicationSettingsItem = menu?.findItem(R.id.menu_application_settings)
        if (applicationSettingsItem != null) {
            // Hidden here, and onOptionsItemSelected has no branch for it, so this screen never
            // opens application settings.
            applicationSettingsItem.setVisible(false)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.getItemId()
        if (itemId == R.id.menu_about) {
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (itemId == R.id.menu_gts) {
            // Availability is checked again at click time; if GTS is unavailable, the click does
            // nothing but still falls through to super.
            if (GtsCellUtils.isGtsAvailable(this)) {
                GtsCellUtils.launchGtsFromApp(this)
            }
        } else if (itemId == R.id.menu_permission) {
            startActivity(Intent(this, PermissionActivity::class.java))
        }
        // super's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        super.onPause()
        val gridView =
            findViewById<GridView?>(R.id.picker_grid)
        // Only a dialog that is currently showing is dismissed and dropped; a hidden or absent
        // dialog is left alone, and a missing grid or adapter skips the block.
        val pickerAdapter =
            gridView?.getAdapter() as PickerAdapter?
        if (pickerAdapter != null && pickerAdapter.dialog != null && pickerAdapter.dialog!!.isShowing()) {
            val dialog: Dialog? = pickerAdapter.dialog
            dialog?.dismiss()
            // The adapter no longer holds the dismissed dialog after this.
            pickerAdapter.dialog = null
        }
    }

    public override fun onResume() {
        super.onResume()
        // Thumbnails are re-read on every resume, and then the attached adapter is told its data
        // changed.
        thumbnails =
            WallpaperRepository(
                applicationContext
            ).getThumbnails(
                WallpaperCategory.ORIGINAL
            )
        val gridView =
            findViewById<GridView?>(R.id.picker_grid)
        val adapter = gridView?.getAdapter() as PickerAdapter?
        adapter?.notifyDataSetChanged()
        // Also cleared on resume, so coming back from a launched screen unblocks launches even
        // when onActivityResult is not called.
        launchingExternal = false
    }

    public override fun setEmptyState(count: Int) {
        // 0 is View.VISIBLE and 8 is View.GONE: a count of 0 shows the empty message, and a count
        // of 5 hides it.
        findViewById<TextView>(R.id.empty_view).setVisibility(if (count == 0) 0 else 8)
    }

    public override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // A launch made while one is pending is dropped: super is not called and no error is
        // raised.
        if (launchingExternal) {
            return
        }
        // Further launches are blocked until a result comes back, except for GTS create intents or an open gate.
        if (!("android.intent.action.VIEW" == intent.getAction() &&
                    intent.getCategories()
                        ?.contains("com.samsung.android.gts.category.CREATE") == true && IntentGuard.isAllowed())
            && !LaunchGate.isOpen(this)
        ) {
            // For example, a VIEW intent with the CREATE category that IntentGuard refuses, while
            // the gate is closed, sets the flag. An allowed CREATE intent, or any intent while the
            // gate is open, launches without blocking later calls.
            launchingExternal = true
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    companion object {
        const val NONE: Int = 0
    }
}
