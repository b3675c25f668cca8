package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.scancode.BatchAddModel

/** True when there is no batch-add code or it carries no device data. */
fun BatchAddModel?.isDataEmpty(): Boolean = this == null || d.isEmpty()
