package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20

/**
 * TextureSet - TextureList in order to pass array of samplers to glsl. The texture at index i is
 * bound to texture unit i.
 */
class TextureSet : IGLObject {
    private val textures = ArrayList<Texture>()

    fun add(texture: Texture) {
        synchronized(textures) {
            textures.add(texture)
        }
    }

    fun remove(texture: Texture) {
        synchronized(textures) {
            textures.remove(texture)
        }
    }

    val size: Int
        get() = textures.size

    override fun bind() {
        synchronized(textures) {
            textures.forEachIndexed { unit, texture -> texture.bind(unit) }
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    override fun dispose() {
        synchronized(textures) {
            textures.forEach { it.dispose() }
        }
    }
}
