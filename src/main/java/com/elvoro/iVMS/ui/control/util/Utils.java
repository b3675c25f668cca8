/*
 * Small static helpers that convert dp to pixels and check dotted IPv4 addresses and subnet masks.
 */
package com.elvoro.iVMS.ui.control.util;

import android.content.Context;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 是否是合法的IPv4地址
     */
    public static boolean isValidIpAddress(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /**
     * 是否是合法的子网掩码：合法IPv4地址，且二进制为连续的1后接连续的0
     */
    public static boolean isValidSubnetMask(String mask) {
        if (!isValidIpAddress(mask)) {
            return false;
        }
        long value = 0;
        for (String part : mask.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        long inverted = ~value & 0xFFFFFFFFL;
        return value != 0 && (inverted & (inverted + 1)) == 0;
    }
}
