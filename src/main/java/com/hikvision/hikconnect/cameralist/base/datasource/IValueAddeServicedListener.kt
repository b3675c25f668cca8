/*
 * Two argument-free callbacks reporting that a value-added service was opened or closed.
 */
package com.hikvision.hikconnect.cameralist.base.datasource

/**
 * 增值服务回调
 */
interface IValueAddeServicedListener {
    fun onServiceOpened()

    fun onServiceClosed()
}
