/*
 * Declares an internal singleton object that has no members.
 */
package com.hikvision.hikconnect.sdk.scancode

internal object QrDispatcherConst
