/*
 * Converts values into org.json structures recursively. d dispatches on the runtime type: it
 * passes scalars through, maps null to JSONObject.NULL, recurses into lists through a and into
 * keyed containers through c, and hands i_2 items to the serializer the caller supplies. The same
 * serializer is passed down to every nesting level.
 */
package com.facebook.share.a

import com.facebook.share.model.e
import com.facebook.share.model.g_2
import com.facebook.share.model.i_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object b {
    private fun a(list: List<*>, serializer: a?): JSONArray {
        val result = JSONArray()
        for (item in list) {
            result.put(d(item, serializer))
        }
        return result
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun b(properties: e?, serializer: a?): JSONObject? {
        if (properties == null) return null

        val result = JSONObject()
        for (key in properties.d()) {
            val value = d(properties.a(key), serializer)
            // When d returns null, org.json removes the key, so unsupported or failed values are
            // dropped, while a null input arrives as JSONObject.NULL and is kept.
            result.put(key, value)
        }

        return result
    }

    @Throws(JSONException::class)
    private fun c(
        content: g_2,
        serializer: a?,
    ): JSONObject {
        val result = JSONObject()
        for (key in content.d()) {
            val value = d(content.a(key), serializer)
            result.put(key, value)
        }
        return result
    }

    @JvmStatic
    fun d(value: Any?, serializer: a?): Any? {
        if (value == null) return JSONObject.NULL
        // Only these six types pass through unchanged; a Short or Char, for example, matches no
        // branch and ends as null.
        if (value is String || value is Boolean || value is Double || value is Float ||
            value is Int || value is Long
        ) {
            return value
        }

        try {
            if (value is i_2) {
                val item = value
                // Without a serializer, every i_2 item converts to null.
                return serializer?.a(item)
            } else if (value is g_2) {
                val content = value
                return c(content, serializer)
            } else if (value is List<*>) {
                return a(value, serializer)
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }

    interface a {
        fun a(item: i_2?): JSONObject?
    }
}
