/*
 * A scrollable settings page built from two private rows: FeatureSwitch, which reads and writes
 * one FeatureManager flag and passes each new value upward, and SettingRow, a tappable label. The
 * page keeps its own favourites flag in Compose state, fed by the favourites switch's callback,
 * and uses it to show or hide the change-time row.
 */
package com.samsung.android.wonderland.wallpaper.settings.applicationsettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.seasons.AboutDialogAction
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.R
import favorites.FavoriteWallpaperManager

/**
 * The app settings: a switch per supported feature (dynamic and interactive animation, favourite
 * wallpapers), the favourites' change time, the breathing-light dialog, the licences and the
 * notice (the dialogs of AboutDialogAction kinds 3, 2, 0 and 1). The favourites of both
 * transition-wallpaper schemes are loaded here, so switching the feature schedules or cancels
 * their changes; ApplicationSettingActivity releases them when it is destroyed.
 */
@Composable
fun ApplicationSettingScreen(onNavigateUp: () -> Unit) {
    val context = LocalContext.current
    // Remembered so every recomposition, and every FeatureSwitch, uses the same FeatureManager
    // instead of a new one each time.
    val features = remember { FeatureManager(context, 7) }
    // A keyless remember whose result is dropped: its block runs on the first composition only, so
    // both favourite managers are requested once while the screen stays composed.
    remember {
        FavoriteWallpaperManager.forScheme(context, WallpaperScheme.RELOADED_MAIN_SCREEN)
        FavoriteWallpaperManager.forScheme(context, WallpaperScheme.RELOADED_SUB_SCREEN)
    }
    // Read once; after that it follows the favourites switch only through that switch's onChanged.
    // Where the device lacks the feature no switch is shown, the value read here stays, and the
    // change-time row can still appear.
    var favoritesOn by remember { mutableStateOf(features.isFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true)) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onNavigateUp) { Text(stringResource(R.string.app_settings_navigate_up)) }
            Text(stringResource(R.string.app_settings_title), fontSize = 20.sp)
        }
        FeatureSwitch(features, AnimationType.DYNAMIC_ANIMATION, R.string.laboratory_feature_dynamic_animation)
        FeatureSwitch(features, AnimationType.INTERACTIVE_ANIMATION, R.string.app_settings_interactive_animation)
        FeatureSwitch(features, AnimationType.FAVORITES_WALLPAPER, R.string.app_settings_favorites) { favoritesOn = it }
        // Turning favourites off removes the change-time row at the next recomposition; turning it
        // on brings it back.
        if (favoritesOn) {
            SettingRow(R.string.app_settings_favorites_period) { AboutDialogAction(context, 3).invoke() }
        }
        SettingRow(R.string.pref_title_breathe_light_zoom_animation) { AboutDialogAction(context, 2).invoke() }
        SettingRow(R.string.about_open_source_licenses) { AboutDialogAction(context, 0).invoke() }
        SettingRow(R.string.app_settings_notice) { AboutDialogAction(context, 1).invoke() }
    }
}

/** A switch row for [type], shown only where the device supports the feature; the switch writes the feature flag. */
@Composable
private fun FeatureSwitch(features: FeatureManager, type: AnimationType, labelRes: Int, onChanged: (Boolean) -> Unit = {}) {
    // Returning before remember means an unsupported feature composes nothing and never reads its
    // flag.
    if (!features.isFeatureSupported(type)) return
    var enabled by remember { mutableStateOf(features.isFeatureEnabled(type, true)) }
    // Stores the flag first, then updates the switch's own state, then tells the parent, so
    // whatever the parent does already sees the stored value.
    val toggle = { on: Boolean ->
        features.setFeatureEnabled(type, on)
        enabled = on
        onChanged(on)
    }
    // The whole row takes the tap and carries Role.Switch for accessibility; the Switch gets
    // onCheckedChange = null, so it only shows the state and the row is the single click path.
    Row(
        Modifier.fillMaxWidth().clickable(role = Role.Switch) { toggle(!enabled) }.padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(labelRes), Modifier.weight(1f), fontSize = 17.sp)
        Switch(checked = enabled, onCheckedChange = null)
    }
}

@Composable
private fun SettingRow(labelRes: Int, onClick: () -> Unit) {
    Text(
        stringResource(labelRes),
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp, vertical = 16.dp),
        fontSize = 17.sp
    )
}
