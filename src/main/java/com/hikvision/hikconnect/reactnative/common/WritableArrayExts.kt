/*
 * Wraps each push on a React Native WritableArray in an extension that returns the same array, so
 * values can be appended in one chained expression such as array.withInt(1).withNull().
 */
package com.hikvision.hikconnect.reactnative.common

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

fun WritableArray.withInt(value: kotlin.Int) = apply {
    pushInt(value)
}

fun WritableArray.withString(value: kotlin.String) = apply {
    pushString(value)
}

fun WritableArray.withDouble(value: kotlin.Double) = apply {
    pushDouble(value)
}

fun WritableArray.withNull() = apply {
    pushNull()
}

fun WritableArray.withBoolean(value: kotlin.Boolean) = apply {
    pushBoolean(value)
}

fun WritableArray.withArray(value: WritableArray) = apply {
    pushArray(value)
}

fun WritableArray.withMap(value: WritableMap) = apply {
    pushMap(value)
}
