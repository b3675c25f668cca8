package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

/**
 * 主页卡片收藏样式 .
 */
class CardCollectionViewHolder: CardRecentViewHolder()
