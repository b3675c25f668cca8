/*
 * Event carrying a nullable area name and region, both mutable after creation.
 */
package com.hikvision.hikconnect.sdk.eventbus

class AreaChangeEvent(var areaName: String?, var areaRegion: String?)
