/*
 * Holds one private CloudPwdManager instance in its companion object and has no other members.
 */
package com.hikvision.hikconnect.sdk.password

/**
 * description：云存录像加密密码
 */
class CloudPwdManager {

    companion object {
        private val instance = CloudPwdManager()
    }

}
