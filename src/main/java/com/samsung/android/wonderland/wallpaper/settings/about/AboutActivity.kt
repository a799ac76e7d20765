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
     * Held in a ViewModel so the list survives configuration changes. myPackageVersionNameGetter
     * is lateinit and must be assigned before the content reads it.
     */
    class AboutViewModel : ViewModel() {
        lateinit var myPackageVersionNameGetter: () -> String

        val titleResId = R.string.about
        val items = listOf(
                DevMember(2131230799, 2131886126, 2131886111, SeasonTwo.SEASON_TWO),
                DevMember(2131230811, 2131886138, 2131886123, SeasonTwo.SEASON_TWO),
                DevMember(2131230807, 2131886134, 2131886119, SeasonTwo.SEASON_TWO),
                DevMember(2131230801, 2131886128, 2131886113, SeasonTwo.SEASON_TWO),
                DevMember(2131230808, 2131886135, 2131886120, SeasonOne.SEASON_ONE),
                DevMember(2131230803, 2131886130, 2131886115, SeasonOne.SEASON_ONE),
                DevMember(2131230810, 2131886137, 2131886122, SeasonOne.SEASON_ONE),
                DevMember(2131230806, 2131886133, 2131886118, SeasonOne.SEASON_ONE),
                DevMember(2131230798, 2131886125, 2131886110, SeasonOne.SEASON_ONE),
                DevMember(2131230800, 2131886127, 2131886112, SeasonOne.SEASON_ONE),
                DevMember(2131230812, 2131886139, 2131886124, SeasonOne.SEASON_ONE),
                DevMember(2131230805, 2131886132, 2131886117, SeasonOne.SEASON_ONE),
                DevMember(2131230802, 2131886129, 2131886114, SeasonOne.SEASON_ONE),
                DevMember(2131230804, 2131886131, 2131886116, SeasonOne.SEASON_ONE),
                DevMember(2131230809, 2131886136, 2131886121, SeasonOne.SEASON_ONE)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val vm = ViewModelProvider.create(this).get(AboutViewModel::class)
        super.onCreate(savedInstanceState)
        // Reassigned on every onCreate, so a retained view model calls into the current activity.
        // A null versionName is shown as an empty string.
        vm.myPackageVersionNameGetter = { packageManager.getPackageInfo(packageName, 0).versionName ?: "" }
        // setContent comes after the getter assignment because AboutScreenContent calls the getter
        // on composition.
        setContent {
            ZenScreen(title = stringResource(vm.titleResId), isDrawBackground = false) { paddingValues ->
                AboutScreenContent(vm, paddingValues)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 105 with RESULT_OK is handled. Any other result just goes to super and the
        // activity stays open.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            // Multiple picks arrive in clipData and a single pick in data. Each is copied when
            // present.
            data?.clipData?.let { clipData ->
                val fileManager = FileListManager(this)
                for (index in 0 until clipData.itemCount) {
                    fileManager.copyToCache(this, clipData.getItemAt(index).uri)
                }
            }
            data?.data?.let { FileListManager(this).copyToCache(this, it) }
            // Reports OK with no data and finishes, even when neither source held a uri.
            setResult(RESULT_OK, null)
            finish()
        }
    }
}
