package com.hikvision.hikconnect.scancode.biz

/**
 * This object declares no members.
 */
object QrVMS4500Biz
