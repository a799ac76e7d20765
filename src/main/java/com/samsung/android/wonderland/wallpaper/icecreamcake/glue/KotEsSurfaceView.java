/*
 * GLSurfaceView subclass that adds only a non-null check on the context, plus a constructor for
 * Kotlin default arguments that swaps in null attrs.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake.glue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class KotEsSurfaceView extends GLSurfaceView {
    public KotEsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Kotlin default-arguments constructor: bit 2 of mask means attrs was omitted
    public KotEsSurfaceView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // For example mask 2 passes null attrs, while mask 0 keeps them.
        this(context, (mask & 2) != 0 ? null : attrs);
    }
}
