package com.samsung.android.wonderland.wallpaper.settings.about

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource

/**
 * Reads the version name on every recomposition, so AboutActivity must set the getter before
 * setContent.
 */
@Composable
fun AboutScreenContent(viewModel: AboutActivity.AboutViewModel, paddingValues: Float) {
    TwoColumnRow(
        Modifier.background(color = colorResource(2131101252), shape = RectangleShape),
        paddingValues,
        viewModel.titleResId,
        viewModel.myPackageVersionNameGetter()
    )
}
