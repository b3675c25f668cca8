/*
 * Open base holder built with no item view, through a protected constructor.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

open class CardRecentViewHolder protected constructor() : BaseViewHolder(null)
