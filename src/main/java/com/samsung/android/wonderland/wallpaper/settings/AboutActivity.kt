/*
 * Shows the about screen from a view model and imports images that come back from a picker started
 * for a result. onCreate fetches the view model through the activity's view-model store and gives
 * it a callback tied to this activity. It then sets the composed content and colors the status and
 * navigation bars with one surface color. When a result with request code 105 returns OK, each URI
 * in its clip data, or else the single URI in its data, is passed to an ImageImporter. The
 * activity then reports OK and finishes.
 */
package com.samsung.android.wonderland.wallpaper.settings

import B1.ViewModelProvider
import a0.ActivityCallback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import c.setContent
import d5.AboutViewModel
import e1.ColorResources
import i.AppCompatActivityBase
import k5.ImageImporter

/** about page */
class AboutActivity : AppCompatActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val aboutViewModel: AboutViewModel =
            ViewModelProvider(
                viewModelStore,
                defaultViewModelProviderFactory,
                defaultViewModelCreationExtras
            ).get(AboutViewModel::class.java)
        aboutViewModel.activityCallback = ActivityCallback(9, this)

        setContent { AboutContent(aboutViewModel) }

        // Drawing system bar backgrounds and clearing translucent status are what let
        // statusBarColor and navigationBarColor take effect.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor =
                ColorResources.getColor(
                    this@AboutActivity,
                    androidx.preference.R.color.settingslib_materialColorSurfaceBright
                )
            navigationBarColor =
                ColorResources.getColor(
                    this@AboutActivity,
                    androidx.preference.R.color.settingslib_materialColorSurfaceBright
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 105 is handled; any other code, or a result other than OK, imports
        // nothing and leaves the activity open.
        when (requestCode) {
            105 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A multi-select pick fills clipData; for example, three chosen images
                        // give itemCount 3 and three import calls on one importer.
                        data.clipData?.let {
                            val imageImporter = ImageImporter(this)
                            // Gets the number of selected images
                            val count = it.itemCount
                            for (i in 0 until count) {
                                // Gets the image URI.
                                val imageUriTest: Uri = it.getItemAt(i).uri
                                imageImporter.import(this, imageUriTest)
                            }
                        }
                    }
                    // A single pick arrives in data.data. It is imported only when clipData is
                    // absent, so no image is imported twice.
                    if (data != null && data.clipData == null) {
                        data.data?.let {
                            val imageImporter = ImageImporter(this)
                            val imageUri: Uri = it
                            imageImporter.import(this, imageUri)
                        }
                    }
                    // Reached on every OK result, even when data was null and nothing was
                    // imported.
                    setResult(Activity.RESULT_OK, null)
                    this.finish()
                }
            }
        }
    }
}
