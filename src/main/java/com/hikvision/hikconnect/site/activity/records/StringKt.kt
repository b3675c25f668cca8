/*
 * Parses comma-separated integers and treats empty fields as 0: "3,,5" gives [3, 0, 5], and ""
 * gives [0].
 */
package com.hikvision.hikconnect.site.activity.records

fun String.splitToIntList(): List<Int> {
    val list = mutableListOf<Int>()

    this.split(Regex(",")).forEachIndexed { index, s ->
        if (s.isEmpty()) {
            list.add(index, 0)
        } else {
            // A field with spaces or non-digits throws NumberFormatException.
            list.add(index, s.toInt())
        }
    }
    return list
}
