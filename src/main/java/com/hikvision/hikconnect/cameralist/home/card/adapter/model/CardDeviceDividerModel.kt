package com.hikvision.hikconnect.cameralist.home.card.adapter.model

/**
 * Marker row drawn as the divider after a device card.
 */
class CardDeviceDividerModel
