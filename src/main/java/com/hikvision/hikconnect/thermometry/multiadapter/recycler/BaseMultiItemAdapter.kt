/*
 * Keeps a flat list of mixed items beside two parallel lists of registered classes and their
 * managers. An item's view type is the index of its exact runtime class. Classes must be
 * registered before items are bound, otherwise getItemViewType throws IllegalStateException.
 */
package com.hikvision.hikconnect.thermometry.multiadapter.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.ViewHolderManager

/**
 * RecyclerView adapter showing items of several classes; each class is drawn by the manager
 * registered for it, and the view type is that manager's index.
 */
open class BaseMultiItemAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * setItems copies the given list, so later changes to the caller's list are not shown until
     * setItems is called again.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * Index i here matches managers[i], and that index is the view type.
     */
    private val itemClasses: MutableList<Class<*>> = ArrayList()
    private val managers: MutableList<ViewHolderManager> = ArrayList()

    /**
     * Registering a class again replaces its manager in place and keeps its view type. For
     * example, after registering A, B and then A again, A is still type 0.
     */
    fun register(cls: Class<*>, manager: ViewHolderManager) {
        val index = itemClasses.indexOf(cls)
        if (index >= 0) {
            managers[index] = manager
        } else {
            itemClasses.add(cls)
            managers.add(manager)
        }
    }

    fun setItems(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // indexOf compares classes by equality, so a subclass of a registered class does not match
        // and fails the check.
        val index = itemClasses.indexOf(items[position].javaClass)
        check(index >= 0) { "no ViewHolderManager registered for ${items[position].javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return managers[viewType].onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type is worked out again from the item instead of read from the holder.
        managers[getItemViewType(position)].onBindViewHolder(items[position], holder)
    }
}
