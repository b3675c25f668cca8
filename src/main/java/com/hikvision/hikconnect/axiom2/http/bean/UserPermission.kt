package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * The permissions of one user of the hub: who (id, userID, user type) and what the user may do
 * remotely and on the hub's own keypads (local).
 */
class UserPermission {
    var id: Int? = null
    var userID: Int? = null
    var userType: String? = null

    @SerializedName("RemotePermission")
    var remotePermission: RemotePermission? = null

    @SerializedName("LocalPermission")
    var localPermission: RemotePermission? = null
}
