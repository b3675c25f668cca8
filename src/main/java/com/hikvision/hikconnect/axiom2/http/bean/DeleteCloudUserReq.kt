/*
 * Request body holding one patchDelete object, whose optional lists select users by email, phone
 * number, user name, user type or operate type, alongside a mode string.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class DeleteCloudUserReq {
    var patchDelete: PatchDelete? = null

    /**
     * Each list holds one-field wrapper objects rather than bare values, so every entry serializes
     * as a small object. The capitalized EmailNoList and PhoneNoList keep those exact names unless
     * a naming policy renames them.
     */
    class PatchDelete {
        /**
         * email no list
         */
        var EmailNoList: List<EmailNoInfo>? = null

        /**
         * phone no list
         */
        var PhoneNoList: List<PhoneNoInfo>? = null

        /**
         * mode
         */
        var mode: String? = null

        /**
         * username  list
         */
        var userNameList: List<UserNameInfo>? = null

        /**
         * userOperateType  list
         */
        var userOperateTypeList: List<UserOperateTypeInfo>? = null

        /**
         * userType list
         */
        var userTypeList: List<UserTypeInfo>? = null

    }

    class UserNameInfo {
        /**
         * username
         */
        var userName: String? = null
    }

    class UserTypeInfo {
        /**
         * user type
         */
        var userType: String? = null
    }

    class PhoneNoInfo {
        /**
         * phone no
         */
        var phoneNo: String? = null
    }

    class EmailNoInfo {
        /**
         * email
         */
        var email: String? = null
    }

    /**
     * Unlike the other wrappers, this one takes its value through the constructor and holds an Int
     * instead of a String.
     */
    class UserOperateTypeInfo (var userOperateType: Int ? = null)


}
