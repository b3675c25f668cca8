package com.hikvision.hikconnect.msg.model

class FilterInfo {


    /**
     * The getter returns "" for the "-1" marker, null or blank, so callers never see the marker.
     */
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
     * Only "-1" arguments are normalised. Null or blank ones are compared as given, so
     * isChanged(null, null) on an empty filter returns true.
     */
    fun isChanged(primaryValue : String?, secondaryValue : String?): Boolean {
        val primary = if (noValue == primaryValue) "" else primaryValue
        val secondary = if (noValue == secondaryValue) "" else secondaryValue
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
            return noValue == value || value.isNullOrBlank()
        }
    }
}
