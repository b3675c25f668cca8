package com.ys.devicemgr.model.camera;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * Share state of a device or camera for the signed-in user: share status (isShared) 1 means the
 * user shares it with others, 2 means it was shared with the user by inviterName; permission holds
 * the bits read by SharePermission.
 */
@RealmClass
public class ShareInfo implements RealmModel {
    /** Shared by this user with others. */
    public static final int SHARE_STATUS_SHARING = 1;
    /** Shared with this user by someone else. */
    public static final int SHARE_STATUS_SHARED = 2;

    @SerializedName("isShared")
    int shareStatus;
    String inviterName;
    int permission;

    public ShareInfo() {
        super();
    }

    public int getIsShared() {
        return shareStatus;
    }

    public void setIsShared(int isShared) {
        this.shareStatus = isShared;
    }

    public boolean isSharing() {
        return shareStatus == SHARE_STATUS_SHARING;
    }

    public boolean isShared() {
        return shareStatus == SHARE_STATUS_SHARED;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
