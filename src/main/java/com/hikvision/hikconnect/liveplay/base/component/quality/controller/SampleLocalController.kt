/*
 * Sample controller for local channels that adds nothing to SampleController.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.controller

import com.hikvision.hikconnect.liveplay.base.component.sample.controller.SampleController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController

open class SampleLocalController(livePlayController: ILivePlayController) : SampleController(livePlayController)
