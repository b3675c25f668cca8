/*
 * Request body that sends one operation to an external device, picked by type and id, under the
 * JSON key Detection.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class FindMeReq {

    /**
     * find me
     */
    @SerializedName("Detection")
    var detection: Detection ? = null

    class Detection{
       /**
        * operation
        */
        var operation: String ? = null

        /**
         * exDevType
         */
        var exDevType: String ? = null

        /**
         * id
         */
        var id: Int ? = null
    }

}
