/*
 * Reads float attributes from a typed array against the current XML element and collects the
 * array's changing-configuration bits into config. Equality and hashing use only the parser and
 * config.
 */
package vector.parser

import android.content.res.TypedArray
import android.content.res.XmlResourceParser

import app.feedback.RenderHolder
import app.tasks.XmlAttributes

import org.xmlpull.v1.XmlPullParser

class AndroidVectorParser(xmlParser: XmlResourceParser) {

    @JvmField
    val xmlParser: XmlPullParser = xmlParser

    /**
     * This bitmask is built by OR, so bits are only ever added, and hashCode changes as
     * getNamedFloat runs.
     */
    var config: Int = 0

    @JvmField
    val floatPool: RenderHolder =
        RenderHolder(8).apply {
            values = FloatArray(64)
        }

    fun getNamedFloat(array: TypedArray, txt: String, index: Int, defaultValue: Float): Float {
        val value =
                if (XmlAttributes.hasAttribute(xmlParser, txt)) {
                    array.getFloat(index, defaultValue)
                } else {
                    defaultValue
                }
        // This runs even when the default is returned, so the array's configuration bits are
        // recorded either way.
        addChangingConfigurations(array.changingConfigurations)
        return value
    }

    fun addChangingConfigurations(i: Int) {
        config = i or config
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AndroidVectorParser) return false

        if (xmlParser != other.xmlParser) return false
        if (config != other.config) return false

        return true
    }

    override fun hashCode(): Int {
        var result = xmlParser.hashCode()
        result = 31 * result + config
        return result
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=$xmlParser, config=$config)"
    }
}
