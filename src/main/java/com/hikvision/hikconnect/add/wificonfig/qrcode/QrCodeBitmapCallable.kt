/*
 * Encodes an SSID, password and encryption type into a Wi-Fi QR code bitmap, run as a Callable off
 * the main thread. call delegates to buildQrBitmap. That method builds the payload with escaped
 * fields, encodes it with ZXing's QRCodeWriter into a square of the shared qrCodeSize, and copies
 * the matrix into an ARGB bitmap. A WriterException yields an absent Optional instead of
 * propagating. The presenter sets qrCodeSize before it creates this callable.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.common.base.Optional
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGeneratePresenter.Companion.qrCodeSize
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.util.Hashtable
import java.util.concurrent.Callable

/**
 * 生成二维码的Callable<p/>
 */

internal class QrCodeBitmapCallable(
    private val encryptionType: PASSWORD_ENCRYPTION_TYPE_INDEX,
    private val ssid: String,
    private val password: String
) : Callable<Optional<Bitmap>> {
    @Throws(Exception::class)
    override fun call(): Optional<Bitmap> {
        return buildQrBitmap()
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma, colon or double quote. For
     * example, a;b becomes a\;b. An empty value stays empty.
     */
    private fun escapeWifiField(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') sb.append('\\')
            sb.append(c)
        }
        return sb.toString()
    }

    private fun buildQrBitmap(): Optional<Bitmap> {
        var bitmap: Bitmap? = null

        try {
            // The names table is indexed by ordinal, so its order must follow the enum's
            // declaration order.
            val encryptType = WiFiEncyptType.ENCRYPT_TYPE_NAMES[encryptionType.ordinal]
            val originValue = StringBuilder().also {
                // Standard Wi-Fi QR payload, for example "WIFI:T:WPA;S:home;P:secret;". Special
                // characters in the SSID or password are escaped with a backslash.
                it.append("WIFI:T:$encryptType")
                it.append(';')
                it.append("S:${escapeWifiField(ssid)}")
                it.append(';')
                it.append("P:${escapeWifiField(password)}")
                it.append(';')
            }
            // Only the type and SSID are logged; the password is left out.
            LogUtil.error("OriginQRCode", "origin Value : WIFI:T:$encryptType;S:$ssid;")
            // 用于设置QR二维码参数
            val qrParam = Hashtable<EncodeHintType, Any>().also {
                // 设置字符编码
                it[EncodeHintType.CHARACTER_SET] = "utf-8"
            }
            // 生成QR二维码数据
            val bitMatrix = QRCodeWriter().encode(
                originValue.toString(),
                BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize,
                qrParam
            )
            // The pixels are stored row by row, at index y * size + x; bitMatrix takes x first.
            // With a size of 540, the pixel at x=3, y=2 lands at index 1083.
            val pixels = IntArray(qrCodeSize * qrCodeSize)
            for (y in 0 until qrCodeSize) {
                for (x in 0 until qrCodeSize) {
                    pixels[y * qrCodeSize + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }
            // The stride passed to setPixels equals the width, because each row in the array is
            // exactly qrCodeSize pixels.
            bitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize, qrCodeSize)
        } catch (e: WriterException) {
            // Only encoding failures are caught. bitmap then stays null and becomes an absent
            // Optional.
            e.printStackTrace()
        }
        return Optional.fromNullable(bitmap)
    }
}
