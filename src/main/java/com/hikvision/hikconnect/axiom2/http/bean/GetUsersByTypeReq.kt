/*
 * Request body sent under JSON key GetUserInfoByType that looks users up by one of three nested
 * blocks: email with user type, user name, or phone number, alongside a mode string. Blocks left
 * null are omitted by Gson's default serializer, so only the filled ones are sent.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class GetUsersByTypeReq {
    @SerializedName("GetUserInfoByType")
    var getUserInfoByType: GetUserInfoByType? = null

    class GetUserInfoByType {
        var mode: String? = null
        @SerializedName("EmailMode")
        var emailMode: EmailMode? = null
        @SerializedName("UserNameMode")
        var userNameMode: UserNameMode? = null
        @SerializedName("PhoneNoMode")
        var phoneNoMode: PhoneNoMode? = null
    }

    class UserNameMode {
        var userName: String? = null
    }

    class EmailMode {
        var userType: String? = null
        /**
         * No SerializedName is given, so this capitalised property serialises under the JSON key
         * Email exactly as written.
         */
        var Email: String? = null
    }

    class PhoneNoMode {
        var phoneNo: String? = null
    }
}
