/*
 * Provides a Gson TypeAdapter for String fields that accepts any JSON value in place of a string.
 * read turns null into null and booleans and numbers into their text. Nested arrays or objects are
 * rebuilt as a tree by the recursive readElement and serialized back to compact JSON text. write
 * emits the value as a plain JSON string, with null written as JSON null.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.converter.gson

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.internal.LazilyParsedNumber
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Type adapters for basic types.
 */
object HCTypeAdapters {

    /**
     * Writes a String value. Converts other types to String, except JSON object and array values, which are parsed and re-formatted.
     */

    @JvmField
    val STRING_ADAPTER: TypeAdapter<String> = object : TypeAdapter<String>() {
        override fun write(writer: JsonWriter, value: String?) {
            writer.value(value)
        }

        override fun read(reader: JsonReader): String? {
            // For input {"tags":["a",1]} the field becomes the string ["a",1]. A number such as
            // 12.50 becomes "12.50", because nextString returns a number's literal text.
            val peeked = reader.peek()
            when (peeked) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    return null
                }
                JsonToken.BOOLEAN ->
                    /*
                     * All JSON primitives are coerced to a string.
                     */
                    return reader.nextBoolean().toString()
                JsonToken.BEGIN_ARRAY -> {
                    val array = JsonArray()
                    // The whole array or object is consumed, so the reader ends up after the
                    // value, as Gson expects from a value read.
                    reader.beginArray()
                    while (reader.hasNext()) {
                        array.add(readElement(reader))
                    }
                    reader.endArray()
                    return array.toString()
                }
                JsonToken.BEGIN_OBJECT -> {
                    val medicalResult = JsonObject()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        medicalResult.add(
                                reader.nextName(),
                                readElement(reader)
                        )
                    }
                    reader.endObject()
                    return medicalResult.toString()
                }
                else -> return reader.nextString()
            }
        }

        // Recursively builds a JsonElement from the current value, consuming it fully.
        private fun readElement(reader: JsonReader): JsonElement {
            when (reader.peek()) {
                JsonToken.STRING -> return JsonPrimitive(reader.nextString())
                JsonToken.NUMBER -> {
                    // Numbers keep their original text in LazilyParsedNumber so re-serializing
                    // does not change them; for example, 1.50 stays 1.50 instead of being parsed
                    // into a double.
                    val number = reader.nextString()
                    return JsonPrimitive(LazilyParsedNumber(number))
                }
                JsonToken.BOOLEAN -> return JsonPrimitive(reader.nextBoolean())
                JsonToken.NULL -> {
                    reader.nextNull()
                    return JsonNull.INSTANCE
                }
                JsonToken.BEGIN_ARRAY -> {
                    val array = JsonArray()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        array.add(readElement(reader))
                    }
                    reader.endArray()
                    return array
                }
                JsonToken.BEGIN_OBJECT -> {
                    val medicalResult = JsonObject()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        medicalResult.add(reader.nextName(), readElement(reader))
                    }
                    reader.endObject()
                    return medicalResult
                }
                // These tokens cannot start a value, so reaching one means the reader is not at a
                // value position.
                JsonToken.END_DOCUMENT, JsonToken.NAME, JsonToken.END_OBJECT, JsonToken.END_ARRAY -> throw IllegalArgumentException()
                else -> throw IllegalArgumentException()
            }
        }
    }
}
