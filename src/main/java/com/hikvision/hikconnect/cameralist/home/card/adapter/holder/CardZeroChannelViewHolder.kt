package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

/**
 * 空的ViewHolder
 */
class CardZeroChannelViewHolder protected constructor() : BaseViewHolder(null)
