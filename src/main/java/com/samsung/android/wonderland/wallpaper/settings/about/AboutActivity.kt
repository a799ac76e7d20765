/*
 * Shows the About screen in Compose. A ViewModel holds the title resource, a fixed list of team
 * members and a version-name getter that the activity installs in onCreate, and AboutScreenContent
 * reads them while composing. The activity also takes a result carrying one or more content URIs
 * under request code 105, copies each into the cache through FileListManager, and finishes with
 * RESULT_OK.
 */
package com.samsung.android.wonderland.wallpaper.settings.about

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.samsung.android.wonderland.wallpaper.R
import app.settings.panel.FileListManager
import app.seasons.DevMember
import app.seasons.SeasonOne
import app.seasons.SeasonTwo

class AboutActivity : BaseActivity() {

    /**
     * Obtained through ViewModelProvider, so one instance survives configuration changes while its
     * getter is reassigned by each new activity.
     */
    class AboutViewModel : ViewModel() {
        /**
         * lateinit: it must be assigned before AboutScreenContent calls it, which onCreate does
         * before setContent; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var myPackageVersionNameGetter: () -> String

        val titleResId = R.string.about
        /**
         * Entries appear in list order, with season-two members first and then season one; the
         * numeric suffixes of the resources do not set the order.
         */
        val items = listOf(
                DevMember(R.drawable.about_member_avatar_02, R.string.about_member_name_02, R.string.about_member_role_02, SeasonTwo.SEASON_TWO),
                DevMember(R.drawable.about_member_avatar_14, R.string.about_member_name_14, R.string.about_member_role_14, SeasonTwo.SEASON_TWO),
                DevMember(R.drawable.about_member_avatar_10, R.string.about_member_name_10, R.string.about_member_role_10, SeasonTwo.SEASON_TWO),
                DevMember(R.drawable.about_member_avatar_04, R.string.about_member_name_04, R.string.about_member_role_04, SeasonTwo.SEASON_TWO),
                DevMember(R.drawable.about_member_avatar_11, R.string.about_member_name_11, R.string.about_member_role_11, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_06, R.string.about_member_name_06, R.string.about_member_role_06, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_13, R.string.about_member_name_13, R.string.about_member_role_13, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_09, R.string.about_member_name_09, R.string.about_member_role_09, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_01, R.string.about_member_name_01, R.string.about_member_role_01, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_03, R.string.about_member_name_03, R.string.about_member_role_03, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_15, R.string.about_member_name_15, R.string.about_member_role_15, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_08, R.string.about_member_name_08, R.string.about_member_role_08, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_05, R.string.about_member_name_05, R.string.about_member_role_05, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_07, R.string.about_member_name_07, R.string.about_member_role_07, SeasonOne.SEASON_ONE),
                DevMember(R.drawable.about_member_avatar_12, R.string.about_member_name_12, R.string.about_member_role_12, SeasonOne.SEASON_ONE)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to this activity, so a recreated activity gets back the same model it had before.
        val vm = ViewModelProvider.create(this).get(AboutViewModel::class)
        super.onCreate(savedInstanceState)
        // versionName may be null, so an empty string is shown instead; flags 0 asks for no extra
        // package data.
        vm.myPackageVersionNameGetter = { packageManager.getPackageInfo(packageName, 0).versionName ?: "" }
        setContent {
            ZenScreen(title = stringResource(vm.titleResId), isDrawBackground = false) { paddingValues ->
                AboutScreenContent(vm, paddingValues)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 105 with RESULT_OK is handled; any other result leaves the activity
        // open.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            // A multi-item result lists its URIs in clipData, and each one is copied in order
            // through a single FileListManager.
            data?.clipData?.let { clipData ->
                val fileManager = FileListManager(this)
                for (index in 0 until clipData.itemCount) {
                    fileManager.copyToCache(this, clipData.getItemAt(index).uri)
                }
            }
            // A single item arrives in data; if a result sets both clipData and data, the data URI
            // is copied as well.
            data?.data?.let { FileListManager(this).copyToCache(this, it) }
            // Reports success with no extras and closes the screen.
            setResult(RESULT_OK, null)
            finish()
        }
    }
}
