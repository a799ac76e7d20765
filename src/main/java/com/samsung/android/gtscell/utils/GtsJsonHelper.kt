package com.samsung.android.gtscell.utils

import com.google.gson.GsonBuilder

object GtsJsonHelper {

    private const val JSON_VERSION = 1.0

    /**
     * Converts a JSON string to a specific data type object.
     *
     * @param json The json to convert
     * @param classOfT The class of the resulting object
     * @return A data object of type T, or null if the conversion fails
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        // Any failure, including malformed JSON, gives null instead of an exception.
        return runCatching {
            // A new builder is made on every call, so no Gson instance is shared between calls.
            val builder = GsonBuilder()
            builder.setVersion(JSON_VERSION)
            builder.serializeNulls()
            builder.create().fromJson(json, classOfT)
        }.getOrNull()
    }

    /**
     * Converts a data object to a JSON string.
     *
     * @param src the object to generate JSON for
     * @return A JSON string
     */
    fun <T> toJson(src: T): String {
        // Unlike fromJson, failures here reach the caller.
        val builder = GsonBuilder()
        builder.setVersion(JSON_VERSION)
        builder.serializeNulls()
        return builder.create().toJson(src)
    }
}
