/*
 * Maps a User XML element to a Serializable object and back through Simple XML field annotations.
 * Because strict is false, unknown child elements are skipped on read. Every element is optional,
 * so each absent one leaves its property null. The nested classes hold the card and remote-control
 * entries under their list elements, and copy() builds a new instance carrying part of the fields.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root(name = "User", strict = false)
@Order(
    elements = ["id", "enabled", "userName", "password", "keypadPassword",
        "loginPassword", "userOperateType", "bondIpAddressList", "bondMacAddressList", "userLevel"]
)
class UserInfo : Serializable{
    @field:Element(name = "id", required = false)
    var id: Int? = null

    @field:Element(name = "enabled", required = false)
    var enabled: Boolean? = null

    @field:Element(name = "userName", required = false)
    var userName: String? = null

    @field:Element(name = "password", required = false)
    var password: String? = null

    @field:Element(name = "keypadPassword", required = false)
    var keypadPassword: String? = null

    @field:Element(name = "loginPassword", required = false)
    var loginPassword: String? = null

    @field:Element(name = "phoneNum", required = false)
    var phoneNum: String? = null

    @field:Element(name = "duressPassword", required = false)
    var duressPassword: String? = null

    @field:Element(name = "emailAddress", required = false)
    var emailAddress: String? = null

    @field:Element(name = "cardList", required = false)
    var cardList: CardList? = null

    @field:Element(name = "remoteCtrlList", required = false)
    var remoteCtrlList: RemoteCtrlList? = null

    @field:Element(name = "userOperateType", required = false)
    var userOperateType: Int? = null

    /**
     * The Kotlin name differs from the XML element, which is bondIpAddressList; the same holds for
     * macAddressList below.
     */
    @field:Element(name = "bondIpAddressList", required = false)
    var ipAddressList: BondIpAddressList? = null

    @field:Element(name = "bondMacAddressList", required = false)
    var macAddressList: BondMacAddressList? = null

    @field:Element(name = "userLevel", required = false)
    var userLevel: String? = null


    /**
     * Copies ten of the fifteen properties, so phoneNum, duressPassword, emailAddress, cardList
     * and remoteCtrlList stay null in the result. The address lists are assigned by reference, so
     * both instances share the same list objects.
     */
    fun copy(): UserInfo {
        val userInfo = UserInfo()
        userInfo.id = id
        userInfo.enabled = enabled
        userInfo.userName = userName
        userInfo.password = password
        userInfo.keypadPassword = keypadPassword
        userInfo.loginPassword = loginPassword
        userInfo.userOperateType = userOperateType
        userInfo.ipAddressList = ipAddressList
        userInfo.macAddressList = macAddressList
        userInfo.userLevel = userLevel
        return userInfo
    }

    @Root(name = "cardList", strict = false)
    class CardList : Serializable {
        /**
         * With inline set, each card element sits directly inside the cardList element with no
         * further wrapper; a missing list leaves null rather than an empty list.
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
        /**
         * Same inline layout as cardList, with remoteCtrl as the repeated entry name.
         */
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

    companion object{
        /**
         * As a const in the companion, this becomes a static field of UserInfo, which Java
         * serialization reads to check stream compatibility.
         */
        private const val serialVersionUID = 5163051355460281238L
    }
}
