/*
 * Writes a preference map as one JSON object holding the store name and an array of typed
 * key/value entries, in a single write to the writer.
 */
package app.serial

import org.json.JSONArray
import org.json.JSONObject
import java.io.Writer

/** Writes a store's full contents; HarmonyPreferences.readMap reads them back. */
object PrefsWriter {

    @JvmStatic
    fun write(writer: Writer, name: String, map: Map<String?, Any?>) {
        val values = JSONArray()
        for ((key, value) in map) {
            val entry = JSONObject()
            // A null key is written as JSON null, so its entry is kept.
            entry.put("key", key ?: JSONObject.NULL)
            // A Float is written as a double. Any value outside these six types, null included,
            // skips the entry through continue.
            when (value) {
                is Int -> entry.put("type", "int").put("value", value)
                is Long -> entry.put("type", "long").put("value", value)
                is Float -> entry.put("type", "float").put("value", value.toDouble())
                is Boolean -> entry.put("type", "boolean").put("value", value)
                is String -> entry.put("type", "string").put("value", value)
                is Set<*> -> entry.put("type", "set").put("value", JSONArray(value))
                else -> continue
            }
            values.put(entry)
        }
        writer.write(JSONObject().put("name", name).put("values", values).toString())
    }
}
