package app.prefs

/** Bytes written for a null key or string in a transaction file. */
@JvmField
val EMPTY_BYTE_ARRAY = ByteArray(0)

/** A value in a [HarmonyTransaction]: a stored value, or the removal of its key. */
sealed class TransactionValue {
    abstract val value: Any?
}

data class PrefsValue(override val value: Any?) : TransactionValue()

object RemovedValue : TransactionValue() {
    override val value: Any? get() = null

    override fun toString(): String = "RemovedValue"
}
