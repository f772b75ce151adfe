/*
 * Converts data into React Native bridge values in both directions. toWritableMap and
 * toWritableArray call each other to turn nested Kotlin maps and arrays into WritableMap and
 * WritableArray. Both use boxArray, so primitive arrays go through the same element checks.
 * fromJsonObject turns a JSONObject into plain Kotlin maps, lists and values.
 */
package com.welrania.coinshot.view.reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

class ReactBridgeUtils {
    companion object {
        // Entries are removed from the given map while converting.
        fun toWritableMap(
            map: MutableMap<String, Any?>
        ): WritableMap {
            val writableMap = Arguments.createMap()
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                // Each entry is dispatched on its runtime type; for example {"a" to "x", "n" to
                // null} becomes putString("a","x") and putNull("n"), and the source map ends up
                // empty.
                when (value) {
                    is String -> {
                        writableMap.putString(key, value)
                    }
                    is Boolean -> {
                        writableMap.putBoolean(key, value)
                    }
                    is Double -> {
                        writableMap.putDouble(key, value)
                    }
                    is Int -> {
                        writableMap.putInt(key, value)
                    }
                    is MutableMap<*, *> -> {
                        // Nested maps are converted recursively, so they are also emptied by the
                        // removal below.
                        writableMap.putMap(key, toWritableMap(value as MutableMap<String,Any?>))
                    }
                    null -> {
                        writableMap.putNull(key)
                    }
                    else -> {
                        if (value?.javaClass?.isArray == true) {
                            // boxArray reads elements through reflection, so intArrayOf(1, 2)
                            // becomes boxed Ints that then match the Int branch; values of any
                            // other type fall through without being put.
                            writableMap.putArray(key, toWritableArray(boxArray(value)))
                        }
                    }
                }

                // The entry is removed only after it has been written to the result.
                iterator.remove()
            }
            return writableMap
        }

        /** Any Java array, primitive ones included, as an array of boxed elements. */
        private fun boxArray(array: Any): Array<Any?> =
            Array(java.lang.reflect.Array.getLength(array)) { java.lang.reflect.Array.get(array, it) }

        /**
         * Every key is copied, with nested objects turned into maps and JSON null into Kotlin
         * null.
         */
        fun fromJsonObject(jsonObject: JSONObject): Map<String, Any?> {
            val keys = jsonObject.keys().asSequence()
            val jsonMap = mutableMapOf<String, Any?>()

            for (key in keys) {
                val value = when (val value = jsonObject.get(key)) {
                    is JSONArray -> {
                        // index -> element, converted like an object and reduced to its values
                        val indexedMap = (0 until value.length()).associate { it.toString() to value.get(it) }
                        // The array is rebuilt as an object keyed by index strings, run through
                        // the same conversion, and only its values are kept as a list.
                        fromJsonObject(JSONObject(indexedMap)).values.toList()
                    }
                    is JSONObject -> {
                        fromJsonObject(value)
                    }
                    JSONObject.NULL -> {
                        null
                    }
                    else -> {
                        value
                    }
                }
                jsonMap[key] = value
            }
            return jsonMap
        }


        /**
         * Pushes elements in iteration order using the same type rules as toWritableMap. The array
         * itself is not changed, but maps inside it are emptied by toWritableMap.
         */
        private fun toWritableArray(
            os: Array<Any?>
        ): WritableArray {
            val writableArray = Arguments.createArray()
            val iterator = os.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                when (value) {
                    is String -> {
                        writableArray.pushString(value)
                    }
                    is Boolean -> {
                        writableArray.pushBoolean(value)
                    }
                    is Double -> {
                        writableArray.pushDouble(value)
                    }
                    is Int -> {
                        writableArray.pushInt(value)
                    }
                    is MutableMap<*, *> -> {
                        writableArray.pushMap(toWritableMap(value as MutableMap<String,Any?>))
                    }
                    null -> {
                        writableArray.pushNull()
                    }
                    else -> {
                        if (value?.javaClass?.isArray == true) {
                            writableArray.pushArray(toWritableArray(boxArray(value)))
                        }
                    }
                }
            }
            return writableArray
        }
    }
}
