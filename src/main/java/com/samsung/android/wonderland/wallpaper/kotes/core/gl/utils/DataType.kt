package com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils

/**
 * GLSL value types of uniforms and attributes, with the number of components each holds.
 */
enum class DataType(val size: Int, val isInt: Boolean = false) {
    FLOAT(1),
    INT(1, true),
    VEC2(2),
    VEC3(3),
    VEC4(4),
    MAT4(16),
}
