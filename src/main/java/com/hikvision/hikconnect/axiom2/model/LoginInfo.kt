/*
 * Holds a nonce, two salts and a private login time; two instances are equal only when all four
 * match.
 */
package com.hikvision.hikconnect.axiom2.model

class LoginInfo(
    val nonce:String,
    val salt1:String,
    val salt2:String,
    private val loginTime:Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LoginInfo) return false

        if (nonce != other.nonce) return false
        if (salt1 != other.salt1) return false
        if (salt2 != other.salt2) return false
        // Two instances with the same nonce and salts but different login times compare unequal.
        if (loginTime != other.loginTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.hashCode()
        result = 31 * result + salt1.hashCode()
        result = 31 * result + salt2.hashCode()
        // loginTime is a Long, so its hashCode XORs its high and low 32 bits before they are mixed
        // in.
        result = 31 * result + loginTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoginInfo(nonce=$nonce, salt1=$salt1, salt2=$salt2, loginTime=$loginTime)"
    }
}
