/*
 * Keeps an ordered list of attributes guarded by the list's own lock. The set variants replace the
 * list and add appends to it. bind and dispose walk the list under the same lock, so a set from
 * another thread cannot change it mid-iteration.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.gl

/**
 * The attributes one draw call reads. Every set replaces the previous content.
 */
class AttributeSet : IGLObject {
    private val attributes = ArrayList<Attribute>()

    fun set(attribute: Attribute) {
        set(arrayOf(attribute))
    }

    /**
     * Because this is an operator, attributeSet[first] = second also calls it.
     */
    operator fun set(first: Attribute, second: Attribute) {
        set(arrayOf(first, second))
    }

    fun set(attributes: Array<out Attribute>) {
        synchronized(this.attributes) {
            this.attributes.clear()
            this.attributes.addAll(attributes)
        }
    }

    fun add(attribute: Attribute) {
        synchronized(attributes) {
            attributes.add(attribute)
        }
    }

    override fun bind() {
        synchronized(attributes) {
            attributes.forEach { it.bind() }
        }
    }

    override fun dispose() {
        synchronized(attributes) {
            attributes.forEach { it.dispose() }
        }
    }
}
