/*
 * Shows the zone test screen: a snapping pager of test items, one start/stop button and a
 * countdown while a test runs. The presenter loads items into showItems and calls onTestStarted
 * with a duration once a test begins. A one-second CountDownTimer then polls the presenter for
 * progress, and either onStatusChanged or the timer's end returns the screen to idle through
 * resetTestState. A remainingSeconds value above 0 is the shared sign that a test is running: it
 * turns the button into stop and makes back navigation ask first.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.AsyncAddStatus
import com.hikvision.hikconnect.axiom2.constant.TestOperationEnum
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestItem
import com.hikvision.hikconnect.axiom2.widget.CustomIndicator
import com.hikvision.hikconnect.axiom2.widget.LinearLayoutManagerForScrollable
import com.hikvision.hikconnect.axiom2.widget.RecyclerViewPagerChangeListener
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * 防区测试界面
 */
class ZoneTestModActivity : BaseActivity(), ZoneTestAdapter.ScrollPageListener,
    ZoneTestModContract.View, RecyclerViewPagerChangeListener.OnPageChangeListener {

    /**
     * Built in onCreate and used by the click handler, the dialog and every timer tick, so it must
     * exist before any of them run.
     */
    private lateinit var presenter: ZoneTestModPresenter
    private val items: ArrayList<ZoneTestItem> = arrayListOf()
    private var adapter: ZoneTestAdapter? = null
    private var pageChangeListener: RecyclerViewPagerChangeListener? = null
    private var layoutManager: LinearLayoutManagerForScrollable? = null

    /**
     * The item on the current page, set by onPageSelected; its test mode decides the module sent
     * when a test starts.
     */
    private var selectedItem: ZoneTestItem? = null

    /**
     * 测试的倒计时
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Seconds left in the running test, 0 when idle; any value above 0 counts as a test in
     * progress.
     */
    private var remainingSeconds = 0L
    /**
     * 检测到状态改变
     */
    private var statusReported: Boolean = false

    companion object {

        /**
         * 启动一个防区测试界面
         */
        fun start(context: BaseActivity, zoneId: Int?, deviceType: String?) {
            val intent = Intent(context, ZoneTestModActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", zoneId)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", deviceType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_test_mod_axiom2_component)
        // A missing zone id falls back to 0, and the device type string is mapped to a
        // DetectorType for the presenter.
        val zoneId = intent.getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 0)
        val deviceType = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE")
        presenter = ZoneTestModPresenter(this, this, zoneId, DetectorType.getDetectorType(deviceType))
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.detection_zone_test_label)
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener {
            exitOrConfirm()
        }
        // Scrolling starts enabled; onTestStarted and resetTestState switch it to lock the pager
        // while a test runs.
        layoutManager = LinearLayoutManagerForScrollable(this)
        layoutManager!!.scrollEnabled = true
        findViewById<RecyclerView>(R.id.rv_test).layoutManager = this.layoutManager
        // The same snap helper is passed to the page-change listener so it can report which page
        // the snap settled on.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.rv_test))
        pageChangeListener = RecyclerViewPagerChangeListener(snapHelper, this)
        findViewById<RecyclerView>(R.id.rv_test).addOnScrollListener(
            pageChangeListener!!
        )
        // While a countdown runs, the button only asks the presenter to stop; otherwise it builds
        // and sends a start request.
        findViewById<TextView>(R.id.tv_operate).setOnClickListener {
            if (remainingSeconds > 0) {
                presenter.stopTest()
                return@setOnClickListener
            }
            // The module stays null unless the selected item supports modules, so such items send
            // a start request with no module.
            var module: String? = null
            if (selectedItem?.supportModule == true) {
                module = selectedItem?.testMod?.testType?.value
            }
            val param = DetectionZoneReq()
            param.detection = DetectionZoneReq.DetectionZone().apply {
                operation = TestOperationEnum.start.name
                this.module = module
            }
            presenter.startTest(param)
        }

        // 查询防区分组是否支持测试
        presenter.getDetectorTestCap()
    }

    override fun onBackPressed() {
        exitOrConfirm()
    }

    /**
     * Cancelling the timer stops onTick from polling the presenter after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * When idle this closes the screen at once; during a test it asks first, and on confirm sets
     * presenter.finishPending before stopTest instead of calling finish here.
     */
    private fun exitOrConfirm() {
        if (remainingSeconds > 0) {
            AlertDialog.Builder(this)
                .setTitle(R.string.hc_btn_ensure)
                .setMessage(R.string.stop_zone_test_confirm)
                .setPositiveButton(
                    R.string.hc_public_confirm
                ) { _, _ ->
                    presenter.finishPending = true
                    presenter.stopTest()
                }
                .setNegativeButton(
                    R.string.hc_public_cancel,
                    null
                )
                .create().show()
            return
        }
        finish()
    }

    /**
     * Shows the indicator and mode label only for more than one item. The adapter is created on
     * the first call and only notified after that. The list must not be empty, since the method
     * ends by selecting page 0.
     */
    override fun showItems(list: List<ZoneTestItem>) {
        items.clear()
        items.addAll(list)
        if (list.size > 1) {
            findViewById<CustomIndicator>(R.id.indicator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_test_mod).visibility = View.VISIBLE
            findViewById<CustomIndicator>(R.id.indicator).setCount(list.size)
        } else {
            findViewById<CustomIndicator>(R.id.indicator).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_test_mod).visibility = View.INVISIBLE
        }
        if (adapter == null) {
            adapter = ZoneTestAdapter(list, this, this)
            findViewById<RecyclerView>(R.id.rv_test).adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
        onPageSelected(0)
    }

    /**
     * Enters testing mode: hides the paging controls, stops every item and the layout manager from
     * scrolling, and counts down in one-second ticks; for example 90 seconds shows 01:30 before
     * the first tick.
     */
    override fun onTestStarted(seconds: Int) {
        findViewById<CustomIndicator>(R.id.indicator).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_test_mod).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.testingLl).visibility = View.VISIBLE
        items.forEach {
            it.scrollable = false
        }
        adapter?.notifyDataSetChanged()
        this.layoutManager?.scrollEnabled = false
        remainingSeconds = seconds.toLong()
        // Cleared for each run so a status from an earlier test does not change how this timer's
        // onFinish behaves.
        statusReported = false
        findViewById<TextView>(R.id.tv_operate).setText(R.string.realplay_stop)
        updateRemainingTimeViews()
        countDownTimer =
            object : CountDownTimer(remainingSeconds * 1000, 1000) {
                // Runs only if the countdown reaches zero before anything resets it; the failure
                // toast appears only if some status was reported, and the screen then returns to
                // idle.
                override fun onFinish() {
                    if (statusReported) {
                        showToastRes(R.string.ax2_test_failed)
                    }
                    resetTestState()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The division rounds up, so 4500 ms left shows as 5 seconds. The value stays
                    // above 0 until onFinish runs.
                    remainingSeconds = (millisUntilFinished + 999) / 1000
                    updateRemainingTimeViews()
                    presenter.let {
                        // 上次查询未返回或距上次查询不足2秒时跳过
                        if (it.detectionState == 1 || (it.detectionState == 2 && SystemClock.elapsedRealtime() - it.lastProgressTime < 2000)) {
                            return
                        }
                        // Marking the query as in flight before the call keeps later ticks from
                        // starting another one until detectionState changes.
                        it.detectionState = 1
                        it.getDetectionProgress()
                    }
                }
            }
        countDownTimer?.start()
    }

    /**
     * Splits remainingSeconds into zero-padded minutes and seconds, e.g. 125 becomes 02 and 05;
     * minutes are not capped at 59.
     */
    private fun updateRemainingTimeViews() {
        val minute = remainingSeconds / 60
        val second = remainingSeconds % 60
        findViewById<TextView>(R.id.testRemainingTimeMinuteTv).text =
            String.format("%02d", minute)
        findViewById<TextView>(R.id.testRemainingTimeSecondTv).text =
            String.format("%02d", second)
    }

    /**
     * Setting remainingSeconds to 0 makes the button start a test again and lets back exit
     * directly; controls, scrolling and the button text are restored, and the timer is cancelled
     * so no more ticks poll.
     */
    override fun resetTestState() {
        remainingSeconds = 0
        findViewById<LinearLayout>(R.id.testingLl).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_detection_progress).setText(R.string.zone_test_test_alert)
        if (items.size > 1) {
            findViewById<CustomIndicator>(R.id.indicator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_test_mod).visibility = View.VISIBLE
        } else {
            findViewById<CustomIndicator>(R.id.indicator).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_test_mod).visibility = View.INVISIBLE
        }
        items.forEach {
            it.scrollable = true
        }
        adapter?.notifyDataSetChanged()
        this.layoutManager?.scrollEnabled = true
        findViewById<TextView>(R.id.tv_operate).setText(R.string.zone_test_start)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Every call marks a status as reported. Processing only updates the hint and keeps the test
     * running. Success and failed end the test, and the failed toast shows only while time
     * remains. Any other value, null included, is ignored.
     */
    override fun onStatusChanged(status: String?) {
        statusReported = true
        when (status) {
            AsyncAddStatus.processing.name -> {
                findViewById<TextView>(R.id.tv_detection_progress).setText(R.string.ax2_trigger_detector)
                return
            }
            AsyncAddStatus.success.name   -> {
                showToastRes(R.string.ax2_test_detector_success)
            }
            AsyncAddStatus.failed.name    -> {
                if (remainingSeconds > 0) {
                    showToastRes(R.string.ax2_test_failed)
                }
            }
            else                          -> return
        }
        resetTestState()
    }

    override fun onPageSelected(position: Int) {
        // The position must index into items; the mode label changes only when the item has a test
        // mode resource.
        selectedItem = items[position]
        findViewById<CustomIndicator>(R.id.indicator).setPosition(position)
        selectedItem?.testMod?.textModResId?.let {
            findViewById<TextView>(R.id.tv_test_mod).setText(it)
        }
    }

    /**
     * Called from the adapter: it stores the target in the page-change listener and selects the
     * page itself, then jumps the list there.
     */
    override fun scrollToPage(position: Int) {
        pageChangeListener?.lastPosition = position
        onPageSelected(position)
        findViewById<RecyclerView>(R.id.rv_test).scrollToPosition(position)
    }
}
