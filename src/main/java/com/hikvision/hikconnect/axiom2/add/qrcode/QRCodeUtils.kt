package com.hikvision.hikconnect.axiom2.add.qrcode

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Reads a QR code from a picture chosen in the gallery.
 */
object QRCodeUtils {

    /** The code in the picture file at path, or null when the file can't be read or holds none. */
    fun decodeFromPath(path: String?, context: Context): Result? {
        if (path.isNullOrEmpty()) return null
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            MultiFormatReader().decode(
                BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.CHARACTER_SET to "UTF-8")
            )
        } catch (e: Exception) {
            null
        }
    }

    /** The file path behind a content or file uri, or null when it has none. */
    fun getImagePath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            }
        }
        return null
    }
}
