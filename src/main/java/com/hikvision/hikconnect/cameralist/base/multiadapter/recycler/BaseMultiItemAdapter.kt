/*
 * Treats the header, data and footer lists as one run of adapter positions and turns each item
 * into a view type through ItemTypeManager. A class registered alone is keyed by its class name. A
 * class registered with a group gets one key per manager, and the group picks one of them per
 * item. A UniqueItemManager item registers its own manager the first time its type is asked for.
 * The holder keeps the manager that made it, and binding goes through that manager.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.HeadFootHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.item.UniqueItemManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.type.ItemTypeManager
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * RecyclerView adapter showing items of several classes; each class is drawn by the manager
 * registered for it. Items are ordered as header items, data items, then footer items.
 */
open class BaseMultiItemAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * These lists are public, and edits made to them directly are not announced, so the caller
     * must notify the adapter.
     */
    @JvmField
    val mHeaderItemList: MutableList<Any> = ArrayList()
    @JvmField
    val mDataItemList: MutableList<Any> = ArrayList()
    @JvmField
    val mFooterItemList: MutableList<Any> = ArrayList()
    private val itemTypeManager = ItemTypeManager()

    fun register(cls: Class<*>, manager: ViewHolderManager) {
        itemTypeManager.putManager(ItemTypeManager.getClassName(cls), manager)
    }

    /**
     * Registers each manager of the group; the group picks the manager per item of the class.
     */
    fun registerManagerGroup(cls: Class<*>, group: ViewHolderManagerGroup) {
        for (manager in group.viewHolderManagers) {
            itemTypeManager.putManager(ItemTypeManager.getKey(cls, manager), manager)
        }
        // The group is stored under the plain class name, which is the key getItemViewType looks
        // up before asking the group for a manager.
        itemTypeManager.groups[ItemTypeManager.getClassName(cls)] = group
    }

    fun setDataSource(items: List<Any>) {
        // Only data items are replaced; headers and footers stay.
        mDataItemList.clear()
        mDataItemList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Removes the footer item that shows the given view.
     */
    fun removeFooterView(view: View?) {
        // The iterator allows removal in the middle of the loop. The view is matched by identity,
        // every match is dropped, and the refresh runs even if nothing matched.
        val iterator = mFooterItemList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is UniqueItemManager) {
                val manager = item.viewHolderManager
                if (manager is HeadFootHolderManager<*> && manager.itemView === view) {
                    iterator.remove()
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Position of the first device item with this serial, or -1.
     */
    fun getIndexByDeviceSerial(deviceSerial: String): Int {
        // Headers and footers are scanned too, so the result is an adapter position, not an index
        // into mDataItemList.
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is IDeviceInfo && deviceSerial == item.deviceSerial) {
                return i
            }
        }
        return -1
    }

    fun getItem(position: Int): Any? {
        if (position < mHeaderItemList.size) {
            return mHeaderItemList[position]
        }
        // With 2 headers, 5 data items and 1 footer, position 6 gives data item 4, position 7
        // gives the footer, and position 8 gives null.
        val dataPosition = position - mHeaderItemList.size
        if (dataPosition < mDataItemList.size) {
            return mDataItemList[dataPosition]
        }
        val footerPosition = dataPosition - mDataItemList.size
        return if (footerPosition < mFooterItemList.size) mFooterItemList[footerPosition] else null
    }

    override fun getItemCount(): Int {
        return mHeaderItemList.size + mDataItemList.size + mFooterItemList.size
    }

    /**
     * The view type is the index of the item's manager; -1 when none is registered.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return -1
        if (item is UniqueItemManager) {
            // The key includes the instance's identity hash, so each instance gets its own view
            // type. It is registered on first use, before RecyclerView asks onCreateViewHolder for
            // that type.
            val key = item.key
            if (!itemTypeManager.keys.contains(key)) {
                itemTypeManager.putManager(key, item.viewHolderManager)
            }
            return itemTypeManager.keys.indexOf(key)
        }
        val className = ItemTypeManager.getClassName(item.javaClass)
        val group = itemTypeManager.groups[className]
        val key = if (group != null) {
            ItemTypeManager.getKey(item.javaClass, group.getViewHolderManager(item))
        } else {
            className
        }
        // A class with neither a group nor a registered manager is not in keys, so indexOf returns
        // -1.
        return itemTypeManager.keys.indexOf(key)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val manager = itemTypeManager.getManager(viewType)
            ?: throw IllegalStateException("no ViewHolderManager for view type $viewType")
        val holder = manager.createViewHolder(parent)
        // The holder keeps its manager so that binding needs no second type lookup.
        holder.viewHolderManager = manager
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.viewHolderManager?.bindViewHolder(item, holder)
    }
}
