package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the verify code request for registration: where the code was sent.
 */
public class GetVercodeResp extends BaseResp {

    public Contact contact;

    /**
     * Where the code went: type is "PHONE" or "EMAIL", fuzzyContact the address shown masked.
     */
    public static class Contact {
        public String type;
        public String fuzzyContact;
    }
}
