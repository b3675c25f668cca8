package com.hikvision.hikconnect.cameralist.home.card.adapter.model

/**
 * File descripter：卡片 空通道
 */
class CardNoneChannelInfo {
}
