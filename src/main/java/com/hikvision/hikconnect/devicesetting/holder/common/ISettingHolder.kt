/*
 * Contract that lets a setting row redraw itself through update().
 */
package com.hikvision.hikconnect.devicesetting.holder.common

interface ISettingHolder {
    /**
     * 更新当前条目
     */
    fun update()
}
