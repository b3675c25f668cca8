package com.hikvision.hikconnect.sdk.util;

import android.text.Editable;

import com.hikvision.hikconnect.sdk.exception.ExtraException;

/**
 * Local checks of passwords and device serial numbers. A failed check throws ExtraException whose
 * error code names the failure; the screens map the codes to messages.
 */
public class LocalValidate {

    /** old password empty / too short / too long / one repeated character */
    public static final int OLD_PASSWORD_NULL = 410007;
    public static final int OLD_PASSWORD_TOO_SHORT = 410008;
    public static final int OLD_PASSWORD_TOO_LONG = 410009;
    public static final int OLD_PASSWORD_SAME_CHARACTER = 410010;
    /** new password empty; 410013 to 410015: too short, too long, one repeated character */
    public static final int PASSWORD_NULL = 410012;
    public static final int SERIAL_NO_NULL = 410026;
    public static final int SERIAL_NO_ILLEGAL = 410030;

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;
    private static final int SERIAL_NO_LENGTH = 9;

    public LocalValidate() {
    }

    /** Checks a password: not empty, 6 to 16 characters, not one repeated character. */
    public static void checkPassword(String password) throws ExtraException {
        checkPassword(password, OLD_PASSWORD_NULL);
    }

    /** Same checks as checkPassword, for the device encryption password, under the new-password codes. */
    public static void validatePassword(String password) throws ExtraException {
        checkPassword(password, PASSWORD_NULL);
    }

    /** codes: nullCode, then +1 too short, +2 too long, +3 one repeated character */
    private static void checkPassword(String password, int nullCode) throws ExtraException {
        if (password == null || password.isEmpty()) {
            throw new ExtraException("password is null", nullCode);
        }
        if (password.length() < PASSWORD_MIN_LENGTH) {
            throw new ExtraException("password too short", nullCode + 1);
        }
        if (password.length() > PASSWORD_MAX_LENGTH) {
            throw new ExtraException("password too long", nullCode + 2);
        }
        if (ValidateUtil.isSameCharacters(password)) {
            throw new ExtraException("password is one repeated character", nullCode + 3);
        }
    }

    /** A device serial number: not empty, 9 letters or digits. */
    public static void checkSerialNo(String serialNo) throws ExtraException {
        if (serialNo == null || serialNo.isEmpty()) {
            throw new ExtraException("serial number is null", SERIAL_NO_NULL);
        }
        if (serialNo.length() != SERIAL_NO_LENGTH || !serialNo.matches("[A-Za-z0-9]+")) {
            throw new ExtraException("serial number is illegal", SERIAL_NO_ILLEGAL);
        }
    }

    public static void localValidateSerialNo(String serialNo) throws ExtraException {
        checkSerialNo(serialNo);
    }

    /**
     * Keeps only printable ASCII in a password field: when the new text holds another character,
     * the field goes back to the text it had before the change.
     */
    public static void checkInput(Editable s, String lastInput) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                s.replace(0, s.length(), lastInput == null ? "" : lastInput);
                return;
            }
        }
    }

    public static void filterInput(Editable s, String lastInput) {
        checkInput(s, lastInput);
    }
}
