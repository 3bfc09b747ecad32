/*
 * Turns a parameter map into one string for signing.
 */
package com.selvanor.audio.util

/**
 * Builds the parameter part of a request sign: the map's values sorted in ascending order (equal
 * values by key) and joined with nothing between them.
 */
object SortMapUtil {
    @JvmStatic
    fun sortMapByValue(map: Map<String, String>): String {
        // Values compare as strings, so {a=10, b=2} gives "102", because "10" sorts before "2". An
        // empty map gives an empty string.
        val entries = map.entries.sortedWith(compareBy({ it.value }, { it.key }))
        val builder = StringBuilder()
        for (entry in entries) {
            builder.append(entry.value)
        }
        return builder.toString()
    }
}
