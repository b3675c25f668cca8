/*
 * Declares an empty singleton object with no properties or functions.
 */
package com.hikvision.hikconnect.sdk.exception

object ISAPI_ERROR_CODE
