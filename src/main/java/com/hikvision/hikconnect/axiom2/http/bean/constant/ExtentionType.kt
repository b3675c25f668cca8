package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Types of extension module the hub reports in its extension config list (the type element of
 * an ExtensionModule); the names are the values the hub sends.
 */
enum class ExtentionType {
    wirelessRecv
}
