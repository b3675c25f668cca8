/*
 * Lists the channels (cameras) of one device and lets the user toggle each channel's visibility or
 * open its settings page. onCreate reads the device id from the intent and looks up the cached
 * device. If no device is found, the screen closes at once, and every later method relies on
 * deviceInfo and adapter set there. For devices that support wifi cascade, onResume fetches
 * cascade info on an IO thread at each resume and refreshes the list on the main thread. The
 * adapter reports taps back through onShowHideClick and onItemClick, and results from the config
 * page trigger another refresh.
 */
package com.hikvision.hikconnect.devicesetting.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoDataManager
import com.hikvision.hikconnect.devicesetting.wifitopo.bean.WifiCascadeInfo
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.multi_channel_activity.*
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the click listener for the connect buttons and as the adapter's item listener, so taps
 * in the list come back to this class.
 */
class MultiChannelActivity : BaseActivity(),
    View.OnClickListener, MultiChannelAdapter.OnMultiChannelItemClickListener {
    private var deviceId = ""

    /**
     * Current wifi cascade info
     */
    private var cascadeInfo: WifiCascadeInfo? = null

    // 设备信息实体信息
    private var deviceInfo: DeviceInfoExt? = null

    // 设备通道列表的Adapter
    private var adapter: MultiChannelAdapter? = null
    /**
     * Holds the cascade fetch started in onResume, so the next resume or onDestroy can cancel it
     * before its callback touches the list.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and the layout so the screen starts in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multi_channel_activity)
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // Reads only the locally cached device. With no cached entry no adapter can be built, so
        // the activity finishes and returns before any view is touched.
        deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        if (deviceInfo != null) {
            adapter = MultiChannelAdapter(this, deviceInfo!!, false)
        } else {
            finish()
            return
        }
        title_bar.addBackButton()
        title_bar.setTitle(R.string.connect_bind_camera)
        channel_list_rv.layoutManager = LinearLayoutManager(this)
        channel_list_rv.adapter = adapter
        // Only W2S devices show and wire the two connect-camera buttons. For other models both
        // stay hidden and never receive a click listener.
        if (deviceInfo?.deviceModel == DeviceModel.W2S) {
            connect_camera_iv.setOnClickListener(this)
            connect_camera_iv2.setOnClickListener(this)
            connect_camera_iv.visibility = View.VISIBLE
            connect_camera_iv2.visibility = View.VISIBLE
        } else {
            connect_camera_iv.visibility = View.GONE
            connect_camera_iv2.visibility = View.GONE
        }
        refresh_loading_tv.setOnClickListener(this)
        loading_fail_layout.visibility = View.GONE
        loading_layout.visibility = View.GONE
        val deviceSerial: String = deviceInfo!!.deviceSerial
        val camList: List<*>? =
            DeviceManager.getCameraInfoIgnoreSignal(deviceSerial)
        // A null or empty camera list shows the empty-data layout instead of the list. In that
        // case the adapter's item listener is never set, so no item taps reach this activity.
        if (camList == null || camList.isEmpty()) {
            normal_layout.visibility = View.GONE
            none_data_layout.visibility = View.VISIBLE
        } else {
            normal_layout.visibility = View.VISIBLE
            none_data_layout.visibility = View.GONE
            adapter!!.notifyDataSetChanged()
            adapter!!.setClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val deviceSupport = deviceInfo?.deviceSupport
        if (deviceSupport != null) {
            // Wifi级联权限
            if (deviceSupport.supportWifiCascade == 1) {
                // onResume runs every time the screen returns, so any fetch still running from an
                // earlier resume is cancelled before a new one starts.
                if (disposable != null && !disposable!!.isDisposed) {
                    disposable!!.dispose()
                }
                // The result is wrapped in Optional because an RxJava 2 map may not return null. A
                // missing cascade info then arrives as an empty Optional and becomes null in
                // cascadeInfo instead of raising an error.
                disposable = Observable.just(deviceId)
                    .map { Optional.fromNullable(WifiTopoDataManager.fetchCascadeInfo(it)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ optional ->
                        cascadeInfo = optional.orNull()
                        adapter?.notifyDataSetChanged()
                    }, {
                        // errors are ignored
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending fetch so its callback cannot run against a destroyed activity.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.connect_camera_iv, R.id.connect_camera_iv2 -> openW2sConfig()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 comes from CameraConfigActivity in onItemClick. Returning from it redraws
        // the list whatever the result code.
        if (requestCode == 0 || requestCode == 1) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun openW2sConfig() {
        // Opens the W2S wireless config route with config type 2 and passes this device id.
        ARouter.getInstance().build("/device/add/w2s/wireless/config", "hcDeviceAdd")
            .withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            .withInt("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 2)
            .navigation()
    }

    @SuppressLint("CheckResult")
    override fun onShowHideClick(cameraInfoExt: CameraInfoExt) {
        showWaitingDialog()
        // Toggles the flag: isShow 0 gives 1, and any other value, such as 1, gives 0.
        val visible = if (cameraInfoExt.cameraInfo.isShow == 0) 1 else 0
        BizFactory
            .create(IDeviceBiz::class.java)
            .setCameraVisible(deviceId, cameraInfoExt.channelNo, visible)
            .compose(Utils.ioMainTransformer())
            .subscribe(Consumer<Any> {
                dismissWaitingDialog()

                // The local camera record changes and is saved only after the server call
                // succeeds.
                cameraInfoExt.cameraInfo.isShow = visible
                cameraInfoExt.cameraInfo.save()
                adapter?.notifyDataSetChanged()
                //设备列表通道显隐蔽事件通知刷新
                if (cameraInfoExt.cameraInfo.isShow == 1) {
                    EventBus.getDefault().post(SetRefreshingChannelListViewEvent())
                } else {
                    EventBus.getDefault().post(RefreshChannelListViewEvent(cameraInfoExt.cameraInfoEx))
                }
            }, Consumer<Any> {
                // On failure isShow keeps its old value, so the list still matches the server;
                // only a toast is shown.
                dismissWaitingDialog()
                Utils.showLongToastRes(this, R.string.detail_modify_fail)
            })
    }

    override fun onItemClick(cameraInfoExt: CameraInfoExt) {
        // W2S devices open the camera setting page
        if (deviceInfo?.deviceModel == DeviceModel.W2S) {
            val intent = Intent(this, CameraSettingActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", cameraInfoExt.channelNo)
            startActivity(intent)
        } else {
            val intent = Intent(this, CameraConfigActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", cameraInfoExt.channelNo)
            startActivityForResult(intent, 1)
        }
    }
}
