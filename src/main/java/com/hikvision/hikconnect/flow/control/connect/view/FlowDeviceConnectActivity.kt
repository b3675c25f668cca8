/*
 * Screen that shows each device's connection state for a flow group, then moves on to the
 * real-time display. Opened from that display, it lists the devices the
 * FlowDeviceConnectInteractor singleton already holds. Otherwise it asks the presenter to connect
 * the group. A listener registered with the interactor refreshes the list and bottom bar on each
 * status change, and once allDone is set it acts on the result. An EventBus subscription reacts
 * when the group is disabled elsewhere.
 */
package com.hikvision.hikconnect.flow.control.connect.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.connect.contract.FlowDeviceConnectContract
import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.connect.presenter.FlowDeviceConnectPresenter
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.flow.control.realtime.view.FlowRealTimeDisplayActivity
import com.hikvision.hikconnect.flow.control.utils.applyScreenDensity
import com.hikvision.hikconnect.flow.control.utils.showPassengerFlowDisabledDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.activity_flow_devices_connect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlowDeviceConnectActivity: BaseActivity(), FlowDeviceConnectContract.View {

    private val mPresenter by lazy { FlowDeviceConnectPresenter(this) }
    private var adapter : FlowDeviceConnectAdapter? = null

    /**
     * Starts equal to fromRealTimeDisplay. A successful connect turns it on, and with it the
     * adapter's edit actions and the bottom bar.
     */
    private var isRealTimeMode = false
    private var fromRealTimeDisplay = false
    /**
     * Set when the user leaves through ignore or after a failed connect. If it stays false on a
     * screen not opened from the real-time display, onDestroy clears the presenter's state.
     */
    private var connectFinished = false
    private var disableDialog : AlertDialog? = null
    private var groupId : String = ""
    //为有效连接的设备添加连接结果监听器
    private val mDeviceConnectListener = object : FlowDeviceConnectEntity.FlowDeviceConnectListener {

        override fun onStatusChanged(isConnected: Boolean) {
            //当所有设备连接完成，需要校验有失败的设备时，校验并自动关闭Activity
            if (FlowDeviceConnectInteractor.getInstance().allDone) {
                onConnectFinish(isConnected)
            }
            updateBottomLayout()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //适配pad
        if (isPad()) applyScreenDensity(this, application)
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        setContentView(R.layout.activity_flow_devices_connect)
        title_bar.setOnBackClickListener()
        title_bar.addTitleText(getString(R.string.flow_c_device_connect))
        bottomLayout.visibility = View.GONE
        connectFailTipsTv.visibility = View.GONE

        fromRealTimeDisplay = intent.getBooleanExtra("fromRealTimeDisplay", false)
        isRealTimeMode = fromRealTimeDisplay
        //设置设备列表适配器
        (deviceListRv.refreshableView as RecyclerView).run {
            adapter = FlowDeviceConnectAdapter().apply {
                // Inside run the receiver is the RecyclerView, so the qualified this stores the
                // same adapter in the activity field that the listener and updateBottomLayout use.
                this@FlowDeviceConnectActivity.adapter = this
                showEditActions = isRealTimeMode
            }
            layoutManager = LinearLayoutManager(context)
        }

        // In real-time mode the interactor's accountId serves as the group id. Otherwise it comes
        // from the FLOW_GROUP_ID extra.
        groupId = if (fromRealTimeDisplay) {
            FlowDeviceConnectInteractor.getInstance().accountId
        } else {
            intent.getStringExtra("FLOW_GROUP_ID")
        }
        //更新底部布局
        updateBottomLayout()

        //当是实时模式时，直接展示设备列表；否则，开始连接
        if (isRealTimeMode) {
            adapter?.setDeviceConnectList(FlowDeviceConnectInteractor.getInstance().devices)
        } else {
            mPresenter.startDeviceConnect(groupId)
        }

        //为有效连接的设备添加连接结果监听器
        FlowDeviceConnectInteractor.getInstance().addDeviceConnectListener(mDeviceConnectListener)
        //监听连接失败后认真相应动作
        ignoreTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Set before leaving so onDestroy keeps the presenter's state. Only a screen
                // opened during setup starts FlowRealTimeDisplayActivity; one opened from that
                // display simply finishes back to it.
                connectFinished = true
                if (!isFinishing) {
                    if (!fromRealTimeDisplay) {
                        val intent = Intent(this@FlowDeviceConnectActivity, FlowRealTimeDisplayActivity::class.java)
                        intent.putExtra("FLOW_GROUP_ID", groupId)
                        startActivity(intent)
                    }
                    finish()
                }
            }
        })
        retryTv.setOnClickListener {
            mPresenter.retryStartDeviceConnect()
        }
        // Registered last, and removed first in onDestroy.
        EventBus.getDefault().register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDisable(event: DisableFlowGroupEvent) {
        LogUtil.debug("FlowDeviceConnectActivity", "客流统计功能禁用消息事件,event.isEnable = " + event.isEnable + ",event.flowGroupId = " + event.flowGroupId + ",")
        // The enabled state is stored for every event. The dialog appears only for this screen's
        // group, and only if one is not already showing.
        FlowGroupService.setGroupEnabled(event.isEnable, event.flowGroupId)
        //在相应的界面弹窗
        if (!event.isEnable) {
            if (groupId == event.flowGroupId && !(disableDialog?.isShowing == true)) {
                disableDialog = showPassengerFlowDisabledDialog(this)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        FlowDeviceConnectInteractor.getInstance().removeDeviceConnectListener(mDeviceConnectListener)
        if (!fromRealTimeDisplay && !connectFinished) {
            mPresenter.clearState()
        }
        super.onDestroy()
    }

    override fun showDevices(devices: List<FlowDeviceConnectEntity>) {
        adapter?.setDeviceConnectList(devices)
        // Connecting starts through the retry path once the list is in the adapter.
        mPresenter.retryStartDeviceConnect()
    }

    private fun updateBottomLayout() {
        if (isRealTimeMode) {
            bottomLayout.visibility = View.VISIBLE
            connectFailTipsTv.visibility = View.VISIBLE
            // Until the interactor reports all devices done, the bottom actions stay disabled and
            // dimmed to 0.4 alpha.
            if (FlowDeviceConnectInteractor.getInstance().allDone) {
                bottomLayout.isEnabled = true
                bottomLayout.alpha = 1f
            } else {
                bottomLayout.isEnabled = false
                bottomLayout.alpha = 0.4f
            }
        } else {
            bottomLayout.visibility = View.GONE
            connectFailTipsTv.visibility = View.GONE
        }
    }

    private fun onConnectFinish(result: Boolean) {
        // Success keeps the screen open and switches it to real-time mode. Failure clicks ignore
        // after 100 ms, which opens the real-time display when needed and finishes the screen.
        if (result) {
            if (!isRealTimeMode) {
                isRealTimeMode = true
                adapter?.showEditActions = isRealTimeMode
            }
        } else {
            // 跳转到实时显示界面
            connectFinished = true
            deviceListRv.postDelayed(object : Runnable {
                override fun run() {
                    ignoreTv.performClick()
                }
            }, 100)
        }
    }

    companion object
}
