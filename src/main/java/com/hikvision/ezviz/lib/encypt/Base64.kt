package com.hikvision.ezviz.lib.encypt

/** Base64 (standard alphabet, no line breaks) between bytes and text. */
object Base64 {

    @JvmStatic
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)

    /** The bytes of text; an empty array for null. */
    @JvmStatic
    fun decode(text: String?): ByteArray {
        if (text == null) {
            return ByteArray(0)
        }
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
    }
}
