/*
 * Declares the contract for row data that names its own type key and supplies the view-holder
 * manager for that type.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.item

import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager

interface ListViewItemManager {

    fun getKey() : String

    fun getViewHolderManager(): ExpandListViewViewHolderManager
}
