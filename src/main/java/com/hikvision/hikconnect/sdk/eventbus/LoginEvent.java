package com.hikvision.hikconnect.sdk.eventbus;

/**
 * 登录成功事件
 */
public class LoginEvent {
    /**
     * The page the login was made for (from the login screen's EXTRA_ATTENTION_PAGE), -1 when the
     * login was not made for a page.
     */
    public int attentionPage = -1;

    public LoginEvent() {
    }

    public LoginEvent(int attentionPage) {
        this.attentionPage = attentionPage;
    }
}
