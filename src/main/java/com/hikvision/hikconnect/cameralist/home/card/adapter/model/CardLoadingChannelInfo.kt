package com.hikvision.hikconnect.cameralist.home.card.adapter.model

/**
 * File descripter：卡片 正在加载通道
 */
class CardLoadingChannelInfo {
}
