/*
 * Response carrying each user's UserPermission, with annotations for both JSON and XML bodies.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;
import org.simpleframework.xml.ElementList;

/**
 * Permissions of every user.
 */
public class UserPermissionListResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson reads this from the JSON key List, and Simple XML from inline optional UserPermission
     * elements.
     */
    @com.google.gson.annotations.SerializedName("List")
    @ElementList(entry = "UserPermission", inline = true, required = false)
    public List<UserPermission> list;
}
