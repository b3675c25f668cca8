package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class OptionBooleanListResp{

    @SerializedName("@opt")
    var opt: List<Boolean>? = null
}
