/*
 * Interface that receives a face-capture result (code, error code, body) and a list of photo face
 * picture strings.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import com.alibaba.android.arouter.facade.template.IProvider
import java.util.ArrayList

interface DvrFaceReactService : IProvider {
    fun captureComplete(code : Int, errorCode:Int, body: String)
    fun photoFacePictures(code: Int, bodyArray: ArrayList<String>)
}
