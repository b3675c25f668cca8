package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.item

import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager

/**
 * A list item that brings its own manager; each instance is a view type of its own.
 */
class UniqueItemManager(val viewHolderManager: ViewHolderManager) {

    val key: String
        get() = javaClass.name + System.identityHashCode(this)
}
