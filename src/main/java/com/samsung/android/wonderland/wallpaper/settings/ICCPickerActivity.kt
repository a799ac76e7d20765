/*
 * Shows loaded profiles in a grid under a collapsing toolbar with an options menu, and keeps the
 * grid current across resumes. onCreate loads the list through ImageImporter and, only if it is
 * non-empty, hides the empty-state text and wires an ICCPickerAdapter over that same list.
 * onResume reloads and refills the list in place, so the adapter sees the new items. isLaunching
 * drops further startActivityForResult calls while a launch is pending, and onResume and
 * onActivityResult both clear it. onPause dismisses any dialog the adapter is showing.
 */
package com.samsung.android.wonderland.wallpaper.settings

import C0.ResultHandler
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.wonderland.wallpaper.settings.applicationsettings.ApplicationSettingActivity
import d5.ProfileItemClickListener
import i.AppCompatActivityBase
import k5.ImageImporter
import k5.ProfileLoadState
import o5.ICCPickerAdapter
import o5.ICCPickerListener
import v5.GtsUtils
import W4.PermissionUtils
import androidx.databinding.ActivityUtils
import com.samsung.android.wonderland.wallpaper.settings.picker.ICCProfile

/** picker page showing the loaded items in a grid */
class ICCPickerActivity : AppCompatActivityBase(), ICCPickerListener {

    companion object {
        /** default Selection index */
        const val DEFAULT_SELECTION: Int = 0
    }

    /**
     * Set only when a launch goes out while not all permissions are granted; while true,
     * startActivityForResult launches nothing.
     */
    private var isLaunching: Boolean = false

    private val resultHandler = ResultHandler(this, 8)
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private var iccProfiles: ArrayList<ICCProfile> = arrayListOf<ICCProfile>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iccpicker_page)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setTitle(getTitle())
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).seslSetSubtitle(R.string.slogan)
        findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(0xFFFAFAFA.toInt()))

        // load the items and display them
        iccProfiles =
            ImageImporter(applicationContext)
                .loadImageDirectionary(ProfileLoadState.RELOADED)

        // With an empty list no adapter is set, so the notify in onResume is skipped and onPause
        // returns early.
        if (iccProfiles.size > 0) {
            findViewById<TextView>(R.id.no_data).setVisibility(View.GONE)
            val recyclerView = findViewById<GridView>(R.id.recycler_view)
            val adapter = ICCPickerAdapter(baseContext, this, iccProfiles)
            adapter.listener = this
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = true
            recyclerView.onItemClickListener = ProfileItemClickListener(this, 0)
        }
    }

    /**
     * Any call made while isLaunching is set returns without launching.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (isLaunching) {
            return
        }
        // A view intent in this create category under a right-to-left layout launches without
        // setting the flag. Otherwise the flag is set only when not all permissions are granted.
        if (
            intent.action == Intent.ACTION_VIEW &&
                intent.categories?.contains("com.samsung.android.gts.category.CREATE") == true &&
                GtsUtils.isLayoutRTL()
        ) {
            // not marked as launching
        } else if (!PermissionUtils.isAllPermissionsGranted(this)) {
            isLaunching = true
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onResume() {
        super.onResume()
        val reloaded =
            ImageImporter(applicationContext)
                .loadImageDirectionary(ProfileLoadState.RELOADED)
        // Refilled in place because the adapter holds this list; replacing the variable would
        // leave the grid showing stale items.
        iccProfiles.clear()
        iccProfiles.addAll(reloaded)
        val recyclerView = findViewById<GridView>(R.id.recycler_view)
        val recyclerViewAdapter: ListAdapter? = recyclerView?.getAdapter()
        val adapter: ICCPickerAdapter? = recyclerViewAdapter as? ICCPickerAdapter
        adapter?.notifyDataSetChanged() // refresh the view
        // Clearing the flag here, as well as in onActivityResult, lets a new launch through once
        // the activity is back in front.
        isLaunching = false
    }

    override fun onPause() {
        super.onPause()
        val recyclerView = findViewById<GridView>(R.id.recycler_view)
        // Returns early when the grid has no ICCPickerAdapter, as happens when the list was empty
        // at creation.
        val adapter: ICCPickerAdapter = recyclerView?.getAdapter() as? ICCPickerAdapter ?: return
        val dialog: Dialog? = adapter.dialog
        if (dialog != null && dialog.isShowing()) {
            adapter.dialog?.dismiss()
            // Cleared after dismissal so a later pause does not act on the closed dialog.
            adapter.dialog = null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.about, menu)
        val hideOption = menu?.findItem(R.id.menu_hide)
        if (hideOption != null) {
            // The hide item is visible only when canHide allows it, and the same check is repeated
            // when the item is selected.
            hideOption.setVisible(ActivityUtils.canHide(this))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.getItemId()) {
            R.id.menu_about -> {
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_setting -> {
                val intent = Intent(this, ApplicationSettingActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_hide -> {
                if (ActivityUtils.canHide(this)) {
                    ActivityUtils.hide(this)
                }
            }
        }
        // Every selection, handled or not, falls through to the base handler, which supplies the
        // return value.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, whatever its request code, ends the pending launch.
        isLaunching = false
    }
}
