package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of a verify code request: where the code was sent (contact).
 */
public class VerifyCodeRespV3 extends BaseRespV3 {

    public Contact contact;

    /**
     * Where a verify code goes: type is "PHONE" or "EMAIL", fuzzyContact the address shown masked.
     */
    public static class Contact {
        public String type;
        public String fuzzyContact;

        public String getType() {
            return type;
        }

        public String getFuzzyContact() {
            return fuzzyContact;
        }
    }

    /**
     * What a verify code is asked for; its name is sent as the bizType.
     */
    public enum VercodeTypeEnum {
        USER_REGISTRATION,
        USER_DELETE,
        TERMINAL_BIND,
        TERMINAL_DELETE
    }
}
