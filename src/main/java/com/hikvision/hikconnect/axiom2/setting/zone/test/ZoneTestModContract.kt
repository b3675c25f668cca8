/*
 * Pairs the zone test screen with its presenter: the view shows items, enters testing with a
 * countdown, reacts to reported statuses and returns to idle, while the presenter adds stopTest.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestItem

/**
 * 防区测试
 */
class ZoneTestModContract {
    interface Presenter : BaseContract.Presenter {
        fun stopTest()
    }

    interface View : BaseContract.View {
        fun showItems(list: List<ZoneTestItem>)
        /**
         * 测试开始
         * @param seconds 测试倒计时秒数
         */
        fun onTestStarted(seconds: Int)

        fun resetTestState()
        fun onStatusChanged(status: String?)
    }
}
