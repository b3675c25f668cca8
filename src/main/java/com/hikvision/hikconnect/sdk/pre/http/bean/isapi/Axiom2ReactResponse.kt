/*
 * Holds a device reply's error and status fields. errorCode starts at 0, statusCode at 1 and
 * resultCode at -1.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class Axiom2ReactResponse{

  var errorCode:Int = 0

  var errorMsg: String? = null

  var requestURL: String? = null

  var statusCode: Int = 1

  var statusString: String? = null

  var subStatusCode: String? = null

  var resultCode: Int = -1
}
