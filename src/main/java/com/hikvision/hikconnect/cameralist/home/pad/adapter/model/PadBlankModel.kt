package com.hikvision.hikconnect.cameralist.home.pad.adapter.model

/**
 * An empty cell that pads a card's last row to the column count.
 */
class PadBlankModel
