/*
 * Holds the registration input so it can be written to and restored from a Parcel. Reading and
 * writing use one fixed field order: email, area code, phone, contact type, password.
 */
package com.hikvision.hikconnect.account.register.base

import android.os.Parcel
import android.os.Parcelable

class RegisterBean() : Parcelable {

    var email: String? = null
    var areaCode: String? = null
    var phone: String? = null
    var contactType: String? = null
    var password: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing only one of the
     * two orders shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        email = parcel.readString()
        areaCode = parcel.readString()
        phone = parcel.readString()
        contactType = parcel.readString()
        password = parcel.readString()
    }

    /**
     * True only when contactType equals the phone type; null, or any other value, makes
     * RegisterPresenter.login send the email credentials.
     */
    fun isPhoneRegister(): Boolean {
        return contactType == RegisterBaseActivity.phoneType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(areaCode)
        parcel.writeString(phone)
        parcel.writeString(contactType)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegisterBean> {
        override fun createFromParcel(parcel: Parcel): RegisterBean {
            return RegisterBean(parcel)
        }

        override fun newArray(size: Int): Array<RegisterBean?> {
            return arrayOfNulls(size)
        }
    }

}
