/*
 * Subsystem schedule reply whose "List" items each wrap a SubSysTime: on/off flags, arm and disarm
 * time strings, and a WeekCfg list of WeekInfo. Code outside this class cannot replace the list,
 * so edits go through copies: SubSysTimeItem.copy delegates to SubSysTime.copy.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.WeekInfo

class SubSysTimeConfigResp : BaseResponseStatusResp() {

    @SerializedName("List")
    var list: MutableList<SubSysTimeItem>? = null
        /**
         * Only this class or reflection-based deserialization can assign the list, but callers can
         * still change the list object they get.
         */
        private set

    class SubSysTimeItem {
        @SerializedName("SubSysTime")
        var subSysTime: SubSysTime? = null

        /**
         * 拷贝
         * */
        fun copy(): SubSysTimeItem {
            val item = SubSysTimeItem()
            // A null subSysTime stays null in the copy.
            item.subSysTime = this.subSysTime?.copy()
            return item
        }
    }

    class SubSysTime {
        var id: Int? = null
        var autoArmingEnable: Boolean? = null
        var autoArming: String? = null
        var autoDisarmingEnable: Boolean? = null
        var autoDisarming: String? = null
        var weekendsExceptEnable: Boolean? = null
        @SerializedName("WeekCfg")
        var weekCfg: MutableList<WeekInfo>? = null

        /**
         * 拷贝，WeekCfg 复制为新列表，元素共用
         * */
        fun copy(): SubSysTime {
            val time = SubSysTime()
            time.id = this.id
            time.autoArmingEnable = this.autoArmingEnable
            time.autoArming = this.autoArming
            time.autoDisarmingEnable = this.autoDisarmingEnable
            time.autoDisarming = this.autoDisarming
            time.weekendsExceptEnable = this.weekendsExceptEnable

            // Null and empty lists both leave the copy's weekCfg null. For example, weekCfg = []
            // copies to null, and Gson drops null fields by default when serializing.
            if (this.weekCfg != null && this.weekCfg?.isEmpty()?.not() == true) {
                time.weekCfg = ArrayList()
                time.weekCfg?.addAll(this.weekCfg!!)
            }
            return time
        }
    }

    class WeekCfgItem {
        var dayOfWeek: String? = null
    }
}
