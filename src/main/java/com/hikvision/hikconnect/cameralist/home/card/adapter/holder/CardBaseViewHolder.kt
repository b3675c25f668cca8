/*
 * Base for card holders built without a view; the protected constructor lets only subclasses
 * create it.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

open class CardBaseViewHolder protected constructor() : BaseViewHolder(null)
