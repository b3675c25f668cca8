/*
 * Marker type for listeners that ComponentController stores and notifies by subtype.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.controller

interface ComponentControllerCallback
