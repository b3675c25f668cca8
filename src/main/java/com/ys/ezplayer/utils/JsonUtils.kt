/*
 * Serializes objects with a lazily created Gson and merges two JSON objects into one string. Keys
 * from the second object overwrite same-named keys in the first.
 */
package com.ys.ezplayer.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object JsonUtils {

    private val gson by lazy { Gson() }

    @JvmStatic
    fun toJson(`object`: Any): String {
        return gson.toJson(`object`)
    }

    @JvmStatic
    fun combineJson(json1: Any, json2: String): String {
        return combineJson(gson.toJsonTree(json1).asJsonObject, JsonParser().parse(json2).asJsonObject)
    }

    @JvmStatic
    fun combineJson(json1: String, json2: String): String {
        val parser = JsonParser()
        return combineJson(parser.parse(json1).asJsonObject, parser.parse(json2).asJsonObject)
    }

    @JvmStatic
    fun combineJson(json1: JsonObject, json2: JsonObject): String {
        // json1 is changed in place. Both inputs must parse to JSON objects, or asJsonObject
        // throws.
        json2.entrySet().forEach { json1.add(it.key, it.value) }
        return json1.toString()
    }
}
