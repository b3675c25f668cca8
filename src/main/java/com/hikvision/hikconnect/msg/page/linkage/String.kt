package com.hikvision.hikconnect.msg.page.linkage

/**
 * Parses a comma-separated list of integers; empty entries become 0.
 */
fun String.parseIntList(): MutableList<Int> {
    // Indices stay aligned with the input positions, e.g. ",5" gives [0, 5].
    val intList = mutableListOf<Int>()
    val values = this.split(",")
    for (i in values.indices){
        if (values[i].isEmpty()){
            intList.add(i,0)
        } else{
            // A non-numeric entry throws NumberFormatException.
            intList.add(i,values[i].toInt())
        }
    }
    return intList
}
