/*
 * Holder class whose private constructor means no instances are ever made.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core;

public final class CoreResources {
    private CoreResources() {
    }
}
