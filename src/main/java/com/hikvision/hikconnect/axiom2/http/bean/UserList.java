package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Users of one level.
 */
public class UserList implements Serializable {
    public List<UserInfo> UserList;
}
