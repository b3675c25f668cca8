/*
 * Holds a SaaS response made of operation items; each item has entry text with links, display
 * counts and a type, plus extra version and two-button details. Java serialization needs every
 * class in this tree to be Serializable, or writing the outer object fails.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import java.io.Serializable

class SaasOperationResp : BaseRespSaaS() , Serializable {

    var data: ArrayList<Data> = arrayListOf()

    class Entry : Serializable{
        var title: String = ""
        var content: String = ""
        var url: String = ""
        var imgUrl: String = ""
        var eventClick: String = ""
    }

    class Data : Serializable{
        var entry: Entry = Entry()
        var id: String = ""
        var extra: Extra = Extra()
        /**
         * These counts are held as strings, not numbers, and are empty until assigned.
         */
        var displayDailyCount: String = ""
        var displayCount: String = ""
        var type: String = ""
        var eventShow: String = ""
        var where: String = ""
    }

    class Extra : Serializable{
        var version: Version = Version()
        var btnInfo: BtnInfo = BtnInfo()
    }

    class Version : Serializable{
        /**
         * The version fields are strings, so any numeric comparison needs parsing first.
         */
        var force: String = ""
        var versionCode: String = ""
        var minVersion: String = ""
        var versionSize: String = ""
    }

    class BtnInfo : Serializable{
        var btnLeftDes: String = ""
        var btnLeftUrl: String = ""
        var btnLeftEvent: String = ""
        var btnRightDes: String = ""
        var btnRightUrl: String = ""
        var btnRightEvent: String = ""
    }
}
