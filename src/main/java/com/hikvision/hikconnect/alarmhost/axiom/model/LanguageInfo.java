/*
 * Wraps a language name with a selection flag and a capitalised display form.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model;

public class LanguageInfo {
    // 语言字段
    public String language;
    public String capitalName;
    public boolean selected;

    public LanguageInfo(String language, boolean selected) {
        this.selected = selected;
        this.language = language;
        // "english" becomes "English"; an empty name throws here.
        this.capitalName = language.substring(0, 1).toUpperCase().concat(language.substring(1));
    }
}
