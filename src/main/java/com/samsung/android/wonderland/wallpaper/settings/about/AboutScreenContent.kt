/*
 * Draws the About body as a TwoColumnRow on the about background color, passing the title resource
 * and the version name from the view model; the getter runs on each composition, so AboutActivity
 * must set it first.
 */
package com.samsung.android.wonderland.wallpaper.settings.about

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import com.samsung.android.wonderland.wallpaper.R

@Composable
fun AboutScreenContent(viewModel: AboutActivity.AboutViewModel, paddingValues: Float) {
    TwoColumnRow(
        Modifier.background(color = colorResource(R.color.about_background), shape = RectangleShape),
        paddingValues,
        viewModel.titleResId,
        viewModel.myPackageVersionNameGetter()
    )
}
