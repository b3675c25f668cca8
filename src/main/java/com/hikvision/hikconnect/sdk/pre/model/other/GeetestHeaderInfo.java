package com.hikvision.hikconnect.sdk.pre.model.other;

/**
 * The result of a passed Geetest captcha, sent along with a request the server guards with one.
 */
public class GeetestHeaderInfo {
    public String originalChallenge;
    public String challenge;
    public String validate;
    public String seccode;
}
