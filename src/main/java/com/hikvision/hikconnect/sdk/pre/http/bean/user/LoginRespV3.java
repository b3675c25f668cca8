/*
 * Holds the login response body: user identity, area, session, terminal status and login
 * restriction flags. Besides being filled from a server reply, newLoginRespV3(UserInfo) builds one
 * locally from a stored UserInfo, copying only the user's identity fields and the two session ids.
 * All other fields keep their defaults.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBIndOverMaxResp;
import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

public class LoginRespV3 extends BaseRespV3 {

    public LoginUser loginUser;
    public AreaDomain loginArea;
    public LoginSession loginSession;
    public String tempToken;

    /** 限制登录标志 */
    public boolean isolate = false;
    public boolean hcGvIsolate = false;
    public LoginTerminalStatus loginTerminalStatus;
    public VerifyCodeRespV3.Contact contact;
    /** The terminals already bound, when the login is refused for too many of them. */
    public TerminalBIndOverMaxResp.TerminalObject terminalObject;

    /**
     * Creates a response whose loginArea, loginSession and loginUser are non-null empty objects,
     * so the public factory can assign their fields without null checks.
     */
    private static LoginRespV3 newLoginRespV3() {
        LoginRespV3 tempLoginRespV3 = new LoginRespV3();
        tempLoginRespV3.loginArea = new AreaDomain();
        tempLoginRespV3.loginSession = new LoginSession();
        tempLoginRespV3.loginUser = new LoginUser();
        return tempLoginRespV3;
    }

    /**
     * A null userInfo still returns a response with empty nested objects rather than null, so
     * callers can read loginUser and loginSession without checking.
     */
    public static LoginRespV3 newLoginRespV3(UserInfo userInfo) {
        LoginRespV3 tempLoginRespV3 = newLoginRespV3();
        if (userInfo != null) {
            tempLoginRespV3.loginUser.userId = userInfo.getUserId();
            tempLoginRespV3.loginUser.phone = userInfo.getPhone();
            tempLoginRespV3.loginUser.email = userInfo.getEmail();
            tempLoginRespV3.loginUser.username = userInfo.getUsername();
            tempLoginRespV3.loginSession.sessionId = userInfo.getSessionid();
            tempLoginRespV3.loginSession.rfSessionId = userInfo.getRfSessionId();
        }
        return tempLoginRespV3;
    }

    public static class LoginUser{
        public String email;
        public String phone;
        public String userId;
        public String username;
        /** 客户自定义uid，是一个用于第三方系统使用中对用户的识别编号 */
        public String customno;
        /**
         * 用户所属的区域编号
         */
        public int areaId;
        /** 是否需要转域。true：需要转域，false：不需要转域 */
        public boolean needTrans;

        public String userCode;
        public boolean transferringToStandaloneRegion;

        /**
         * 模拟的手机号
         */
        private String confusedPhone;

        /**
         * 模拟的邮箱
         */
        private String confusedEmail;

        public String homeTitle;
    }

    public static class LoginTerminalStatus {
        public String terminalOpened;
        public String terminalBinded;

    }

    public static class LoginSession {
        public String sessionId;
        public String rfSessionId;

    }
}
