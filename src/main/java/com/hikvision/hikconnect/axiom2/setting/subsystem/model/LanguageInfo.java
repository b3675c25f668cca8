/*
 * Holds a language code, a display name made by upper-casing its first character (so "english"
 * shows as "English"), and a selection flag.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.model;

public class LanguageInfo {

    public String code;
    public String displayName;
    public boolean selected = false;

    public LanguageInfo(String code) {

        this.code = code;
        this.displayName = code.substring(0, 1).toUpperCase() + code.substring(1);

    }
}
