package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks of user input (account passwords) and of the network state.
 */
public final class ValidateUtil {

    private ValidateUtil() {
    }

    /**
     * A password is valid when it holds at least two kinds of characters among letters, digits and
     * symbols, and is not one character repeated. Length is checked by the callers.
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.isEmpty() || isSameCharacters(password)) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        return kinds >= 2;
    }

    /** True when the text is one character repeated (e.g. "aaaaaaaa"). */
    public static boolean isSameCharacters(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char first = text.charAt(0);
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable() {
        Context context = LocalInfo.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
