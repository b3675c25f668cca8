package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * Where an SMS verification code was sent: the masked contact and the kind of contact.
 */
public class SmsRespInfo {

    private String fuzzyContact;

    private int type;

    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
