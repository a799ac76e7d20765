/*
 * Pairs a setup page with an optional rule, as one stack entry.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

data class PageStackData(
    val page: SetupPage,
    val rule: PageRule?
)
