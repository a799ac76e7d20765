package com.samsung.android.wonderland.wallpaper.settings.about

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.samsung.android.wonderland.wallpaper.R

/**
 * A settings screen: a title bar over [content]. [content] gets the share of the width its first
 * column takes, wider screens giving the first column less. With [isDrawBackground] the screen
 * paints the page background itself.
 */
@Composable
fun ZenScreen(title: String, isDrawBackground: Boolean, content: @Composable (Float) -> Unit) {
    val configuration = LocalConfiguration.current
    val firstColumnShare = if (configuration.screenWidthDp >= 600) 0.4f else 0.5f
    val screenModifier = if (isDrawBackground) {
        Modifier.fillMaxSize().background(colorResource(R.color.about_background))
    } else {
        Modifier.fillMaxSize()
    }
    Column(modifier = screenModifier) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        content(firstColumnShare)
    }
}
