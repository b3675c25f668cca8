/*
 * Gives each row's data an integer view type and keeps the manager for that type. typeKeys and
 * managers are parallel lists, where index i in both is type i. A key is a class name, a class
 * name followed by a manager class name for grouped classes, or a key supplied by
 * ListViewItemManager data.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.type

import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.item.ListViewItemManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup

class ListViewItemTypeManager {

    private val typeKeys: ArrayList<String> = ArrayList()

    val managers: ArrayList<ExpandListViewViewHolderManager> = ArrayList()

    var groupsByName: MutableMap<String, ExpandListViewViewHolderManagerGroup> = HashMap()

    /**
     * @param data              item class bound by the viewHolderManager
     * @param viewHolderManager manager creating and binding the item view
     */
    fun register(data: Class<*>, viewHolderManager: ExpandListViewViewHolderManager) {
        registerKey(keyOf(data), viewHolderManager)
    }

    fun registerKey(key: String, viewHolderManager: ExpandListViewViewHolderManager) {
        // Registering a key again replaces the manager at its existing index, so type numbers
        // never shift once assigned.
        if (typeKeys.contains(key)) {
            val index = typeKeys.indexOf(key)
            managers[index] = viewHolderManager
        } else {
            typeKeys.add(key)
            managers.add(viewHolderManager)
        }
    }

    /**
     * Out-of-range types, including the -1 returned for unknown or null data, yield null.
     */
    fun getManager(type: Int): ExpandListViewViewHolderManager? {
        return if (type >= 0 && type < managers.size) managers[type] else null
    }

    fun getType(data: Any?): Int {
        if (null == data) {
            return -1
        }
        if (data is ListViewItemManager) {
            val key = data.getKey()
            var index = typeKeys.indexOf(key)
            // A key seen for the first time is appended, so its type is the last index, size - 1.
            if (index < 0) {
                val viewHolderManager =
                    data.getViewHolderManager()
                registerKey(key, viewHolderManager)
                index = typeKeys.size - 1
            }
            return index
        }
        var key = data.javaClass.name
        // For example, if class A has a group whose getManagerIndex picks manager M2, the key
        // becomes A's name followed by M2's class name, and its registered index is returned.
        if (groupsByName.containsKey(key)) {
            val group = groupsByName[key]!!
            val manager = group.getManagerFor(data)
            key = keyOfManager(data.javaClass, manager)
        }
        // An unregistered class gives -1 here.
        return typeKeys.indexOf(key)
    }

    companion object {
        @JvmStatic
        fun keyOf(data: Class<*>): String {
            return data.name
        }

        @JvmStatic
        fun keyOfManager(data: Class<*>, viewHolderManager: ExpandListViewViewHolderManager): String {
            return data.name + ExpandListViewViewHolderManagerGroup.classNameOf(
                viewHolderManager
            )
        }
    }
}
