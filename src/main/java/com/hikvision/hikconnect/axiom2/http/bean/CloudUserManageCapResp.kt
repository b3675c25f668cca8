/*
 * Models a capability reply that Gson fills from JSON, giving the RangeResp or option-list limits
 * for each cloud user setting under the "CloudUserManage" key. The remote control and card lists
 * each pair a "@size" count with one CardRemoteCtrlCap, so both lists share the same id and name
 * limits.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageCapResp : BaseResponseStatusResp() {

    /**
     * Gson maps the JSON key "CloudUserManage" onto this lowercase property, and the property
     * stays null when the key is missing.
     */
    @SerializedName("CloudUserManage")
    var cloudUserManage: CloudUserManage? = null

    class CloudUserManage{
        var duressPassword: RangeResp? = null
        var delRelatedAccountInfoEnabled: OptionBooleanListResp? = null
        var enabled: OptionBooleanListResp? = null
        var remoteCtrlList: RemoteCtrlListCap? = null
        /**
         * Gson uses the property name as the JSON key here, so the capital C must match the key
         * exactly, and renaming the property would stop it being filled.
         */
        var CardList: CardListCap? = null
        var emailAddress: RangeResp? = null
        var emailAddressSessionAuthInfo: RangeResp? = null
        var keypadPassword: RangeResp? = null
        var keypadPasswordTimes: RangeResp? = null
        var loginPassword: RangeResp? = null
        var password: RangeResp? = null
        var phoneNum: RangeResp? = null
        var phoneNumSessionAuthInfo: RangeResp? = null
        var salt: RangeResp? = null
        var salt2: RangeResp? = null
        var singleKeypadEnable: OptionBooleanListResp? = null
        var userLevel: OptionListResp? = null
        var userName: RangeResp? = null
        var userNameSessionAuthInfo: RangeResp? = null
        var userNickName: RangeResp? = null
        var userOperateType: RangeResp? = null
    }

    class RemoteCtrlListCap{
        @SerializedName("@size")
        var size: Int? = null
        var remoteCtrl: CardRemoteCtrlCap? = null
    }

    class CardListCap{
        @SerializedName("@size")
        var size: Int? = null
        var Card: CardRemoteCtrlCap? = null
    }

    /**
     * Holds the id and name limits shared by the remote control and card lists.
     */
    class CardRemoteCtrlCap{
        var id: RangeResp? = null
        var name: RangeResp? = null
    }
}
