/*
 * Lets the user pick a filter and returns the choice to the launching activity as result extras.
 * The filter is a start/end date range, one item from a presenter-supplied list and, in the
 * temperature mode, two on/off toggles. A caller starts it through one of the two companion
 * launchers, which seed the intent with the current selection and a mode flag. onCreate reads
 * these back, picks the matching presenter and asks it to load items; the presenter then calls
 * back into the view methods, which add header views and the item list to one adapter. Taps update
 * the shared selection fields and the clear button's enabled state, and applying checks the date
 * pair before setting the result and finishing.
 */
package com.hikvision.hikconnect.flow.control.filter

import android.view.View
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.filter.adapter.FilterItemAdapter
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.CalendarPopupWindow
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class FilterActivity: BaseActivity(), FilterContract.View, CalendarPopupWindow.OnCalendarDismissListener, CalendarPopupWindow.OnCalendarSelectDayClickListener{
    companion object {

        /**
         * Launches in temperature mode: besides the dates and item, both toggle states go in, and
         * request code 101 lets the caller's result callback tell this result apart from a
         * flow-mode one. A null string extra is read back in onCreate as no selection.
         */
        @JvmStatic
        fun startForTempFilter(
            activity: Activity,
            selectedFilterItem: String?,
            startDate: String?,
            endDate: String?,
            tempAbnormal: Boolean,
            withoutMask: Boolean
        ) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra(START_DATE_KEY, startDate)
            intent.putExtra(END_DATE_KEY, endDate)
            intent.putExtra(TEMP_ABNORMAL_KEY, tempAbnormal)
            intent.putExtra(WITHOUT_MASK_KEY, withoutMask)
            intent.putExtra(FILTER_TYPE_KEY, TEMP_FILTER)
            intent.putExtra(FILTER_ITEM_KEY, selectedFilterItem)
            activity.startActivityForResult(
                intent,
                TEMP_FILTER_REQUEST_CODE
            )
        }

        /**
         * Launches in flow mode with request code 1001; no toggle extras are written, so onCreate
         * reads both as false.
         */
        @JvmStatic
        fun startForFlowFilter(
            activity: Activity,
            selectedFilterItem: String?,
            startDate: String?,
            endDate: String?
        ) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra(START_DATE_KEY, startDate)
            intent.putExtra(END_DATE_KEY, endDate)
            intent.putExtra(FILTER_ITEM_KEY, selectedFilterItem)
            intent.putExtra(FILTER_TYPE_KEY, FLOW_FILTER)
            activity.startActivityForResult(
                intent,
                FLOW_FILTER_REQUEST_CODE
            )
        }

        /**
         * Extra keys shared by the launchers, onCreate and applyFilter, so the result intent uses
         * the same names as the launch intent; FILTER_ITEM_NAME_KEY is only ever written into the
         * result.
         */
        private const val TEMP_ABNORMAL_KEY = "temp_abnormal_key"
        private const val WITHOUT_MASK_KEY = "without_mask_key"
        private const val FILTER_TYPE_KEY = "filter_type_key"
        private const val FILTER_ITEM_KEY = "filter_item_key"
        private const val FILTER_ITEM_NAME_KEY = "filter_item_name_key"
        private const val START_DATE_KEY = "start_date_key"
        private const val END_DATE_KEY = "end_date_key"
        /**
         * Mode values stored under FILTER_TYPE_KEY; onCreate treats any value other than
         * FLOW_FILTER as the temperature mode.
         */
        private const val FLOW_FILTER = 0x01
        private const val TEMP_FILTER = 0x02
        private const val TEMP_FILTER_REQUEST_CODE = 101
        private const val FLOW_FILTER_REQUEST_CODE = 1001
    }

    private var applyBtn:TextView? = null
    private var clearTxt:TextView?= null
    private var startLayout: LinearLayout? = null
    private var endtLayout:LinearLayout? = null
    private var startTimeView:TextView? = null
    private var endtTimeView:TextView? = null
    private var tempView: TextView? = null
    private var maskView: TextView? = null
    private var titleView:TextView? = null


    /**
     * Chosen date bounds, where null means that bound is unset; applyFilter accepts only both set
     * or both null.
     */
    private var selectedStartCalendar:Calendar? = null
    private var selectedEndCalendar:Calendar? = null
    private var presenter: FilterContract.Presenter? = null

    private var isTempAbnormalSelected = false
    private var isWithOutMaskSelected = false

    /**
     * Stays 0x00 until onCreate reads the mode, which defaults to FLOW_FILTER when the extra is
     * absent.
     */
    private var filterType = 0x00
    /**
     * selectedFilterItem holds the chosen item's itemId, while selectedFilterItemIndex is its
     * position in filterItems, which applyFilter uses to look up the title.
     */
    private var selectedFilterItem: String? = null
    private var selectedFilterItemIndex: Int? = null
    /**
     * The list the adapter is built from; showFilterItems refills it in place and notifies the
     * adapter instead of replacing it.
     */
    private val filterItems: MutableList<FilterItemInfo> = ArrayList()
    private val mAdapter: FilterItemAdapter by lazy {
        FilterItemAdapter(filterItems)
    }
    /**
     * Set by the date header taps just before showCalendarPopup and read by the popup callback to
     * decide which bound the picked day updates.
     */
    private var isSelectingStartTime = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_filter)
        val intent: Intent = intent
        val startDateStr = intent.getStringExtra(START_DATE_KEY)
        val endDateStr = intent.getStringExtra(END_DATE_KEY)
        isTempAbnormalSelected = intent.getBooleanExtra(TEMP_ABNORMAL_KEY, false)
        isWithOutMaskSelected = intent.getBooleanExtra(WITHOUT_MASK_KEY, false)
        filterType = intent.getIntExtra(FILTER_TYPE_KEY, 0x01)
        selectedFilterItem = intent.getStringExtra(FILTER_ITEM_KEY)
        // An absent or empty string leaves the bound null, meaning no date is set.
        if (!startDateStr.isNullOrEmpty()) {
            selectedStartCalendar = DateTimeUtil.stringToCalendar(startDateStr)
        }
        if (!endDateStr.isNullOrEmpty()) {
            selectedEndCalendar = DateTimeUtil.stringToCalendar(endDateStr)
        }


        // The presenter is created before the views are wired but asked to load only at the end of
        // onCreate, so its callbacks find clearTxt and the adapter already in place.
        presenter = if (filterType == FLOW_FILTER) {
            FlowFilterPresenter(this)
        } else {
            TempFilterPresenter(this)
        }
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.filter)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()

        val list = findViewById<RecyclerView>(R.id.rv_content)
        list.layoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Single choice: every item is unchecked before the tapped one is checked, so at
                // most one stays checked.
                selectedFilterItemIndex = position
                filterItems.forEach {
                    it.checked = false
                }
                filterItems[position].checked = true
                selectedFilterItem = filterItems[position].itemId
                mAdapter.notifyDataSetChanged()
                updateClearBtnState()
            }

        })
        this.findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter
        clearTxt = findViewById(R.id.tv_clear)
        applyBtn = findViewById(R.id.btn_complete)
        clearTxt?.setOnClickListener {
            reset()
        }
        applyBtn?.setOnClickListener {
            applyFilter()
        }

        // Passes the incoming item id so the presenter can mark it checked; showFilterItems then
        // recovers its index from the checked flag.
        presenter?.loadFilterItems(selectedFilterItem)
    }

    /**
     * Clears every selection back to none. The clear button is disabled directly, since nothing is
     * left selected, instead of going through updateClearBtnState. The toggles are only touched in
     * temperature mode.
     */
    private fun reset() {
        selectedStartCalendar = null
        selectedEndCalendar = null
        selectedFilterItem = null
        selectedFilterItemIndex = null
        findViewById<TextView>(R.id.tv_start_time).setText(R.string.p_select)
        findViewById<TextView>(R.id.tv_end_time).setText(R.string.p_select)
        if (filterType == TEMP_FILTER) {
            isTempAbnormalSelected = false
            isWithOutMaskSelected = false
            tempView?.isSelected = false
            maskView?.isSelected = false
        }
        filterItems.forEach {
            it.checked = false
        }
        mAdapter.notifyDataSetChanged()
        clearTxt?.isEnabled = false
    }

    private fun applyFilter() {
        // Dates must come as a pair. A start without an end shows a toast and keeps the screen
        // open, and so does the reverse; neither set passes and writes no date extras.
        if ((selectedStartCalendar != null) && (selectedEndCalendar == null)) {
            showToast(R.string.p_select_end_time)
            return
        }
        if ((selectedStartCalendar == null) && (selectedEndCalendar != null)) {
            showToast(R.string.p_select_start_time)
            return
        }
        val intent = Intent()
        selectedStartCalendar?.let {
            intent.putExtra(START_DATE_KEY, DateTimeUtil.dateToString(it.time))
        }
        selectedEndCalendar?.let {
            intent.putExtra(END_DATE_KEY, DateTimeUtil.dateToString(it.time))
        }
        // Flow mode adds the checked item's title only when an index exists, while temperature
        // mode adds both toggle states instead. The item id is written in both modes, even when it
        // is null.
        if (filterType == FLOW_FILTER) {
            selectedFilterItemIndex?.let {
                intent.putExtra(FILTER_ITEM_NAME_KEY, filterItems[it].title)
            }
        }else {
            intent.putExtra(TEMP_ABNORMAL_KEY, isTempAbnormalSelected)
            intent.putExtra(WITHOUT_MASK_KEY, isWithOutMaskSelected)
        }
        intent.putExtra(FILTER_ITEM_KEY, selectedFilterItem)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Dims the activity window to alpha 0.7 behind the popup, which restoreWindowAlpha undoes. The
     * popup gets half the screen height and opens on the bound being edited, or on today's
     * normalized date when that bound is unset.
     */
    private fun showCalendarPopup() {
        val params = window?.attributes
        params?.alpha = 0.7f
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = params
        val metrics: DisplayMetrics = resources.displayMetrics
        val height = metrics.heightPixels
        val root = findViewById<LinearLayout>(R.id.ly_root)
        val cld = CalendarPopupWindow(
            this, root,
            height / 2,
            if (isSelectingStartTime) {
                selectedStartCalendar?.time ?: DateTimeUtil.normalizeDate(Calendar.getInstance().time)
            } else {
                selectedEndCalendar?.time ?: DateTimeUtil.normalizeDate(Calendar.getInstance().time)
            }
        )
        cld.setOnCalendarDismissListener(this)
        cld.setOnCalendarSelectDayClickListener(this)

    }

    // Adds the start/end date header to the list.
    override fun clearItems() {
        // Inflated with no parent and then added as an adapter header. Dates passed in by the
        // launcher are written into it right away.
        val headerView = LayoutInflater.from(this).inflate(R.layout.flow_filter_date_header_layout, null)
        startLayout = headerView.findViewById(R.id.ly_start_time)
        startTimeView = headerView.findViewById(R.id.tv_start_time)
        startLayout?.setOnClickListener {
            isSelectingStartTime = true
            showCalendarPopup()
        }
        endtLayout = headerView.findViewById(R.id.ly_end_time)
        endtTimeView = headerView.findViewById(R.id.tv_end_time)
        endtLayout?.setOnClickListener {
            isSelectingStartTime = false
            showCalendarPopup()
        }
        mAdapter.addHeaderView(headerView)
        selectedStartCalendar?.let {
            startTimeView?.text = DateTimeUtil.calendarToString(it)
        }
        selectedEndCalendar?.let {
            endtTimeView?.text = DateTimeUtil.calendarToString(it)
        }
    }

    override fun showSearchBar() {
        // Toggle header for abnormal temperature and missing mask. Each tap flips its flag,
        // refreshes the clear button and mirrors the flag into the view's selected state.
        val headerView = LayoutInflater.from(this).inflate(R.layout.flow_filter_attribute_header_layout, null)
        tempView = headerView.findViewById(R.id.tv_temp)
        maskView = headerView.findViewById(R.id.tv_mask)

        tempView?.setOnClickListener {
            isTempAbnormalSelected = !isTempAbnormalSelected
            updateClearBtnState()
            tempView?.isSelected = isTempAbnormalSelected
        }

        maskView?.setOnClickListener {
            isWithOutMaskSelected = !isWithOutMaskSelected
            updateClearBtnState()
            maskView?.isSelected = isWithOutMaskSelected
        }
        mAdapter.addHeaderView(headerView)
        // Shows the states passed in by startForTempFilter when the header first appears.
        tempView?.isSelected = isTempAbnormalSelected
        maskView?.isSelected = isWithOutMaskSelected
    }

    override fun restoreWindowAlpha() {
        // Reverses showCalendarPopup by restoring full opacity and clearing the dim flag.
        val params = window?.attributes
        params?.alpha = 1.0f
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = params
    }

    override fun setTitle(@StringRes resId: Int) {
        // Adds the title as another adapter header; the TitleBar keeps the title set in onCreate.
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_flow_filter_title_layout, null)
        titleView = headerView.findViewById(R.id.tv_filter_title)
        titleView?.setText(resId)
        mAdapter.addHeaderView(headerView)
    }

    override fun showFilterItems(list: MutableList<FilterItemInfo>) {
        // Copies the items into filterItems. If more than one arrives checked, the last one's
        // index is kept.
        filterItems.clear()
        filterItems.addAll(list)
        list.forEachIndexed { index, filterItemInfo ->
            if (filterItemInfo.checked){
                selectedFilterItemIndex = index
            }
        }
        // An empty list installs the empty view; a non-empty one leaves any previously set empty
        // view in place.
        if (list.isEmpty()) {
            val emptyView = LayoutInflater.from(this).inflate(R.layout.filter_empty_layout_flow, null)
            mAdapter.setEmptyView(emptyView)
        }
        mAdapter.notifyDataSetChanged()
        updateClearBtnState()
    }

    /**
     * Enabled when anything is selected. In flow mode that means any date bound or a non-empty
     * item id; temperature mode also counts either toggle. For example, in temperature mode with
     * no dates, no item and only the mask toggle on, the button is enabled.
     */
    private fun updateClearBtnState() {
        if (filterType == FLOW_FILTER) {
            clearTxt?.isEnabled =
                if (selectedStartCalendar == null && selectedEndCalendar == null) {
                    !selectedFilterItem.isNullOrEmpty()
                } else {
                    true
                }
        } else {
            clearTxt?.isEnabled = if (
                selectedStartCalendar == null &&
                selectedEndCalendar == null &&
                !isWithOutMaskSelected &&
                !isTempAbnormalSelected) {
                !selectedFilterItem.isNullOrEmpty()
            } else {
                true
            }
        }
    }

    override fun onCalendarSelectDayClick(popupWindow: PopupWindow?, date: Date?) {
        // Ignores the pick once the popup is no longer showing.
        if ((popupWindow != null) && (popupWindow.isShowing)) {
            // Rejects an order-breaking pick with a toast and keeps the popup open: a start after
            // the current end, or an end before the current start. Each check is skipped while the
            // other bound is unset.
            if ((isSelectingStartTime && selectedEndCalendar != null && date != null && date.after(selectedEndCalendar?.time)) ||
                (!isSelectingStartTime && selectedStartCalendar != null && date != null && date.before(selectedStartCalendar?.time))){
                showToast(R.string.end_time_after_start_time)
                return
            }
            popupWindow.dismiss()
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = date
            if (isSelectingStartTime) {
                findViewById<TextView>(R.id.tv_start_time).text = DateTimeUtil.dateToString(date)
                // The start of the picked day, so an end picked on the same day is not before it.
                selectedStartCalendar = DateTimeUtil.dateToCalendar(DateTimeUtil.normalizeDate(date))
                selectedStartCalendar?.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR))
                selectedStartCalendar?.set(Calendar.MONTH, selectedCalendar.get(Calendar.MONTH))
                selectedStartCalendar?.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR))
            } else {
                findViewById<TextView>(R.id.tv_end_time).text = DateTimeUtil.dateToString(date)
                // The end is built from the current moment, so it keeps the present time of day;
                // the picked day's DAY_OF_YEAR, MONTH and YEAR fields are then set onto it.
                val endCalendar = Calendar.getInstance()
                selectedEndCalendar = DateTimeUtil.dateToCalendar(endCalendar.time)
                selectedEndCalendar?.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR))
                selectedEndCalendar?.set(Calendar.MONTH, selectedCalendar.get(Calendar.MONTH))
                selectedEndCalendar?.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR))
            }
            // A new date bound can enable the clear button, so its state is recomputed after every
            // accepted pick.
            updateClearBtnState()
            LogUtil.printDebug("Day", DateTimeUtil.formatFilterDate(DateTimeUtil.dateToString(date)))
        }
    }

}
