/*
 * Holds a two-level message filter choice and treats "-1", null and blank as no choice. Both
 * getters turn such stored values into "", so isChanged and the emptiness checks never see the
 * marker value.
 */
package com.hikvision.hikconnect.msg.model

class FilterInfo {


    var primaryValue: String? = ""
        get() {
            return if (isEmptyValue(field)) {
                ""
            } else {
                field
            }
        }

    var secondaryValue: String? = ""
        get() {
            return if (isEmptyValue(field)) {
                ""
            } else {
                field
            }
        }

    /**
     * "-1", null or blank arguments are normalised to "", the same way the getters do.
     */
    fun isChanged(primaryValue : String?, secondaryValue : String?): Boolean {
        // For example, isChanged("-1", null) on a new instance returns false, because both sides
        // become "".
        val primary = if (isEmptyValue(primaryValue)) "" else primaryValue
        val secondary = if (isEmptyValue(secondaryValue)) "" else secondaryValue
        return this.primaryValue != primary || this.secondaryValue != secondary
    }

    fun hasFilter(): Boolean {
        return !this.isEmpty()
    }

    fun  isEmpty() : Boolean{
        return isEmptyValue(primaryValue) && isEmptyValue(secondaryValue)
    }

    companion object {
        private var noValue : String = "-1"

        fun isEmptyValue(value: String?): Boolean {
            // isNullOrBlank covers null, the empty string and whitespace-only text such as " ".
            return noValue == value || value.isNullOrBlank()
        }
    }
}
