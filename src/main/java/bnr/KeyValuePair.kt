package bnr

/** One `key=value` line of a backup's metadata file. */
data class KeyValuePair(val key: Any?, val value: Any?)
