package com.hikvision.hikconnect.sdk.arouter.reactnative

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * React Native door-guard service: reports the result of a face capture back to the RN page.
 */
interface DoorGuardReactService : IProvider {

    fun captureComplete(code: Int)
}
