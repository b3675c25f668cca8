/*
 * Shows a bottom-anchored dialog with a checklist no taller than half the screen, and hands the
 * edited check states to a listener on confirm. Each show() rebuilds itemList as plain ItemInfo
 * copies of the caller's items, so toggling rows never touches those items, and the copies are
 * what onConfirm receives. The adapter and its click handlers share that itemList, and a row
 * flagged isSelectAll, expected at index 0, is kept in step with the other rows. Dialog runs
 * onCreate only on the first show, so title has to be set before then.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import java.io.Serializable

class MultiSelectDialog<T : MultiSelectDialog.ItemInfo>(private val context: Context, private var items: MutableList<T>) : Dialog(context, R.style.ActionSheetDialogStyle) {


    /**
     * Starts at 500 and is replaced in onCreate by half the display height in pixels;
     * MultiSelectLayoutManager reads it as the list's height cap.
     */
    private var maxHeight = 500f

    var confirmListener: OnConfirmListener? = null

    /**
     * Working copy that the adapter binds and mutates; it is cleared and refilled on every show(),
     * so a list passed to onConfirm earlier changes on the next show.
     */
    private val itemList = mutableListOf<ItemInfo>()

    /**
     * When false the dialog stays open after confirm, and the caller has to dismiss it.
     */
    var autoDismiss = true

    var title: String? = null

    private var adapter: MultiSelectAdapter? = null

    /**
     * Row data; show() copies rows as this base class, so extra fields of a subclass T reach
     * neither the adapter nor the listener.
     */
    open class ItemInfo(
        var name: String?, var checked: Boolean = false, var isEnable: Boolean = true,
        var isSelectAll: Boolean = false,
        var id: Int = 0, var type: String? = null
    ) : Serializable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 加载主界面
        setContentView(R.layout.dialog_multi_select_sub_system_axiom2_component)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        // 初始化按钮事件
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose?.setOnClickListener {
            dismiss()
        }
        val ivConfirm = findViewById<ImageView>(R.id.iv_confirm)
        ivConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != confirmListener) {
                    confirmListener?.onConfirm(itemList)
                }
                if (autoDismiss) {
                    dismiss()
                }
            }
        })
        // 获取屏幕的尺寸
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        // 默认设置dialog最大高度
        maxHeight = outMetrics.heightPixels * 0.5f
        val rvContent: RecyclerView? = findViewById<RecyclerView>(R.id.rv_content)
        rvContent?.layoutManager = MultiSelectLayoutManager(context)
        adapter = MultiSelectAdapter(context, itemList)
        rvContent?.adapter = adapter
        // 获取Dialog窗口对象
        val window = this.window;

        // 设置Dialog的显示位置为底部
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL);

        // 获取窗口的布局参数
        val wl = window?.attributes;

        // 设置Dialog窗口的宽度
        wl?.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        wl?.x = 0; // X轴偏移量

        wl?.y = 0; // Y轴偏移量

        // 应用窗口的布局参数
        window?.attributes = wl;
    }

    override fun show() {
        // super.show() comes first because on the first show it runs onCreate, which creates the
        // adapter that notifyDataSetChanged below refreshes.
        super.show()
        itemList.clear()
        items.forEach {
            //every show,use copy new data
            itemList.add(ItemInfo(it.name, it.checked, it.isEnable, it.isSelectAll, it.id, it.type))
        }
        adapter?.notifyDataSetChanged()
    }

    inner class MultiSelectAdapter(private val context: Context, internal val items: List<ItemInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_check_axiom2_component, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast does not fail, since onCreateViewHolder only creates this ViewHolder.
            holder as MultiSelectDialog<T>.ViewHolder
            val info = items[position]
            holder.checkView.isEnabled = info.isEnable
            holder.checkView.isSelected = info.checked
            holder.nameView.text = info.name
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!info.isEnable) {
                        return
                    }
                    // Toggled first; the branches below read the new value.
                    info.checked = !info.checked
                    if (info.isSelectAll) {
                        // select all item
                        if (info.checked) {
                            // Select-all flips every enabled row; disabled rows keep their state.
                            items.forEach { if (it.isEnable) it.checked = true }
                        } else {
                            // 1.select all -> no select all
                            items.forEach { if (it.isEnable) it.checked = false }
                        }
                    } else {
                        // items[0] is taken as the select-all row. With rows [All, A, B] all off,
                        // checking A leaves All off because B is still unchecked; checking B then
                        // finds no unchecked ordinary row and turns All on. A disabled unchecked
                        // row also counts as unchecked, so it keeps All off.
                        if (!info.checked && items[0].isSelectAll) {
                            // 2.select all -> cancel select the item
                            items[0].checked = false
                        } else if (info.checked && items[0].isSelectAll) {
                            // 3. no select all -> select all
                            items[0].checked = items.firstOrNull { !it.checked && !it.isSelectAll } == null
                        }
                    }
                    // The whole list is refreshed because one click can change many rows.
                    notifyDataSetChanged()
                }
            })
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
        var checkView: ImageView = itemView.findViewById<View>(R.id.iv_check) as ImageView
    }


    inner class MultiSelectLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Keeps the width spec but replaces the height spec with AT_MOST maxHeight, so the list
         * wraps its rows until it reaches the cap and then scrolls.
         */
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            super.setMeasuredDimension(childrenBounds, wSpec,
                    View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

    interface OnConfirmListener {
        fun onConfirm(items: List<ItemInfo>?)
    }

}
