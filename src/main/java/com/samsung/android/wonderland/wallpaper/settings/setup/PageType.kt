package com.samsung.android.wonderland.wallpaper.settings.setup

/**
 * The kinds of setup wizard pages. Rules are keyed by ordinal * 1000 + value (see PageRule), so the
 * order is part of the key.
 */
enum class PageType {
    PAGE_LAYER,
    PAGE_TEXTURE,
    PAGE_PRESET,
    PAGE_CONDITION,
    PAGE_PARTICLE_PRESET,
    PAGE_TRANSITION
}
