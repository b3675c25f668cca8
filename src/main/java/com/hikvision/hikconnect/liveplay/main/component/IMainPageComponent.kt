/*
 * Extends the main component contract with queries for page visibility and landscape orientation.
 */
package com.hikvision.hikconnect.liveplay.main.component

interface IMainPageComponent : IMainComponent{
    fun isPageVisible() : Boolean
    fun isPageLandscape() : Boolean
}
