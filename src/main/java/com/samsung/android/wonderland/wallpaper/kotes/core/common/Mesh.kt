package com.samsung.android.wonderland.wallpaper.kotes.core.common

import android.opengl.GLES20

/**
 * Unit quads drawn as a 4-vertex triangle strip, vertex order (-,-), (+,-), (-,+), (+,+).
 * QUAD_2D spans clip space (-1..1); QUAD_3D is a unit square (-0.5..0.5) at z = 0 for model
 * transforms. QUAD_2D_UV maps the same corners to 0..1; QUAD_2D_UV_FLIP flips v, so an image
 * uploaded top row first shows upright.
 */
enum class Mesh(val data: FloatArray, val componentCount: Int) {
    QUAD_2D(
        floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
        ), 2
    ),
    QUAD_3D(
        floatArrayOf(
            -0.5f, -0.5f, 0f,
            0.5f, -0.5f, 0f,
            -0.5f, 0.5f, 0f,
            0.5f, 0.5f, 0f,
        ), 3
    ),
    QUAD_2D_UV(
        floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
        ), 2
    ),
    QUAD_2D_UV_FLIP(
        floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
        ), 2
    ),
    QUAD_3D_UV(
        floatArrayOf(
            0f, 0f, 0f,
            1f, 0f, 0f,
            0f, 1f, 0f,
            1f, 1f, 0f,
        ), 3
    ),
    ;

    /**
     * GL primitive to draw the data with.
     */
    val order: Int
        get() = GLES20.GL_TRIANGLE_STRIP

    /**
     * Number of vertices.
     */
    val dataCount: Int
        get() = data.size / componentCount
}
