/*
 * Holds a user's account fields; only username can be read from outside, while the other three
 * stay private but still take part in equals and hashCode.
 */
package com.hikvision.hikconnect.axiom2.model

class HCUserInfo(val username:String,
                 private val password:String,
                 private val email:String?,
                 private val phone:String?
                 ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HCUserInfo) return false

        if (username != other.username) return false
        // The other instance's private fields can be read here because Kotlin privacy is per
        // class, not per instance.
        if (password != other.password) return false
        if (email != other.email) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = username.hashCode()
        result = 31 * result + password.hashCode()
        // A missing email or phone hashes as 0, matching equals, where two nulls compare equal.
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HCUserInfo(username=$username, password=$password, email=$email, phone=$phone)"
    }
}
