/*
 * Holder class whose private constructor means no instances are ever made.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit;

public final class ToolkitResources {
    private ToolkitResources() {
    }
}
