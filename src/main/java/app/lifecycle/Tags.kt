/*
 * Wraps a tag map so that equality, hashing and text follow its contents; EMPTY is a shared
 * instance with no tags.
 */
package app.lifecycle

/**
 * Immutable collection of tags.
 */
class Tags internal constructor(val tags: Map<Any, Any>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Tags && tags == other.tags
    }

    override fun hashCode(): Int {
        return tags.hashCode()
    }

    override fun toString(): String {
        return "Tags(tags=$tags)"
    }

    internal companion object {
        @JvmField val EMPTY = Tags(emptyMap())
    }
}
