package com.hikvision.hikconnect.cameralist.home.card.adapter.model

/**
 * File descripter：卡片 通道加载失败
 */
class CardLoadChannelFailInfo {
}
