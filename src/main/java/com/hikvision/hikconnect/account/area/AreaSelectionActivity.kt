/*
 * Shows a searchable list of areas and lets the user pick one, then either returns the pick to the
 * caller or passes it to the presenter to switch or bind the area. onCreate reads the launch
 * extras, and the integer requestCode then drives behaviour throughout: whether the adapter is
 * multi, whether a confirm button exists, and what confirming does. showAreaList, finishWithResult
 * and showError are the AreaSelectionContract.View callbacks that fill the list, finish the screen
 * and report errors. Search mode is state shared by the search field, cancel text, shadow overlay,
 * title bar, sidebar and adapter, and filterAreas and exitSearchMode keep their visibilities in
 * step.
 */
package com.hikvision.hikconnect.account.area

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.eventbus.AreaChangeEvent
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.area_selection_activity.*
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.ArrayList

@Route(path = "/account/areaSelection")
class AreaSelectionActivity : BaseActivity(), AreaSelectionContract.View {

    // RequestCode  用来标记不同的场景
    private var requestCode = 4097
    // 参数 是否需要隐藏返回键
    private var isForce: Boolean = false
    // 选择的区域
    private var selectedItem: AreaItem? = null
    // 标记 区域选择完成后是否需要重新加载启动页
    private var needReloading = false
    // 区域列表数据
    private var areaList: List<AreaItem>? = null
    // 适配器
    lateinit var mAdapter: AreaListAdapter
    /**
     * Only created when isForce is false, so a forced screen has neither a back button nor working
     * back navigation.
     */
    private var backButton: Button? = null
    /**
     * Stays null for request codes outside the list checked in onCreate, such as 4098, so every
     * use goes through a safe call.
     */
    private var confirmButton: Button? = null
    private var nextRouter: String? = null
    /**
     * Holds -1 when the extra is absent; it is compared with item ids to preselect a row and, for
     * 4105, to decide whether a switch is needed.
     */
    private var currentId: Int = -1

    /**
     * Built on first use, which is the getAreaList call at the end of onCreate, and given this
     * activity as its view.
     */
    private val presenter by lazy {
        AreaSelectionPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.area_selection_activity)
        ARouter.getInstance().inject(this)
        //获取进入方式
        requestCode = intent.getIntExtra("requestCode", 4097)
        isForce = intent.getBooleanExtra(keyIsForce, false)
        nextRouter = intent.getStringExtra(keyNextRouter)
        currentId = intent.getIntExtra(keyCurrentId, -1)
        needReloading = intent.getBooleanExtra(keyNeedReloading, false)

        mAdapter = AreaListAdapter(this)
        // Four codes turn on isMulti; 4097 and 4101 leave it false.
        mAdapter.isMulti = requestCode == 4098
                || requestCode == 4104
                || requestCode == 4100
                || requestCode == 4105

        if (requestCode == 4098) {
            // 不显示列表底部
            mAdapter.showFooter = false
        }

        area_list.layoutManager = LinearLayoutManager(this)
        area_list.adapter = mAdapter
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        area_list.addItemDecoration(dividerItemDecoration)
        area_select_sidebar.setTextView(index_text)
        area_select_sidebar.setListView(area_list)
        if (!isForce) {
            backButton = title_bar.addBackButtonFinish()
        }
        // 4098 is left out because a tap in that mode returns the item at once, without a confirm
        // step.
        if (requestCode == 4097
            || requestCode == 4100
            || requestCode == 4105
            || requestCode == 4101
            || requestCode == 4104) {
            confirmButton = title_bar.addRightButton(R.drawable.title_confirm, object:View.OnClickListener {
                override fun onClick(v: View) {
                    handleConfirm()
                }
            })
            // Disabled until a selection exists; the click listener and showAreaList re-enable it.
            confirmButton?.isEnabled = false
        }

        mAdapter.onItemClickListener = object : AreaListAdapter.OnItemClickListener {

            override fun onItemClick(item: AreaItem) {
                // Returns the tapped item straight away without touching selectedItem or the
                // adapter selection.
                if (requestCode == 4098) {

                    val intent = Intent()
                    intent.putExtra("key_current_areaitem", item)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    return
                }
                // In search mode a tap always selects; outside it, tapping the already selected
                // row clears the selection, so the same item toggles on and off.
                if (mAdapter.isInSearchMode) {
                    selectedItem = item
                    mAdapter.setSelected(item)
                    exitSearchMode(item)
                } else {
                    if (selectedItem != null && selectedItem!!.id == item.id) {
                        mAdapter.setSelected(null)
                        selectedItem = null
                    } else {
                        selectedItem = item
                        mAdapter.setSelected(item)
                    }
                }
                confirmButton?.isEnabled = selectedItem != null
            }
        }
        cancel_tv.setOnClickListener {
            exitSearchMode()
        }
        search_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val filterData = s.toString().trim()
                filterAreas(filterData)
            }

        })
        // cancel_tv must become visible before filterAreas runs, because filterAreas shows the
        // shadow only when the query is empty and cancel_tv is visible.
        search_et.setOnClickListener {
            cancel_tv.visibility=View.VISIBLE
            val filterData = search_et.text.toString().trim()
            filterAreas(filterData)
            search_et.isFocusableInTouchMode = true
            search_et.requestFocus()
            search_et.requestFocusFromTouch()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
            imm as InputMethodManager
            imm.showSoftInput(search_et, 0)
            title_bar.visibility = View.GONE
            mAdapter.setSearchMode(true)
        }
        area_shadow.setOnClickListener {
            exitSearchMode()
        }

        presenter.getAreaList()
    }

    /**
     * Only the first vararg item is used. Cancel and shadow taps pass none, so they just leave
     * search mode without scrolling.
     */
    private fun exitSearchMode(vararg items: AreaItem) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
        imm as InputMethodManager
        imm.hideSoftInputFromWindow(search_et.windowToken, 0)
        // setText fires afterTextChanged, so filterAreas("") runs here while cancel_tv is still
        // visible and shows the shadow and the full list; the next lines then hide the shadow and
        // restore the sidebar, so this order matters.
        search_et.setText("")
        search_et.isFocusableInTouchMode = false
        cancel_tv.visibility = View.GONE
        area_shadow.visibility = View.GONE
        area_select_sidebar.visibility = View.VISIBLE
        title_bar.visibility = View.VISIBLE
        mAdapter.setSearchMode(false)
        mAdapter.filterData = null
        // If the list has not loaded yet, there is nothing to scroll to.
        val areaList = areaList ?: return
        if (areaList.isNotEmpty() && items.isNotEmpty()) {
            for (index in areaList.indices) {
                val item = areaList[index]
                if (items[0].id == item.id) {
                    confirmButton?.isEnabled = true
                    scrollToPosition(index)
                    break
                }
            }
        }
    }

    /**
     * 过滤显示的数据
     */
    private fun filterAreas(filterData: String?) {
        // The adapter receives the raw query, and items are filtered here.
        mAdapter.filterData = filterData

        val items = ArrayList<AreaItem>()

        val areaList = areaList
        if (areaList != null && areaList.isNotEmpty()) {
            for (areaItem in areaList) {
                val name = areaItem.name
                // The name test is case-insensitive, for example "can" matches "Canada". The phone
                // code test is a plain substring test, so "86" matches a code containing 86. The
                // else branch means an item is added once even when both match.
                if (name.toLowerCase().contains(filterData!!.toLowerCase())) {
                    items.add(areaItem)
                } else {
                    val telephoneCode = areaItem.telephoneCode
                    if (telephoneCode.contains(filterData)) {
                        items.add(areaItem)
                    }
                }
            }
        } else {
            areaList?.let { items.addAll(it) }
        }

        // A non-empty query hides the sidebar, and an empty query shows it.
        if (TextUtils.isEmpty(filterData)) {
            area_select_sidebar.visibility = View.VISIBLE
        } else {
            area_select_sidebar.visibility = View.GONE
        }

        // With no match, the "no result" text replaces both the list and the empty layout. The
        // adapter keeps its previous data because setData is skipped.
        if (items.size == 0) {
            no_result_tv.visibility = View.VISIBLE
            area_empty_ll.visibility = View.GONE
            area_list.visibility = View.GONE
            area_select_sidebar.visibility = View.GONE
        } else {//展示正常列表
            mAdapter.setData(items)
            area_empty_ll.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_list.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(filterData) && cancel_tv.visibility == View.VISIBLE) {
            area_shadow.visibility = View.VISIBLE
        } else {
            area_shadow.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        if (!isForce)
            super.onBackPressed()
    }

    private fun handleConfirm() {
        // Does nothing without a selection.
        val selectedItem = selectedItem ?: return
        when(requestCode){
            4100 -> {
                presenter.switchArea(selectedItem)
            }
            4101 -> {
                presenter.bindAccountArea(selectedItem)
            }
            4105->{
                // When the chosen area equals currentId, no switch is made and the activity opens
                // nextRouter with the original extras. If nextRouter is null, nothing happens and
                // the screen stays open.
                if (selectedItem.id != currentId){
                    presenter.switchArea(selectedItem)
                }else{
                    val router = nextRouter
                    if (router!=null){
                        ARouter.getInstance().build(router).with(intent.extras).navigation()
                        finish()
                    }
                }
            }
            else -> {
                // Codes 4097 and 4104 end here and return the item to the caller.
                val intent = Intent()
                intent.putExtra("key_current_areaitem", selectedItem as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        area_list.scrollToPosition(position)
        val layoutManager = area_list.layoutManager
        layoutManager as LinearLayoutManager
        // scrollToPositionWithOffset with offset 0 aligns the row's top with the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun showAreaList(areaList: List<AreaItem>) {
        // Reset first so the button is enabled only if currentId matches an item in this list.
        confirmButton?.isEnabled = false
        this.areaList = areaList

        // The labeled run lets return@traversal stop the whole forEachIndexed at the first match,
        // whereas return@forEachIndexed would only skip one element. With currentId -1 and no
        // matching id, nothing is preselected by this loop.
        run traversal@{
            areaList.forEachIndexed { index, item ->
                if (currentId == item.id) {
                    selectedItem = item
                    confirmButton?.isEnabled = true
                    scrollToPosition(index)
                    return@traversal
                }
            }
        }
        // The selection is passed to the adapter before the data.
        mAdapter.setSelected(this.selectedItem)
        mAdapter.setData(areaList)

        // An empty list shows area_empty_ll instead of no_result_tv, so an empty load looks
        // different from a search with no match.
        if (areaList.isNotEmpty()){
            area_shadow.visibility = View.GONE
            area_empty_ll.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_list.visibility = View.VISIBLE
            area_select_sidebar.visibility = View.VISIBLE
        }else{
            area_shadow.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_empty_ll.visibility = View.VISIBLE
            area_list.visibility = View.GONE
            area_select_sidebar.visibility = View.GONE
        }

    }

    /**
     * The cloud clients are rebuilt for the new area before any navigation below.
     */
    override fun finishWithResult() {
        // Clients built for the old area's address are dropped, so the next requests go to the
        // new area's server.
        RetrofitFactory.clearCache()
        // The loading route is started before ActivityStack clears the stack, and this activity
        // finishes in every branch at the end.
        if (needReloading) {
            // 区域变化后，需要重新加载一次启动页
            ARouter.getInstance().build("/main/loading").navigation(this)
            ActivityStack.getInstance().finishAll()
        } else if (4105 == requestCode && nextRouter != null) {
            ARouter.getInstance().build(nextRouter).with(intent.extras).navigation()
            // The event carries the name and phone code read back from AreaDomainManager, not from
            // selectedItem. No result is set in this branch.
            EventBus.getDefault().post(AreaChangeEvent(AreaDomainManager.getAreaName2(), AreaDomainManager.getTelephoneCode()))
        } else {
            val intent = Intent()
            intent.putExtra("key_current_areaitem", selectedItem)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    override fun showError(errorCode: Int) {
        when (errorCode) {
            99991 -> {
                showToast(R.string.account_area_failed_network)
            }
            99999 -> {
                showToast(R.string.account_area_failed_server)
            }
            // This code finishes with RESULT_OK but no "key_current_areaitem" extra, so callers
            // that read the item get none.
            1101103 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {
                // Any other code is passed as the format argument of the retry message.
                showToast(R.string.account_area_failed_retry, errorCode)
            }
        }
    }

    companion object {
        // 标记 区域选择完成后是否需要重新加载启动页
        val keyNeedReloading = "KEY_NEED_RELOADING"
        // 参数 是否需要隐藏返回键
        @JvmField
        val keyIsForce = "KEY_IS_FORCE"

        @JvmField
        val keyNextRouter = "nextRouter"

        @JvmField
        val keyCurrentId = "key_current_id"

    }
}
