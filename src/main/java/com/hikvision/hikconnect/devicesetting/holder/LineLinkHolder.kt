/*
 * Shows a device-setting row for line switching. The row is visible only for online devices when
 * Config.LINE_SWITCH_ENABLED is on and the area id from AreaDomainManager is 232 or 250. On update
 * the row is shown, and the status is requested from DeviceOptionRepository until one fetch has
 * succeeded. While the request runs a progress bar replaces the status text, and a failure shows a
 * retry view that runs the fetch again. A successful reply stores the bound status in
 * lineSwitchStatus and shows enabled or disabled text, and tapping the row opens
 * LineSwitchActivity with that status and the device serial.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.line.LineSwitchActivity
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import java.io.Serializable

@BindType(SettingType.TYPE_LINE)
class LineLinkHolder(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    private var statusText: TextView? = null
    private var lineLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var retryView: TextView? = null
    /**
     * -1 means "not fetched yet", and onClick will not open the switch screen while it holds -1.
     * After a successful fetch it holds the reply's status, or null when the reply or its bind
     * info is absent.
     */
    var lineSwitchStatus: Int? = -1

    /**
     * Set only on a successful reply, so later update calls skip the request; a failed fetch
     * leaves it false and the next update fetches again.
     */
    private var loaded = false

    override fun initView() {
        statusText = findView(R.id.tv_line_status)
        lineLayout = findView(R.id.ly_line)
        progressBar = findView(R.id.progressbar)
        retryView = findView(R.id.retry)
        lineLayout?.setOnClickListener(this)
        retryView?.setOnClickListener(this)
    }

    override fun getItemType(): Int {
        return R.layout.line_link_setting_layout
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        return if (deviceInfoExt == null) {
            false
        }else if(deviceInfoExt.isOnline && Config.LINE_SWITCH_ENABLED && (AreaDomainManager.getAreaId() == 232 || AreaDomainManager.getAreaId() == 250)) {
            true
        } else {
            false
        }
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            if (!loaded) {
                fetchLineStatus()
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ly_line) {
            // This amounts to "status is not -1": a null status from an empty reply still opens
            // the screen, and only the unfetched marker blocks it.
            if (lineSwitchStatus == null || lineSwitchStatus != -1) {
                val intent = Intent(infoProvider?.activity, LineSwitchActivity::class.java)
                // The cast sends the nullable Int through the Serializable overload of putExtra,
                // so a null status goes in as a null extra.
                intent.putExtra("line_switch_status", lineSwitchStatus as Serializable?)
                intent.putExtra("line_switch_device", infoProvider?.deviceInfo?.deviceSerial)
                // The result comes back to the hosting activity under request code 1009, not to
                // this holder.
                infoProvider?.activity?.startActivityForResult(intent, 1009)
            }
        } else if (v?.id == R.id.retry) {
            fetchLineStatus()
        }
    }

    private fun fetchLineStatus() {
        val deviceSerial = infoProvider?.deviceInfo?.deviceSerial
        val observable = DeviceOptionRepository.getLineSwitchStatus(deviceSerial).rxGet()
        // Retry and status are hidden before subscribing so that only the spinner shows while the
        // request is pending.
        retryView?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        statusText?.visibility = View.GONE
        subscribe(observable, object : DefaultObserver<Any>() {
            override fun onNext(any: Any) {
                // An absent Optional gives a null status through orNull rather than an error, and
                // it still marks the row as loaded.
                val respOptional = any as Optional<LineSwitchStatusResp>
                loaded = true
                lineSwitchStatus = respOptional.orNull()?.deviceBindInfo?.status
                updateStatusViews()
            }

            // Leaves loaded false and lineSwitchStatus unchanged, so the row stays blocked if no
            // fetch has ever succeeded; the error code is logged only for YSNetSDKException.
            override fun onError(e: Throwable) {
                progressBar?.visibility = View.GONE
                retryView?.visibility = View.VISIBLE
                statusText?.visibility = View.GONE
                if (e is YSNetSDKException) {
                    LogUtil.printDebug("Line", "错误码：" + e.errorCode)
                }
            }

            override fun onComplete() {

            }
        })
    }

    fun updateStatusViews() {
        progressBar?.visibility = View.GONE
        retryView?.visibility = View.GONE
        statusText?.visibility = View.VISIBLE
        // Only status 1 counts as enabled; null, -1 or any other value shows disabled, so a reply
        // with status 2 reads disabled.
        if (lineSwitchStatus == null || lineSwitchStatus != 1) {
            statusText?.setText(R.string.disabled)
        } else {
            statusText?.setText(R.string.enabled)
        }
    }
}
