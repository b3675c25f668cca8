/*
 * Maps a user record to and from XML through the Simple XML framework, with every element optional
 * and unknown elements ignored, so a partial reply still parses and leaves the missing fields
 * null. Nested wrapper classes hold the card and remote-control entries, each written directly
 * under its list element. The @Order annotation and copy() cover the same ten fields, so a copy
 * leaves email, duress password, phone, card and remote-control data null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.BondIpAddressList
import com.hikvision.hikconnect.axiom2.http.bean.BondMacAddressList

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * Fixes the write order of the listed elements; emailAddress, duressPassword, cardList,
 * remoteCtrlList and phoneNum are not in this list.
 */
@Root(name = "User", strict = false)
@Order(
    elements =
        arrayOf(
            "id",
            "enabled",
            "userName",
            "password",
            "keypadPassword",
            "loginPassword",
            "userOperateType",
            "bondIpAddressList",
            "bondMacAddressList",
            "userLevel")
)
class UserInfo : Serializable {
    @Root(name = "cardList", strict = false)
    class CardList : Serializable {
        /**
         * inline = true places each card element directly inside cardList with no extra wrapper,
         * as in <cardList><card>…</card><card>…</card></cardList>.
         */
        @field:ElementList(entry = "card", inline = true, required = false)
        var cardList: List<Card>? = null
    }

    @Root(name = "card", strict = false)
    class Card : Serializable {
        @field:Element(name = "id", required = false)
        var id: Int? = null

        @field:Element(name = "name", required = false)
        var name: String? = null
    }

    @Root(name = "remoteCtrlList", strict = false)
    class RemoteCtrlList : Serializable {
        @field:ElementList(entry = "remoteCtrl", inline = true, required = false)
        var remoteCtrlList: List<RemoteCtrl>? = null
    }

    @Root(name = "remoteCtrl", strict = false)
    class RemoteCtrl : Serializable {
        @field:Element(name = "id", required = false)
        var id: Int? = null

        @field:Element(name = "name", required = false)
        var name: String? = null
    }

    @field:Element(name = "id", required = false)
    var id: Int? = null

    @field:Element(name = "userName", required = false)
    var userName: String? = null

    @field:Element(name = "password", required = false)
    var password: String? = null

    @field:Element(name = "emailAddress", required = false)
    var emailAddress: String? = null

    @field:Element(name = "duressPassword", required = false)
    var duressPassword: String? = null

    @field:Element(name = "keypadPassword", required = false)
    var keypadPassword: String? = null

    @field:Element(name = "loginPassword", required = false)
    var loginPassword: String? = null

    @field:Element(name = "enabled", required = false)
    var enabled: Boolean? = null

    @field:Element(name = "userOperateType", required = false)
    var userOperateType: Int? = null

    @field:Element(name = "bondIpAddressList", required = false)
    var ipAddressList: BondIpAddressList? = null

    @field:Element(name = "bondMacAddressList", required = false)
    var macAddressList: BondMacAddressList? = null

    @field:Element(name = "cardList", required = false)
    var cardList: CardList? = null

    @field:Element(name = "remoteCtrlList", required = false)
    var remoteCtrlList: RemoteCtrlList? = null

    @field:Element(name = "phoneNum", required = false)
    var phoneNum: String? = null

    @field:Element(name = "userLevel", required = false)
    var userLevel: String? = null

    fun copy(): UserInfo {
        val userInfo = UserInfo()
        userInfo.id = this.id
        userInfo.enabled = this.enabled
        userInfo.userName = this.userName
        userInfo.password = this.password
        userInfo.keypadPassword = this.keypadPassword
        userInfo.loginPassword = this.loginPassword
        userInfo.userOperateType = this.userOperateType
        userInfo.ipAddressList = this.ipAddressList
        userInfo.macAddressList = this.macAddressList
        userInfo.userLevel = this.userLevel
        return userInfo
    }

    companion object {
        /**
         * Java serialization compares this id when it reads saved UserInfo objects, so changing it
         * makes earlier serialized forms unreadable.
         */
        private const val serialVersionUID = 5163051355460281238L
    }
}
