package com.hikvision.hikconnect.sdk.pre.model.account.terminalbind;

/**
 * Where a terminal-bind verify code goes: the contact type ("PHONE" or else e-mail) and the masked
 * contact shown to the user.
 */
public class TerminalBindUserInfo {
    private String type;
    private String fuzzyContact;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }
}
