package com.hikvision.hikconnect.sdk.pre.model.wish;

/**
 * 心愿单中的一条心愿
 */
public class WishInfo {

    private String userName;
    /** UTC time the wish was made, as the server sends it. */
    private String createTime;
    private String content;

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
