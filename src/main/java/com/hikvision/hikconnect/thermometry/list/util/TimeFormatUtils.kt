/*
 * Empty holder for time formatting helpers; it declares no members.
 */
package com.hikvision.hikconnect.thermometry.list.util

object TimeFormatUtils {
}
