/*
 * Decides whether to show an entry to the SaaS hosting service for a device, and routes clicks on
 * it. checkSupport needs Config.isHikConvergenceEnabled, hides the entry for a shared convergence
 * device, and depends on the cached CommonVariables.hasCouldFixData flag: while that flag is null
 * it starts a site-list request and returns false, and the reply stores whether any site exists
 * and posts a DeviceSettingInfoRefreshEvent on EventBus. As a side effect, checkSupport also sets
 * the title and description from the device's convergence login state. A click opens the site
 * detail for a device with a convergence login, or the hosting page otherwise.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.PageList
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.DeviceSettingInfoRefreshEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.isConvergenceDevice
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

@BindType(SettingType.TYPE_HIK_CONVERGENCE)
class HikConvergenceHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?) :
        AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    /**
     * Clickable row; its listener is attached in update.
     */
    private var hikConnectProLayout: View? = null
    private var saasTextView: TextView? = null
    private var saasDescribeTextView: TextView? = null

    override fun getItemType(): Int = R.layout.layout_device_setting_hik_convergence

    override fun initView() {
        hikConnectProLayout = findView<View>(R.id.hik_connect_pro_ll)
        saasTextView = findView<TextView>(R.id.device_setting_saas_textview)
        saasDescribeTextView = findView<TextView>(R.id.device_setting_saas_describe_textview)
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        // 是否支持重构
        if (!Config.isHikConvergenceEnabled) {
            return false
        }
        // When isConvergenceDevice(ext) holds and ext.isShared is true, the entry is hidden.
        if (isConvergenceDevice(ext)) {
            if (ext!!.isShared) return false
        }
        // Null means the site list has not been fetched yet; in this code it is set only by the
        // callback below.
        val hasData = CommonVariables.hasCouldFixData.get()
        if (hasData == null) {
            // 第一次还未请求时，从服务器获取数据
            HikConvergenceRepository.getSiteList().asyncRemote(object : AsyncListener<PageList<SiteInfo>, YSNetSDKException>() {
                override fun onResult(result: PageList<SiteInfo>?, from: From?) {
                    // Stores true when the result has at least one site; a null result or empty
                    // items stores false, which hides the entry on later checks.
                    CommonVariables.hasCouldFixData.set(!(result?.items.isNullOrEmpty()))
                    EventBus.getDefault().post(DeviceSettingInfoRefreshEvent())
                }
            })
            // Hidden while the request is pending; only onResult is overridden, so the flag stays
            // null until a result arrives, and each check before then starts another request.
            return false
        } else if (!hasData) {
            // 场景里完全没有接重构设备
            return false
        }
        // 共享设备如果还没有托管设备，不显示saas入口
        if (ext != null && ext.isSharing && !ext.deviceInfoEx!!.hasConvergenceLogin()) {
            return false
        }

        // A device with a convergence login gets the opened-services title and a visible
        // description; otherwise it gets the host-services title and an invisible description that
        // still keeps its layout space.
        val title: Int? = if (ext != null) {
            if (ext.deviceInfoEx?.hasConvergenceLogin()!!) {
                R.string.device_setting_opened_services
            } else {
                R.string.device_setting_host_services
            }
        } else null

        if (title != null) {
            saasTextView?.setText(title)
        }

        if (ext != null) {
            if (ext.deviceInfoEx?.hasConvergenceLogin()!!) {
                saasDescribeTextView?.visibility = View.VISIBLE
            } else {
                saasDescribeTextView?.visibility = View.INVISIBLE
            }
        }
        // Shows the entry when the device is online without a login (or without deviceInfoEx), and
        // otherwise only when it has a login. For example, offline without a login gives false,
        // and offline with a login gives true.
        return if ((ext == null || ext.deviceInfoEx == null || !ext.deviceInfoEx!!.hasConvergenceLogin()) && ext?.isOnline == true) {
            // reason: 没接入重构服务, 且正在线
            true
        } else if (ext == null) {
            // reason: 设备为空
            false
        } else {
            // reason: 是否已接入重构服务
            ext.deviceInfoEx?.hasConvergenceLogin() == true

        }
    }

    /**
     * Only wires the click; text and visibility are set in checkSupport.
     */
    override fun update() {
        hikConnectProLayout?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val deviceInfo = infoProvider?.getDeviceInfo()
        // The branch is chosen from the login state at click time, not from the state checkSupport
        // saw.
        val hasConvergenceLogin = (deviceInfo?.deviceInfoEx)!!.hasConvergenceLogin()
        if (hasConvergenceLogin) {
            // The site id is looked up locally from the device serial, and the site detail page
            // opens for it.
            infoProvider?.let { provider ->
                ARouter.getInstance().navigation(SaasReactService::class.java).toSaasSiteDetail(
                        provider.getActivity() as Activity,
                        HikConvergenceRepository.getSiteIdByDeviceSerial((infoProvider?.getDeviceInfo()?.deviceSerial)).local()!!)
            }
        } else {
            // Without a login, the hosting page opens with the device serial and model.
            infoProvider?.let { provider ->
                ARouter.getInstance().navigation(SaasReactService::class.java)
                        .toHostingDevicePage(provider.getActivity() as Activity, (infoProvider?.getDeviceInfo()?.deviceSerial)!!, (infoProvider?.getDeviceInfo()?.deviceModel))
            }
        }
    }
}
