/*
 * Builds an unlock request of an operation type and a List of wrapped module entries.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class UnlockModuleReq {

   var operType: String? = null

   @SerializedName("List")
   var list: ArrayList<ModuleInfoItem>? = null

   class ModuleInfoItem {
      var ModuleInfo: ModuleInfo? = null
   }
   class ModuleInfo {
      var type: String? = null
      /**
       * Starts at 0, unlike the other fields, which start null.
       */
      var id: Int? = 0
    }
}
