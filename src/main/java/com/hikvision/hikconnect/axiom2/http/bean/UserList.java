/*
 * Simple XML mapping of a UserList element; strict = false lets unknown elements through without
 * failing the parse.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Users of one level.
 */
@Root(name = "UserList", strict = false)
public class UserList implements Serializable {
    /**
     * Inline User entries; optional, so an empty list still parses.
     */
    @ElementList(entry = "User", inline = true, required = false)
    public List<UserInfo> UserList;
}
