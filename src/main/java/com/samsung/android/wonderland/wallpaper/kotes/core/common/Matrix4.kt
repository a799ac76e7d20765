/*
 * Holds a 4x4 float matrix in a 16-element array where element (row, column) sits at index column
 * * 4 + row, which puts the translation at indices 12 to 14. Every instance starts as identity.
 * The load methods overwrite all sixteen entries and return this so calls can chain. times builds
 * a fresh result through the shared multiply routine, while inverse rewrites the array in place.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.common

/**
 * 4x4 matrix in column-major order, the layout GL reads from uniform arrays.
 */
class Matrix4() {
    /**
     * The same array is handed out by raw(), so Quaternion.toMatrix writes a rotation straight
     * into it.
     */
    private val m = FloatArray(16)

    init {
        // The secondary constructors run this first and then copy their values over it.
        setIdentity()
    }

    /**
     * Copies the 16 values, so later changes to either matrix do not reach the other.
     */
    constructor(other: Matrix4) : this() {
        set(other)
    }

    constructor(values: FloatArray) : this() {
        set(values)
    }

    /**
     * The backing array itself, not a copy.
     */
    fun raw(): FloatArray = m

    fun set(other: Matrix4): Matrix4 {
        System.arraycopy(other.m, 0, m, 0, 16)
        return this
    }

    fun set(values: FloatArray): Matrix4 {
        // values needs at least 16 elements, or arraycopy throws IndexOutOfBoundsException; any
        // elements past the sixteenth are ignored.
        System.arraycopy(values, 0, m, 0, 16)
        return this
    }

    /**
     * Element at row and column.
     */
    operator fun get(row: Int, column: Int): Float = m[column * 4 + row]

    /**
     * Uses the same mapping as get, so set(0, 3, x) writes index 12, the x translation.
     */
    operator fun set(row: Int, column: Int, value: Float) {
        m[column * 4 + row] = value
    }

    fun setIdentity(): Matrix4 {
        // With row == column the index is 5 * row, giving the diagonal slots 0, 5, 10 and 15.
        m.fill(0f)
        m[0] = 1f
        m[5] = 1f
        m[10] = 1f
        m[15] = 1f
        return this
    }

    /**
     * Returns this × other as a new matrix, so other is applied first.
     */
    fun times(other: Matrix4): Matrix4 {
        // Writing into a new instance keeps both operands unchanged and means multiply's output
        // never aliases its inputs.
        val result = Matrix4()
        multiply(m, other.m, result.m)
        return result
    }

    /**
     * Inverts in place. A singular matrix is left unchanged.
     */
    fun inverse(): Matrix4 {
        val inv = FloatArray(16)
        // Each inv entry is a signed 3x3 minor of m, and together they form the adjugate matrix.
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10]
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10]
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9]
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9]
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10]
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10]
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9]
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9]
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6]
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6]
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5]
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5]
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6]
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6]
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5]
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5]

        // The determinant expands column 0 of m (indices 0 to 3) against its cofactors, which sit
        // in row 0 of the adjugate (inv[0], inv[4], inv[8], inv[12]).
        val det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12]
        // The test is for exactly zero, so a nearly singular matrix is still inverted, with very
        // large entries.
        if (det == 0f) return this
        val invDet = 1f / det
        for (i in 0 until 16) {
            m[i] = inv[i] * invDet
        }
        return this
    }

    /**
     * Orthographic projection centred on the view axis: width × height units around the centre map
     * to the viewport, depths 0 to far are kept.
     */
    fun loadProperOrtho(width: Int, height: Int, far: Float): Matrix4 {
        // The division is in floats, so an odd width such as 1081 gives the bounds -540.5 and
        // 540.5.
        return loadOrtho(-width / 2f, width / 2f, -height / 2f, height / 2f, 0f, far)
    }

    /**
     * Perspective projection centred on the view axis whose near plane spans width × height.
     */
    fun loadProperFrustum(width: Int, height: Int, near: Float, far: Float): Matrix4 {
        return loadFrustum(-width / 2f, width / 2f, -height / 2f, height / 2f, near, far)
    }

    fun loadOrtho(left: Float, right: Float, bottom: Float, top: Float, near: Float, far: Float): Matrix4 {
        m.fill(0f)
        // For example, loadOrtho(-540, 540, -960, 960, 0, 100) gives m[0] = 2/1080, m[12] = 0,
        // m[10] = -0.02 and m[14] = -1, so eye z = 0 maps to -1 and z = -100 maps to 1.
        m[0] = 2f / (right - left)
        m[5] = 2f / (top - bottom)
        m[10] = -2f / (far - near)
        m[12] = -(right + left) / (right - left)
        m[13] = -(top + bottom) / (top - bottom)
        m[14] = -(far + near) / (far - near)
        m[15] = 1f
        return this
    }

    fun loadFrustum(left: Float, right: Float, bottom: Float, top: Float, near: Float, far: Float): Matrix4 {
        m.fill(0f)
        // An empty range such as right == left or far == near divides by zero and fills the matrix
        // with Infinity or NaN.
        m[0] = 2f * near / (right - left)
        m[5] = 2f * near / (top - bottom)
        m[8] = (right + left) / (right - left)
        m[9] = (top + bottom) / (top - bottom)
        m[10] = -(far + near) / (far - near)
        // Copies -z into w for the perspective divide; m[15] stays 0 from the fill.
        m[11] = -1f
        m[14] = -2f * far * near / (far - near)
        return this
    }

    fun loadTranslation(x: Float, y: Float, z: Float): Matrix4 {
        setIdentity()
        // Column 3 holds the translation, so these are indices 12, 13 and 14.
        m[12] = x
        m[13] = y
        m[14] = z
        return this
    }

    /**
     * A zero scale factor makes the matrix singular, and inverse then leaves it unchanged.
     */
    fun loadScale(x: Float, y: Float, z: Float): Matrix4 {
        m.fill(0f)
        m[0] = x
        m[5] = y
        m[10] = z
        m[15] = 1f
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Matrix4) return false
        // Compares all 16 floats exactly; hashCode hashes the same contents, so changing a matrix
        // after it goes into a hash set changes its hash.
        return m.contentEquals(other.m)
    }

    override fun hashCode(): Int = m.contentHashCode()

    override fun toString(): String = "Matrix4${m.contentToString()}"

    companion object {
        /**
         * Shared instance; callers only read it.
         */
        val IDENTITY = Matrix4()

        /**
         * out = a × b for column-major arrays; out must not be a or b.
         */
        internal fun multiply(a: FloatArray, b: FloatArray, out: FloatArray) {
            for (col in 0 until 4) {
                for (row in 0 until 4) {
                    var sum = 0f
                    for (k in 0 until 4) {
                        // a[k * 4 + row] is a(row, k) and b[col * 4 + k] is b(k, col), so each sum
                        // is the row-by-column dot product.
                        sum += a[k * 4 + row] * b[col * 4 + k]
                    }
                    // out is written while a and b are still being read, which is why it must be a
                    // separate array.
                    out[col * 4 + row] = sum
                }
            }
        }
    }
}
