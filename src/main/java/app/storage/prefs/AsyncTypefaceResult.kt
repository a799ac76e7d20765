/*
 * Wraps a possibly null typeface result with value equality: wrappers are equal when their results
 * are equal, and a null result hashes to 0.
 */
package app.storage.prefs

class AsyncTypefaceResult(val result: Any?) {
    override fun equals(other: Any?): Boolean {
        return if (other is AsyncTypefaceResult) this.result == other.result else false
    }

    override fun hashCode(): Int {
        return if (this.result == null) 0 else this.result.hashCode()
    }

    override fun toString(): String {
        return "AsyncTypefaceResult(result=" + this.result + ')'
    }
}
