/*
 * Marks a row's position within one channel's group of rows.
 */
package com.hikvision.hikconnect.devicesetting.cloud

enum class ViewType {
    Top,
    Center,
    Bottom
}
