package com.hikvision.hikconnect.liveplay.base.core

/**
 * @Description : 支持的接口组合
 */
interface ILivePlaySupports { }
