/*
 * Provides a RecyclerView adapter base that holds items in one mutable list and wraps every item
 * view in a CustomViewHolder. Subclasses build views by type and bind them by position, while
 * setItems and clearItems replace the list and redraw everything.
 */
package com.hikvision.hikconnect.sdk.app.listfragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecycleViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            CustomViewHolder(onCreateItemView(parent, viewType))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder wraps every view in a CustomViewHolder; the
        // type comes from getItemViewType, so a subclass that overrides it gets its own types.
        onBindItemView(holder as CustomViewHolder, position, getItemViewType(position))
    }

    override fun getItemCount() = items.size

    /**
     * 如果Item类型不唯一时，可根据类型返回对应的View，在利用ViewHolder存储View
     */
    abstract fun onCreateItemView(parent: ViewGroup, viewType: Int): View

    /**
     * 绑定Item数据
     */
    abstract fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int)

    /**
     * 是否为空
     */
    fun isEmpty(): Boolean = items.size == 0

    /**
     * 设置要显示的数据
     */
    fun setItems(items: ArrayList<T>) {
        if (!this.items.isEmpty()) {
            this.items.clear()
        }
        // setItems replaces the list rather than appending to it, and one full redraw follows.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * 清除列表数据
     */
    fun clearItems() {
        if (!items.isEmpty()) {
            items.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Item ViewHolder
     *
     * @param itemView 这里只进行View绑定，使用者自己根据具体的Item信息设置UI
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
