/*
 * Marker interface that adds nothing to ComponentControllerCallback and is implemented by
 * SampleController.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface SampleControllerCallback : ComponentControllerCallback
