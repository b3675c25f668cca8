package com.hikvision.hikconnect.thermometry.multiadapter.recycler

import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.ViewHolderManager

/**
 * Row manager for items of type DATA shown by holders of type VH.
 */
abstract class BaseViewHolderManager<DATA, VH : BaseViewHolder> : ViewHolderManager()
