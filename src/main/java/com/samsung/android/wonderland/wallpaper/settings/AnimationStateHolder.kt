/*
 * Gives metadata.constant.AnimationState the name AnimationStateHolder for this settings package.
 */
package com.samsung.android.wonderland.wallpaper.settings

typealias AnimationStateHolder = metadata.constant.AnimationState
