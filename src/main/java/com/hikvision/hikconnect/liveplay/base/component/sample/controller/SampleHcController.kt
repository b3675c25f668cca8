/*
 * Empty open subclass that SampleComponent creates when hasLogin is false; it keeps
 * SampleController's message handling.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample.controller

import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

open class SampleHcController(livePlayController: ILivePlayController) : SampleController(livePlayController) {

}
