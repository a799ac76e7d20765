package com.samsung.android.wonderland.wallpaper.settings.about

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.samsung.android.wonderland.wallpaper.R

// The composables of the About page's version row as plain Compose code. AboutScreenKt.kt holds
// them (with the rest of the page) only in the compiler's explicit-composer form, which Kotlin
// source cannot call; that file stays out of the build, and so does app/seasons/ColorTokens.java,
// whose accent (primary text) and tint (secondary text) colours are picked here the same way.
// Sizes and labels come from the app's resources.

@Composable
private fun primaryTextColor(): Color = Color(if (isSystemInDarkTheme()) 4294638330L else 4280624421L)

@Composable
private fun secondaryTextColor(): Color = Color(if (isSystemInDarkTheme()) 4288387995L else 4284703587L)

@Composable
private fun textSize(dimenRes: Int): TextUnit = with(LocalDensity.current) { dimensionResource(dimenRes).toSp() }

@Composable
fun ResourceText(modifier: Modifier, textRes: Int) {
    Row(modifier = modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(textRes),
            color = primaryTextColor(),
            fontSize = textSize(R.dimen.about_text_size),
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun VersionRow(modifier: Modifier, version: String) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.about_app_title),
                color = primaryTextColor(),
                fontSize = textSize(R.dimen.about_version_title_text_size),
                fontWeight = FontWeight.Bold
            )
        }
        // The label resource, a space, then version; for example, version "1.2.0" gives "<label>
        // 1.2.0".
        Text(
            text = stringResource(R.string.about_version_label) + " " + version,
            modifier = Modifier.padding(top = 7.dp),
            color = secondaryTextColor(),
            fontSize = textSize(R.dimen.about_summary_text_size)
        )
    }
}

/**
 * The left column takes [weight] of the width and the right the rest, for example 0.6 and 0.4.
 */
@Composable
fun TwoColumnRow(modifier: Modifier, weight: Float, textRes: Int, version: String) {
    Box(modifier = modifier.fillMaxWidth()) {
        ResourceText(Modifier.fillMaxWidth(weight).align(Alignment.CenterStart), textRes)
        VersionRow(Modifier.fillMaxWidth(1 - weight).align(Alignment.CenterEnd), version)
    }
}
