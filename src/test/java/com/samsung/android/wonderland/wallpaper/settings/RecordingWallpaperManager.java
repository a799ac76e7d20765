/*
 * Shadows WallpaperManager so that setWallpaperComponentWithFlags only stores the component and
 * flags in static fields and returns true. Tests clear component before applying and poll until it
 * is set again.
 */
package com.samsung.android.wonderland.wallpaper.settings;

import android.app.WallpaperManager;
import android.content.ComponentName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** Test shadow: records the live-wallpaper component the app sets with flags (API 34+ call). */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager extends ShadowWallpaperManager {
    static ComponentName component;
    static int flags;

    @Implementation
    protected boolean setWallpaperComponentWithFlags(ComponentName name, int which) {
        component = name;
        flags = which;
        return true;
    }
}
