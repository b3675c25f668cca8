package com.hikvision.hikconnect.thermometry.list.adapter.model

/**
 * Marker row: the card that offers to load the device list again.
 */
class ReloadModel
