/*
 * Provides the shared screen behaviour for message list pages. It inflates the common layout,
 * keeps the device and message-type filter in filterInfo, mirrors that filter as chips in a child
 * MessageFilterFragment, and opens the external filter page through ARouter. Subclasses supply the
 * list by overriding showList and react to a removed chip through onFilterChanged. Codes arriving
 * through showError, onCountChanged and showStatus become toasts, an activity restart or an app
 * launch. A popup for the read-all and edit menu is built once, and it dims the window while it is
 * shown.
 */
package com.hikvision.hikconnect.msg.base

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.msgfilter.FilterBean
import com.hikvision.hikconnect.library.view.msgfilter.MessageFilterFragment
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.reactnative.MessageFilterService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * base message list fragment
 */
open class BaseMessageListFragment<T> : BaseFragment(), BaseMessageListContract.View<T> {
    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Indexed directly with Calendar.DAY_OF_WEEK values 1 to 7, since this array leaves index 0 as
     * an empty entry.
     */
    private val weekdays: Array<String?> = DateFormatSymbols.getInstance(Locale.getDefault()).weekdays
    private var filterFragment: MessageFilterFragment? = null
    /**
     * Chip data shown by filterFragment, rebuilt from filterInfo in updateFilterList and shrunk in
     * onFilterItemDelete, so its indices must stay aligned with the fragment's positions.
     */
    private var filterBeans: MutableList<FilterBean> = mutableListOf()
    /**
     * primaryValue holds the device key and secondaryValue the message type, and either one being
     * null or empty means that filter is off.
     */
    val filterInfo: FilterInfo = FilterInfo()
    /**
     * Whether the message filter page has been opened
     */
    var filterOpened: Boolean = false

    /**
     * Resolved through ARouter on first use and reused afterwards.
     */
    val mActivityUtilsService: ActivityUtilsService by lazy {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
    }
    private var menuPopupWindow: PopupWindow? = null

    /**
     * Ordinals match the popup rows built in showMenuPopup, with READALL at position 0 and EDIT at
     * position 1.
     */
    enum class MenuItem {
        READALL,
        EDIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.message_all_list_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Rebuilds the chips in a fixed order, message type first and then device. The device chip
     * uses the locally cached device name and falls back to the raw primaryValue when no device is
     * found. If addFilterFragment has not run yet, the list is only kept and is shown on a later
     * call.
     */
    fun updateFilterList() {
        filterBeans.clear()
        if (!TextUtils.isEmpty(filterInfo.secondaryValue)) {
            filterBeans.add(FilterBean.ofMessageType(filterInfo.secondaryValue))
        }
        if (!TextUtils.isEmpty(filterInfo.primaryValue)) {
            val device = DeviceManager.getDevice(filterInfo.primaryValue).local() as DeviceInfoExt?
            val name = if (device == null) filterInfo.primaryValue else device.deviceInfo.name
            filterBeans.add(
                FilterBean.ofDevice(
                    name, filterInfo.primaryValue
                )
            )
        }
        if (filterFragment != null) {
            (filterFragment as MessageFilterFragment).setFilterList(filterBeans)
        }
    }

    /**
     * Must run before updateFilterList can show chips. The child fragment receives
     * onFilterItemDelete as its delete callback and is tagged with its class name inside the
     * container resId.
     */
    fun addFilterFragment(resId: Int) {
        filterFragment = MessageFilterFragment(::onFilterItemDelete)
        childFragmentManager.beginTransaction().add(
            resId, filterFragment!!,
            MessageFilterFragment::class.java.simpleName
        ).commit()
    }

    /**
     * Removing by index keeps filterBeans aligned with the child fragment. The matching filterInfo
     * field is then cleared by chip type, and subclasses are notified. An index outside
     * filterBeans throws.
     */
    private fun onFilterItemDelete(index: Int) {
        // type 4 is the device filter, type 1 the message type filter
        when (filterBeans.removeAt(index).type) {
            4 -> filterInfo.primaryValue = null
            1 -> filterInfo.secondaryValue = null
        }
        onFilterChanged()
    }

    /**
     * Empty by default, and called only after a chip is removed and filterInfo has been updated.
     */
    open fun onFilterChanged() {}

    fun openMessageFilter() {
        val messageFilterService = ARouter.getInstance().build("/reactnative/messagefilter").navigation() as MessageFilterService
        // toMutableList gives a separate list, so removals leave DeviceManager's list intact, but
        // the device objects are shared, so the share flag below is written onto them.
        val filterDeviceList = DeviceManager.getDevice().toMutableList()
        val iterator = filterDeviceList.iterator()
        while (iterator.hasNext()) {
            val deviceInfoExt = iterator.next()
            // EVBEZA devices are left out of the filter choices.
            if (deviceInfoExt.deviceModel == DeviceModel.EVBEZA) {
                iterator.remove()
            } else {
                deviceInfoExt.deviceInfo.deviceShareInfo?.setIsShared(0)
            }
        }
        // An empty filter value is sent as "-1" and any other value is passed unchanged.
        // filterOpened is set afterwards so subclasses can tell the filter page was launched.
        messageFilterService.goToMessageFilter(requireContext(),
                filterDeviceList,
                if (FilterInfo.isEmptyValue(filterInfo.primaryValue)) "-1" else filterInfo.primaryValue!!,
                if (FilterInfo.isEmptyValue(filterInfo.secondaryValue)) "-1" else filterInfo.secondaryValue!!)
        filterOpened = true
    }

    /**
     * Codes 99991 and 99999 show fixed texts, 99997 restarts the hosting activity and 106002
     * launches the app. Any other code is appended to the generic failure text, so 500 shows that
     * text followed by " (500)". activity!! and context!! throw if the fragment is detached.
     */
    override fun showError(errorCode: Int, e: YSNetSDKException?) {
        when (errorCode) {
            99991 -> {
                showToast(R.string.message_refresh_fail_network_exception)
            }
            99997 -> mActivityUtilsService.restartActivity(activity!!)
            99999 -> showToast(R.string.message_refresh_fail_server_exception)
            106002 -> mActivityUtilsService.launchApp(context!!)
            else -> showToast(getText(
                    R.string.get_message_fail_service_exception).toString() + " (" + errorCode + ")"
            )
        }
    }

    override fun showList(list: List<T>, noMoreState: Int, append: Boolean) {
        // Nothing to do
    }

    /**
     * Its argument goes through the same code table as showError but uses the check-failure texts,
     * and the unmatched case appends the value in parentheses.
     */
    final override fun onCountChanged(count: Int) {
        when (count) {
            99991 -> {
                showToast(getResString(R.string.alarm_message_check_fail_network_exception))
            }
            99997 -> mActivityUtilsService.restartActivity(activity!!)
            99999 -> showToast(getResString(
                    R.string.alarm_message_check_fail))
            106002 -> mActivityUtilsService.launchApp(context!!)
            else -> showToast(getText(
                    R.string.alarm_message_check_fail).toString() + " (" + count + ")"
            )
        }
    }

    /**
     * Uses the same code table with the delete-failure texts, and final keeps subclasses on this
     * mapping.
     */
    final override fun showStatus(status: Int) {
        when (status) {
            99991 -> {
                showToast(getResString(R.string.alarm_message_del_fail_network_exception))
            }
            99997 -> mActivityUtilsService.restartActivity(activity!!)
            99999 -> showToast(getResString(R.string.alarm_message_del_fail_txt))
            106002 -> mActivityUtilsService.launchApp(context!!)
            else -> showToast(getText(
                    R.string.alarm_message_del_fail_txt).toString() + " (" + status + ")"
            )
        }
    }

    override fun showToast6(success: Boolean, vararg args: String) {
        // Nothing to do
    }

    override fun showProgress(show: Boolean, vararg args: String) {
        // Nothing to do
    }

    final override fun getViewContext(): Context? {
        return context
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the today string for the current day, otherwise month-day and the weekday name.
     * Calendar.MONTH is zero-based, hence the +1. The member call plus binds tighter than +, so
     * the space joins the weekday first. For example, Tuesday, March 5th in an English locale
     * gives "3-5 Tuesday".
     */
    fun formatMessageTime(calendar: Calendar): String {
        return if (DateTimeUtil.isSameDay(calendar, Calendar.getInstance())) {
            getString(R.string.today)
        } else {
            (calendar.get(Calendar.MONTH) + 1).toString() + "-" +
            calendar.get(Calendar.DAY_OF_MONTH) + " "
            .plus(weekdays[calendar.get(Calendar.DAY_OF_WEEK)])
        }
    }

    /**
     * Undoes the dimming from showMenuPopup by restoring alpha 1.0 and clearing FLAG_DIM_BEHIND,
     * then dismisses the popup. It is also the popup's dismiss listener, so a touch outside the
     * popup restores the window as well.
     */
    fun dismissMenuPopup() {
        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        lp?.alpha = 1.0f
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
        menuPopupWindow?.dismiss()
    }

    /**
     * The popup and its adapter are built only on the first call and reused afterwards, so the
     * onItemClickListener from that first call stays in effect. Every call dims the window to 0.6
     * alpha and drops the popup below view, shifted 100dp to the left.
     */
    fun showMenuPopup(view: View, onItemClickListener: OnItemClickListener) {
        if (null == menuPopupWindow) {
            val backgroundDrawable = ShapeDrawable(OvalShape())
            backgroundDrawable.paint.color = resources.getColor(android.R.color.transparent)

            val menuItems: MutableList<String> = ArrayList<String>()
            menuItems.add(getString(R.string.make_all_read))
            menuItems.add(getString(R.string.edit_txt))

            val inflater: LayoutInflater =
                activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val contentView: ViewGroup =
                inflater.inflate(R.layout.message_menu_layout, null) as ViewGroup
            val lvContainer = contentView.findViewById<RecyclerView>(R.id.lv_scanlist)
            menuPopupWindow = PopupWindow(
                    contentView,
                    Utils.dpToPx(context, 150f), ViewGroup.LayoutParams.WRAP_CONTENT, true)

            menuPopupWindow?.contentView = contentView
            menuPopupWindow?.isFocusable = true
            menuPopupWindow?.isOutsideTouchable = true
            menuPopupWindow?.setBackgroundDrawable(backgroundDrawable)
            menuPopupWindow?.setOnDismissListener { dismissMenuPopup() }

            lvContainer.layoutManager = LinearLayoutManager(context)
            val adapter = ItemAdapter(menuItems, onItemClickListener)
            lvContainer.adapter = adapter
        }

        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        lp?.alpha = 0.6f
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
        menuPopupWindow?.showAsDropDown(view, -Utils.dpToPx(context, 100f), 0)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ItemAdapter(
            private val menuItems: List<String>,
            private val itemClickListener: OnItemClickListener?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.pop_window_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
            val itemHolder: ItemViewHolder = holder as BaseMessageListFragment<T>.ItemViewHolder
            val menuItem = menuItems[position]
            itemHolder.nameView.text = menuItem
            // The listener receives the position captured at bind time, which matches the MenuItem
            // ordinals because the row list never changes.
            itemHolder.itemLayout.setOnClickListener { itemClickListener?.onItemClick(position) }
        }

        override fun getItemCount(): Int {
            return menuItems.size
        }
    }

    inner class ItemViewHolder : RecyclerView.ViewHolder {

        val nameView: TextView = itemView.findViewById(R.id.tv_pop_item_name)
        val itemLayout: View = itemView.findViewById(R.id.pop_window_item_layout)

        constructor(itemView: View) : super(itemView)
    }

    companion object
}
