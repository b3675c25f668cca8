package com.hikvision.hikconnect.axiom2.http.bean

class OutputModuleModReq {

    /**
     * The capitalised property name is the JSON key; renaming it breaks Gson mapping.
     */
    var OutputModulesMode: AsyncAddModeReq? = null
}
