/*
 * Declares a singleton object that has no members.
 */
package com.hikvision.hikconnect.site.common.utils

object EventLogConstant
