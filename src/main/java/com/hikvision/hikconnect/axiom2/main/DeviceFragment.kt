/*
 * Shows the device tab of the main Axiom2 screen. Its view is inflated once and kept; a subsystem
 * label opens the activity's action sheet, and a footer add button leads to the QR code scanner.
 * When the alarm host is online, the add button goes through the companion function, which makes
 * sure the host capability is cached and loads it over HTTP if needed. When the host is offline,
 * the scanner opens directly. Device adapter callbacks go to the live view service or to the
 * activity presenter, so the host activity must be an Axiom2MainActivity.
 */
package com.hikvision.hikconnect.axiom2.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.add.qrcode.activity.QrCodeCaptureActivity
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.LinearLayoutManagerForScrollable
import com.hikvision.hikconnect.config.Platform
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeviceFragment : BaseFragment(), NewDeviceAdapter.OnDeviceClickListener {
    private var rootView: View? = null
    var footerView: View? = null
    private var layoutManager: LinearLayoutManagerForScrollable? = null
    var subsysText: TextView? = null
    var deviceList: RecyclerView? = null
    private var addButton: ImageView? = null

    var deviceAdapter: NewDeviceAdapter? = null
    var enabled : Boolean = true

    /**
     * Both values are read from the Axiom2DataManager singleton once, when the fragment object is
     * created, and are not refreshed afterwards; deviceId is the key for the capability cache
     * below.
     */
    val isAlarmHostMode = Axiom2DataManager.getInstance().isReady
    val deviceId = Axiom2DataManager.getInstance().serialNo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation and listener setup run only on the first call, so a later view recreation gets
        // the same rootView back with its listeners still attached.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_axiom2_component, container, false)
            footerView = inflater.inflate(R.layout.sub_sys_dev_footer_layout_axiom2_component, null)
            addButton = footerView?.findViewById(R.id.iv_add)
            subsysText = rootView?.findViewById(R.id.tv_subsys)
            subsysText?.setOnClickListener {
                val activity = activity as Axiom2MainActivity
                // The dialog is stored on the activity the first time, so later clicks show that
                // same instance instead of building a new one.
                val actionSheetDialog = activity.actionSheetDialog
                    ?: ActionSheetListDialog(activity, activity.selectSubsysList, activity).apply { activity.actionSheetDialog = this }
                actionSheetDialog.show()
            }

            deviceList = rootView?.findViewById(R.id.rv_device)
            // The !! makes this throw if the fragment has no activity at this point.
            layoutManager = LinearLayoutManagerForScrollable(activity!!)
            // Scrolling and nested scrolling both start off and stay off until
            // setScrollEnabled(true) is called.
            layoutManager?.scrollEnabled = false
            deviceList?.layoutManager = layoutManager
            deviceList?.setHasFixedSize(true)
            deviceList?.isNestedScrollingEnabled = false
            Platform.getCurrent()
            addButton?.visibility = View.VISIBLE

            addButton?.setOnClickListener {
                // If the host is online, the capability check runs first; if it is offline, the
                // scanner opens straight away without fetching anything.
                if(Axiom2DataManager.getInstance().isHostOnline) {
                    scanOrFetchCapability(this)
                } else {
                    startActivity(Intent(activity, QrCodeCaptureActivity::class.java))
                }
            }
        }
        return rootView
    }


    /**
     * Before onCreateView has run, both targets are null and the call does nothing;
     * MainFragmentAdapter.setAllScrollEnabled reaches this method through its fragment cache.
     */
    fun setScrollEnabled(enabled: Boolean) {
        layoutManager?.scrollEnabled = enabled
        deviceList?.isNestedScrollingEnabled = enabled
    }

    override fun onPlayClick(deviceID: String, channelNo: Int) {
        ARouter.getInstance().navigation(Axiom2Service::class.java).gotoLiveView(activity, deviceID, channelNo)
    }

    /**
     * The output id and state are forwarded unchanged to the activity presenter, which does the
     * switching.
     */
    override fun onOutputSwitch(index: Int, open: Boolean) {
        // The cast throws ClassCastException if the fragment is hosted by another activity type.
        val activity = activity as Axiom2MainActivity
        activity.presenter.switchOutput(index, open)
    }



    companion object {
        // Opens the QR code scanner, loading the alarm host capability first when it is not cached yet
        fun scanOrFetchCapability(fragment: DeviceFragment) {
            if(CapabilityManager.getInstance().getAlarmHostCap(fragment.deviceId) == null) {
                // The loading indicator shown here is hidden only in onRequestFinished.
                fragment.showLoadingDefault()
                Axiom2HttpUtil.getAlarmHostCap(fragment.deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(object : Axiom2Subscriber<AlarmHostCap>(fragment) {

                        override fun onNext(alarmHostCap: AlarmHostCap) {
                            // Caching before opening the scanner sends the next add click to the
                            // else branch, which skips the request; the scanner starts only from
                            // onNext, so a request that delivers no value opens nothing.
                            CapabilityManager.getInstance()
                                .setAlarmHostCap(fragment.deviceId, alarmHostCap)
                            fragment.startActivity(
                                Intent(
                                    fragment.activity,
                                    QrCodeCaptureActivity::class.java
                                )
                            )
                        }

                        override fun onRequestFinished() {
                            super.onRequestFinished()
                            fragment.hideLoading()
                        }
                    })
            } else {
                fragment.startActivity(Intent(fragment.activity, QrCodeCaptureActivity::class.java))
            }
        }
    }
}
