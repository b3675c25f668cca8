package com.hikvision.hikconnect.liveplay.entrance.component

/**
 * Lets an entrance page component report whether it is enabled and visible; visibility is false
 * unless overridden.
 */
interface IEntrancePageComponent{


    fun isPageEnabled(): Boolean

    fun isPageVisible(): Boolean = false

}
