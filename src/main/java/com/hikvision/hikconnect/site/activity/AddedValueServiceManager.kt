/*
 * An empty singleton object that declares no members and holds no state.
 */
package com.hikvision.hikconnect.site.activity

object AddedValueServiceManager
