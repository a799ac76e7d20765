/*
 * Read-only lookup of Dialogs entries by name: get returns an entry's value, or null for an
 * unknown key. Equality and hashing delegate to the backing map.
 */
package app.lifecycle

/**
 * Immutable map of named entries, iterable as key/entry pairs.
 */
class Parameters internal constructor(private val entries: Map<String, Dialogs>) : Iterable<Pair<String, Dialogs>> {

    operator fun get(key: String): Any? {
        return entries[key]?.value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Parameters && entries == other.entries
    }

    override fun hashCode(): Int {
        return entries.hashCode()
    }

    /**
     * Each call maps the entries into a new list of pairs and iterates that list.
     */
    override fun iterator(): Iterator<Pair<String, Dialogs>> = entries.map { Pair(it.key, it.value) }.iterator()

    override fun toString(): String {
        return "Parameters(entries=$entries)"
    }

    internal companion object {
        @JvmField val EMPTY = Parameters(emptyMap())
    }
}
