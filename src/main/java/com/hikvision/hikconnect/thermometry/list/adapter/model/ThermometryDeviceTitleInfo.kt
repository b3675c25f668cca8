package com.hikvision.hikconnect.thermometry.list.adapter.model

/**
 * Marker row: the title header above the thermometry device cards.
 */
class ThermometryDeviceTitleInfo
