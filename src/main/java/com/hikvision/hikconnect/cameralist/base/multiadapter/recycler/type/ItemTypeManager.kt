/*
 * Registry that maps string keys to view holder managers through two parallel lists, so a key's
 * position in keys is also its manager's index for getManager.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.type

import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManagerGroup

/**
 * 所有类型的统一管理
 */
class ItemTypeManager {
    val keys: ArrayList<String> = ArrayList()
    private val managers: ArrayList<ViewHolderManager> = ArrayList()
    var groups: MutableMap<String, ViewHolderManagerGroup> = HashMap()

    fun putManager(key: String, manager: ViewHolderManager) {
        if (keys.contains(key)) {
            // Replacing in place keeps the key's index stable, so an index handed out earlier
            // reaches the new manager.
            managers[keys.indexOf(key)] = manager
        } else {
            keys.add(key)
            managers.add(manager)
        }
    }

    fun getManager(index: Int): ViewHolderManager? {
        // Any index outside 0 to size minus one, negatives included, yields null instead of
        // throwing.
        if (index in 0 until managers.size) {
            return managers[index]
        }
        return null
    }

    companion object {
        @JvmStatic
        fun getClassName(clazz: Class<*>): String = clazz.name

        @JvmStatic
        fun getKey(clazz: Class<*>, manager: ViewHolderManager): String {
            // The key is the class name followed directly by the group key of the manager.
            return clazz.name + ViewHolderManagerGroup.getKey(manager)
        }
    }
}
