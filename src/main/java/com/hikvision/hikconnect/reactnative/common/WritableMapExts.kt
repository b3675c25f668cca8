/*
 * Wraps each put on a React Native WritableMap in an extension that returns the same map through
 * apply, so entries can be added in one chained expression such as map.withString("id",
 * id).withBoolean("ok", true), with no new map created.
 */
package com.hikvision.hikconnect.reactnative.common

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

fun WritableMap.withInt(key: kotlin.String, value: kotlin.Int) = apply {
    putInt(key, value)
}

fun WritableMap.withString(key: kotlin.String, value: kotlin.String) = apply {
    putString(key, value)
}

fun WritableMap.withDouble(key: kotlin.String, value: kotlin.Double) = apply {
    putDouble(key, value)
}

fun WritableMap.withNull(key: kotlin.String) = apply {
    putNull(key)
}

fun WritableMap.withBoolean(key: kotlin.String, value: kotlin.Boolean) = apply {
    putBoolean(key, value)
}

fun WritableMap.withArray(key: kotlin.String, value: WritableArray) = apply {
    putArray(key, value)
}

fun WritableMap.withMap(key: kotlin.String, value: WritableMap) = apply {
    putMap(key, value)
}
