/*
 * Shows a live passenger count screen for one flow group, whose id arrives in the intent. A
 * presenter, built lazily with this activity as its view, drives the contract callbacks that fill
 * two rows of seven digit views (ones place first) and toggle the connection warning, the state
 * text and the title bar. An EventBus subscription lives from onCreate to onDestroy. It records
 * group enable changes, and when the shown group is disabled it either finishes a stopped screen
 * or shows one disabled dialog, which freezes count updates. Configured texts are reloaded when
 * the edit screen returns OK.
 */
package com.hikvision.hikconnect.flow.control.realtime.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.connect.view.FlowDeviceConnectActivity
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.flow.control.realtime.contract.FlowRealTimeDisplayContract
import com.hikvision.hikconnect.flow.control.realtime.presenter.FlowRealTimeDisplayPresenter
import com.hikvision.hikconnect.flow.control.share.FlowConfigurePreference
import com.hikvision.hikconnect.flow.control.utils.applyScreenDensity
import com.hikvision.hikconnect.flow.control.utils.copyDensity
import com.hikvision.hikconnect.flow.control.utils.showPassengerFlowDisabledDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent
import com.hikvision.hikconnect.sdk.util.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * className: FlowRealTimeDisplayActivity
 * describe: 客流实时显示界面activity
 */
class FlowRealTimeDisplayActivity : BaseActivity(), View.OnClickListener,
    FlowRealTimeDisplayContract.View {

    /**
     * Empty until onCreate reads the FLOW_GROUP_ID extra. It is then sent to the presenter on each
     * resume, compared with disable events and forwarded to the edit screen.
     */
    private var mCurrentGroupId = ""
    /**
     * Holds the last disabled dialog. While it is showing, showPeopleCount skips updates and
     * onEventDisable does not open a second one.
     */
    private var mAlertDialog: AlertDialog? = null

    /**
     * 已进入人数的view列表
     */
    private val mEnteredNumViews: MutableList<TextView> = ArrayList()

    /**
     * 可进入人数的view列表
     */
    private val mAvailableEnterNumViews: MutableList<TextView> = ArrayList()

    /**
     * 实时统计显示的presenter
     */
    private val mPresenter: FlowRealTimeDisplayPresenter by lazy {
        // First used in onResume, by which time onCreate has filled both digit lists.
        FlowRealTimeDisplayPresenter(this@FlowRealTimeDisplayActivity)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On pads the density is adjusted before setContentView, so the layout is inflated after
        // it. onDestroy calls copyDensity under the same check.
        if (isPad()) {
            applyScreenDensity(this, application)
        }
        setContentView(R.layout.activity_flow_real_time_display)

        mCurrentGroupId = intent.getStringExtra("FLOW_GROUP_ID")
        LogUtil.debug(TAG, "mCurrentGroupId = $mCurrentGroupId")
        // Order matters: index 0 must be the ones place and index 6 the millions place, because
        // bindDigitViews writes the string's last character into index 0.
        mEnteredNumViews.add(findViewById(R.id.entered_num_one))
        mEnteredNumViews.add(findViewById(R.id.entered_num_ten))
        mEnteredNumViews.add(findViewById(R.id.entered_num_hundred))
        mEnteredNumViews.add(findViewById(R.id.entered_num_thousand))
        mEnteredNumViews.add(findViewById(R.id.entered_num_ten_thousand))
        mEnteredNumViews.add(findViewById(R.id.entered_num_hundred_thousand))
        mEnteredNumViews.add(findViewById(R.id.entered_num_million))

        // Same place order as the entered row.
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_one))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_ten))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_hundred))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_thousand))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_ten_thousand))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_hundred_thousand))
        mAvailableEnterNumViews.add(findViewById(R.id.available_enter_num_million))

        findViewById<TextView>(R.id.display_back).setOnClickListener(this)
        findViewById<TextView>(R.id.display_show_title_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.display_show_title_warning_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.display_edit_img).setOnClickListener(this)
        // Registration lasts until onDestroy, so disable events also arrive while the screen is
        // stopped, which is why onEventDisable checks the lifecycle state.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        //设置沉浸式状态栏
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Runs on every resume, so coming back from the edit or connect screens reloads data for
        // the same group id.
        mPresenter.initData(mCurrentGroupId)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        if (isPad()) {
            copyDensity(this, application)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDisable(event: DisableFlowGroupEvent) {
        LogUtil.debug(
            TAG, ("客流统计功能禁用消息事件,event.isEnable = " + event.isEnable + ",event.flowGroupId = "
                    + event.flowGroupId + ","))
        // The enabled flag is stored for every group id received, not only for the group shown
        // here.
        FlowGroupService.setGroupEnabled(event.isEnable, event.flowGroupId)
        // 关闭统计功能的时候弹窗提示
        if (!event.isEnable && mCurrentGroupId == event.flowGroupId) {
            // CREATED here means the activity is stopped and not visible, so it finishes and
            // returns without showing the dialog.
            if (lifecycle.currentState == Lifecycle.State.CREATED) {
                // 当前页面处于不交互状态的话立刻结束该activity
                finish()
                return
            }
            // 如果当前已经展示dialog则直接返回
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {
                return
            }
            // Kept so later calls can check whether it is still showing.
            mAlertDialog = showPassengerFlowDisabledDialog(this)
        }
    }

    override fun clearDisplay() {
        // Only the back view's text is cleared. The digit rows are left as they are.
        findViewById<TextView>(R.id.display_back).text = ""
    }

    override fun setWarningVisible(show: Boolean) {
        // Selected state marks that no places are left; updateConfigTexts reads this flag to
        // choose between the exception and description texts, so it must be set first.
        findViewById<View>(R.id.display_state_img).isSelected = !show
        findViewById<View>(R.id.display_state_tv).isSelected = !show
        updateConfigTexts()
    }

    override fun showPeopleCount(enterCount: Int, availableEnterCount: Int) {
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            return  //如果当前显示禁用的弹窗的话，不更新已进入、可进入的人数
        }
        // bindDigitViews returns only the real digit views. The zero padding therefore keeps its
        // patch color, while the digits get the normal color.
        bindDigitViews(mEnteredNumViews, enterCount).forEach {
            it.setTextColor(
                ContextCompat.getColor(
                    this@FlowRealTimeDisplayActivity,
                    R.color.flow_c_normal_enter_num_txt
                )
            )
        }
        val availableViews = bindDigitViews(mAvailableEnterNumViews, availableEnterCount)
        // A count of 0 becomes the string "0", so the returned list holds one view, the ones
        // place, and only that view gets the no-available color.
        if (availableEnterCount == 0) {
            availableViews[0].setTextColor(
                ContextCompat.getColor(
                    this@FlowRealTimeDisplayActivity,
                    R.color.flow_c_no_available_enter_num_txt
                )
            )
        } else {
            availableViews.forEach {
                it.setTextColor(
                    ContextCompat.getColor(
                        this@FlowRealTimeDisplayActivity,
                        R.color.flow_c_available_enter_num_txt
                    )
                )
            }
        }
    }

    override fun setDeviceDisconnected(disconnect: Boolean) {
        // While this icon is visible, a click on the title also opens the connect screen.
        findViewById<ImageView>(R.id.display_show_title_warning_img).visibility =
            if (disconnect) View.VISIBLE else View.GONE
    }

    override fun hideTitle() {
        findViewById<RelativeLayout>(R.id.display_operating_title_layout).visibility = View.GONE
    }

    /**
     * Each branch matches the clicked view by identity against a fresh findViewById lookup.
     */
    override fun onClick(v: View?) {
        when {
            v === findViewById<TextView>(R.id.display_back) -> {
                // The presenter's class-level interactor is released before the screen leaves
                // through the back view.
                FlowRealTimeDisplayPresenter.releaseInteractor()
                finish()
            }
            v === findViewById<TextView>(R.id.display_show_title_tv) -> {
                //如果好没连接的告警位显示的话，点击title的时候跳转到连接页面
                if (findViewById<ImageView>(R.id.display_show_title_warning_img).visibility == View.VISIBLE) {
                    startDeviceConnectActivity()
                }
            }
            v === findViewById<ImageView>(R.id.display_show_title_warning_img) -> {
                startDeviceConnectActivity()
            }
            v === findViewById<ImageView>(R.id.display_edit_img) -> {
                //打开编辑界面
                val intent = Intent(this, FlowRealTimeDisplayEditActivity::class.java)
                intent.putExtra("FLOW_GROUP_ID", mCurrentGroupId)
                // The request code lets onActivityResult refresh the texts only for an OK result
                // from this edit screen.
                startActivityForResult(intent, REQUEST_FOR_FLOW_EDIT_TEXT)
            }
        }
    }

    /**
     * Each ACTION_DOWN toggles the title bar. Hiding it cancels the presenter's timer if one
     * exists, and showing it starts the timer again. The event is still passed on to the base
     * class.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (findViewById<RelativeLayout>(R.id.display_operating_title_layout).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.display_operating_title_layout).visibility =
                    View.GONE
                mPresenter.titleShowTimer?.cancel()
            } else {
                findViewById<RelativeLayout>(R.id.display_operating_title_layout).visibility =
                    View.VISIBLE
                mPresenter.startTitleShowTimer()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FOR_FLOW_EDIT_TEXT && resultCode == Activity.RESULT_OK) {
            updateConfigTexts()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun startDeviceConnectActivity() {
        val intent = Intent(this, FlowDeviceConnectActivity::class.java)
        // The connect screen is started without a request code, so no result comes back here.
        intent.putExtra("fromRealTimeDisplay", true)
        startActivity(intent)
    }

    /**
     * 将人数数字(enterCount),显示到预订义的view列表(resourceViews)中
     */
    private fun bindDigitViews(resourceViews: List<TextView>, enterCount: Int): List<TextView> {
        // Digits are written right to left: view i gets the i-th character from the end. Fewer
        // than four digits are padded to four places. Example: 42 in seven views sets view 0 to 2
        // and view 1 to 4, pads views 2 and 3 with 0 in the patch color, hides views 4 to 6, and
        // returns only views 0 and 1.
        val result: MutableList<TextView> = ArrayList()
        val numbers = enterCount.toString()
        var digitNum: Int =
            if (numbers.length > resourceViews.size) resourceViews.size else numbers.length
        if (digitNum < 4) {
            var i = 0
            while (i < digitNum) {
                resourceViews[i].visibility = View.VISIBLE
                resourceViews[i].text = numbers[digitNum - 1 - i].toString()
                result.add(resourceViews[i])
                i++
            }
            // Pads from the first unused place up to index 3. The break stops at 3 instead of
            // incrementing to 4, which would make the loop test read past the padded range.
            while (digitNum <= 3) {
                resourceViews[digitNum].visibility = View.VISIBLE
                resourceViews[digitNum].text = "0"
                resourceViews[digitNum].setTextColor(
                    ContextCompat.getColor(
                        this@FlowRealTimeDisplayActivity,
                        R.color.flow_c_patch_position_txt
                    )
                )
                if (digitNum == 3) {
                    break
                }
                digitNum++
            }
            i = resourceViews.size
            // Places above the four shown ones are hidden.
            for (j in 4 until i) {
                resourceViews[j].visibility = View.GONE
            }
        } else {
            // With four or more digits, each digit gets a view and the places above the top digit
            // are hidden. Example: 12345 fills views 0 to 4 with 5, 4, 3, 2, 1 and hides views 5
            // and 6.
            var i = 0
            while (i < digitNum) {
                resourceViews[i].visibility = View.VISIBLE
                resourceViews[i].text = numbers[digitNum - 1 - i].toString()
                result.add(resourceViews[i])
                i++
            }
            i = resourceViews.size
            for (j in digitNum until i) {
                resourceViews[j].visibility = View.GONE
            }
        }
        return result
    }

    private fun updateConfigTexts() {
        // All four texts are read from the FlowConfigurePreference singleton on each call, so
        // changes saved by the edit screen show after its OK result.
        val description = FlowConfigurePreference.getInstance().description
        val exception = FlowConfigurePreference.getInstance().exception
        // Selected means no places are left (the presenter passes rest != 0 to setWarningVisible,
        // which selects on false), so the exception text is chosen for that state.
        if (findViewById<View>(R.id.display_state_tv).isSelected) {
            findViewById<TextView>(R.id.display_state_tv).text = exception
        } else {
            findViewById<TextView>(R.id.display_state_tv).text = description
        }
        val titleOne = FlowConfigurePreference.getInstance().titleOne
        val titleTwo = FlowConfigurePreference.getInstance().titleTwo
        // The two row titles are set whichever state is selected.
        findViewById<TextView>(R.id.entered_people_title_tv).text = titleOne
        findViewById<TextView>(R.id.available_enter_people_title_tv).text = titleTwo
    }

    companion object {
        /**
         * Used only to match the edit screen's result in onActivityResult.
         */
        private const val REQUEST_FOR_FLOW_EDIT_TEXT = 100
        private const val TAG = "FlowRealTimeDisplayActivity"
    }
}
