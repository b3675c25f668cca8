/*
 * Pull-to-refresh callback that ignores p1; when p2 is true, it refreshes the full list and
 * requests device status.
 */
package com.hikvision.hikconnect.axiom2.external

internal class ExternalDeviceRefreshCallback constructor(private val mActivity: ExternalDeviceActivity) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // p2 must be a non-null Boolean, because the cast throws on anything else.
        if (p2 as Boolean) {
            mActivity.presenter?.refreshList(true)
            mActivity.requestDeviceStatus()
        }
    }
}
