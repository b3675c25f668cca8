/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.hikvision.hikconnect.playui.common

object PlayConfig
