/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.hikvision.hikconnect.audioprocess

object AudioBizConst
