/*
 * Turns fixed-size, zero-padded byte buffers into Java strings. truncateAtNull cuts the buffer at
 * the first zero byte. bytesToString then decodes what remains with a charset chosen from the
 * default locale and trims the result. Both methods return null rather than an empty array or an
 * all-padding result.
 */
package com.elvoro.iVMS.base;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ByteArrayUtil {
    // 去除为空字符（\0），有时候后面会带有很多\0字符
    public static byte[] truncateAtNull(byte[] byteArray) {
        // Returns the bytes before the first zero, e.g. {0x41,0x42,0,0x43} gives {0x41,0x42}. A
        // buffer with no zero is copied whole, an empty buffer or one starting with zero gives
        // null, and a null buffer throws.
        int i = 0;
        for (; i < byteArray.length; i++) {
            if (byteArray[i] == 0) {
                break;
            }
        }

        if (i == 0) {
            return null;
        }
        byte[] newbyte = new byte[i];
        System.arraycopy(byteArray, 0, newbyte, 0, i);

        return newbyte;
    }

    public static String bytesToString(byte[] byteArray) {
        // Checked before truncation, because truncateAtNull would throw on null.
        if (byteArray == null || byteArray.length <= 0) {
            return null;
        }

        byteArray = ByteArrayUtil.truncateAtNull(byteArray);
        // Buffers whose first byte is zero arrive here as null.
        if (byteArray == null || byteArray.length <= 0) {
            return null;
        }
        String outputStr = null;

        // 根据不同的语言来用不同的字符集解码
        Locale locale = Locale.getDefault();
        // contains() also matches longer locale strings that include zh_TW or zh_HK; those
        // Traditional Chinese locales decode as BIG5.
        if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
            try {
                outputStr = (new String(byteArray, "BIG5")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Each fallback decodes with the platform default charset.
                outputStr = (new String(byteArray)).trim();
            }
        } else if ("ja_JP".equals(locale.toString())) {
            try {
                outputStr = (new String(byteArray, "JISX0208-1")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                outputStr = (new String(byteArray)).trim();
            }
        } else if ("ko_KR".equals(locale.toString())) {
            try {
                outputStr = (new String(byteArray, "EUC-KR")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                outputStr = (new String(byteArray)).trim();
            }
        } else if ("iw".equals(locale.getLanguage())|| "IL".equals(locale.getCountry())) {
            try {
                outputStr = (new String(byteArray, "ISO-8859-8")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                outputStr = (new String(byteArray)).trim();
            }
        } else {
            try {
                // Every other locale decodes as UTF-8. trim() strips leading and trailing
                // characters up to U+0020, so an all-space buffer yields "", not null.
                outputStr = (new String(byteArray, "UTF-8")).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                outputStr = (new String(byteArray)).trim();
            }
        }

        return outputStr;
    }
}
