/*
 * Holds several view-holder managers for one data class, and a subclass's getManagerIndex picks
 * which one renders a given object. The constructor rejects an empty list, and getManagerFor
 * checks the chosen index before returning its manager.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager

abstract class ExpandListViewViewHolderManagerGroup(var viewHolderManagers: List<ExpandListViewViewHolderManager>) {

    init {
        // check if viewHolderManagers is effective
        if (viewHolderManagers.size == 0) {
            throw IllegalArgumentException("viewHolderManagers can not be null")
        }
    }

    abstract fun getManagerIndex(data: Any?): Int

    /**
     * getManagerIndex must return 0 until size - 1. Any other value throws.
     */
    fun getManagerFor(data: Any): ExpandListViewViewHolderManager {
        val index = getManagerIndex(data)
        if (index in 0..(viewHolderManagers.size - 1)) {
            return viewHolderManagers[index]
        }
        throw IllegalArgumentException("ViewHolderManagerGroup中的getViewHolderManagerIndex方法返回的index必须在有效范围内")
    }

    companion object {
        @JvmStatic
        fun classNameOf(viewHolderManager: ExpandListViewViewHolderManager): String {
            return viewHolderManager.javaClass.name
        }
    }

}
