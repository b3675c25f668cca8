/*
 * Drives one device-settings row that shows a device's storage status and firmware version, and
 * opens the matching page when either part is tapped. update() decides whether the row is visible
 * and sets up the storage section. For W2S devices it also fetches the sub-device (channel)
 * upgrade list once in the background, and the callback fills channelUpdateInfos and
 * hasChannelUpdate. updateVersionView() reads those fields to show either the plain version or a
 * clickable upgrade notice, and onClick() reads them again to pass channel data on. initView()
 * must run before update(), because later code dereferences the bound views with !!.
 */
package com.hikvision.hikconnect.devicesetting.holder

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.deviceupgrade.UpgradeOneDeviceActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.netupdate.NetUpdateActivity
import com.hikvision.hikconnect.devicesetting.netupdate.NetUpdateLoginActivity
import com.hikvision.hikconnect.devicesetting.storage.StorageStateActivity
import com.hikvision.hikconnect.sdk.data.device.W2sRepository
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.yslog.YsLog
import io.reactivex.disposables.CompositeDisposable
import org.parceler.Parcels

/**
 * wifi设备版本和存储通用
 * 添加子设备升级
 * 支持版本
 * 支持存储
 *
 */
@BindType(value = SettingType.TYPE_WIFI_STORAGE_VERSION)
class WifiStorageVersionHolder : AbstractSettingHolder {

    /**
     * Visible only for an online device that supports a disk and reports an abnormal disk.
     */
    private var storageNoticeView: View? = null
    private var storageLayout: LinearLayout? = null
    private var versionText: TextView? = null
    private var versionNewestView: View? = null
    private var versionNoticeView: View? = null
    private var versionArrowView: View? = null
    /**
     * Spinner shown while the W2S channel request is pending; updateVersionView() hides it
     * whenever the device is online.
     */
    private var channelUpdateLoading: ProgressBar? = null
    /** 版本信息布局, 可单独显示和隐藏  */
    private var versionLayout: LinearLayout? = null
    // 子设备升级信息
    var channelUpdateInfos: List<ChanelUpdateInfo>? = null
    // 判断子设备是否需要升级
    var hasChannelUpdate: Boolean = false
    // 标识是否第一次请求子设备升级信息
    private var shouldRequestChannelInfo = true

    constructor(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) : super(containerLayout, infoProvider, compositeDisposable)

    /**
     * The layout resource id doubles as this holder's item type.
     */
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_wifi_storage_version
    }

    /**
     * Binds every view field; update() and updateVersionView() use several of them with !!, so
     * this must run first.
     */
    override fun initView() {
        storageNoticeView = findView(R.id.storage_notice)
        storageLayout = findView<LinearLayout>(R.id.storage_layout)
        versionText = findView<TextView>(R.id.version)
        versionNewestView = findView(R.id.version_newest)
        versionNoticeView = findView(R.id.version_notice)
        versionArrowView = findView(R.id.version_arrow)
        channelUpdateLoading = findView<ProgressBar>(R.id.chanel_update_info_loading)
        versionLayout = findView<LinearLayout>(R.id.version_layout)
    }

    /**
     * Returns false only for a null ext; any non-null ext reports the row as supported.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) return false
        val deviceSupportDisk = ext.isOnline && ext.deviceSupport.supportDisk == 1

        return true
    }

    /**
     * Shows or hides the whole row based on refresh(), then fills the storage section, then takes
     * one of three version paths: offline, non-W2S, or W2S with channel info.
     */
    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            val ext = infoProvider?.deviceInfo!!
            if (ext.deviceSupport.supportDisk == 1 && ext.isOnline) {
                storageLayout?.visibility = View.VISIBLE
                // Resets the notice first, so a disk that has recovered no longer shows it after
                // the next update.
                storageNoticeView?.visibility = View.GONE
                val info = ext.statusInfo
                if (info != null && info.isDiskAbnormal) {
                    storageNoticeView!!.visibility = View.VISIBLE
                }
                // Tapping the storage section reaches the storage_layout branch of onClick().
                storageLayout?.setOnClickListener(this)
            } else {
                storageLayout?.visibility = View.GONE
            }
            // 通用处理
            if (!ext.isOnline) {
                // 当前不在线,什么都不显示
                updateVersionView()
                // When the device is offline, updateVersionView() hides the version layout and
                // stops there.
                return
            }
            // Models other than W2S never fetch channel info, so hasChannelUpdate stays at its
            // current value (false unless set by a W2S fetch).
            if (ext.deviceModel != DeviceModel.W2S) {
                updateVersionView()
                return
            }
            // 请求子设备升级信息
            channelUpdateLoading!!.visibility = View.VISIBLE
            versionText!!.text = ext.deviceInfo.version
            versionNoticeView!!.visibility = View.GONE
            versionArrowView!!.visibility = View.GONE
            versionNewestView!!.visibility = View.GONE
            versionLayout?.setOnClickListener(null)
            // Fetches only once per holder instance. Later update() calls take the else branch and
            // reuse the stored channelUpdateInfos and hasChannelUpdate.
            if (infoProvider != null && shouldRequestChannelInfo) {
                val ext = infoProvider!!.deviceInfo!!
                W2sRepository.getChannelUpdateInfo(ext.deviceSerial).asyncRemote(
                    object : AsyncListener<List<ChanelUpdateInfo>, YSNetSDKException>() {
                        override fun onResult(result: List<ChanelUpdateInfo>?, from: From) {
                            // Treats the result as non-null; an empty list leaves
                            // hasChannelUpdateTemp false.
                            val iterator = result!!.iterator()
                            var hasChannelUpdateTemp = false
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                // Example: codes [0, 128, 5] stop at 5 and give true; codes [0,
                                // 128] give false.
                                if (item.code != 0 && item.code != 128) {
                                    // 如果出现一个非0非128的状态码, 认为此子设备需要升级
                                    hasChannelUpdateTemp = true
                                    break
                                }
                            }
                            // The list is stored even when no channel needs upgrading, but
                            // onClick() forwards it only when hasChannelUpdate is true.
                            channelUpdateInfos = result
                            hasChannelUpdate = hasChannelUpdateTemp
                            updateVersionView()
                        }

                        // On failure the flags keep their earlier values, and nothing retries
                        // because shouldRequestChannelInfo is already false.
                        override fun onError(error: YSNetSDKException) {
                            updateVersionView()
                        }
                    }
                )
                // Cleared as soon as the request is issued, before the callback runs, so an
                // update() call made in between cannot start a second request.
                shouldRequestChannelInfo = false
            } else {
                updateVersionView()
            }

        } else {
            setItemVisible(false)
        }
    }

    /**
     * Renders the version section from the device's online state, deviceInfoEx.hasNewVersion() and
     * hasChannelUpdate. It is called from update() and from both async callbacks.
     */
    fun updateVersionView() {
        if (infoProvider == null) {
            return
        }
        val ext = infoProvider?.deviceInfo?:return
        if (ext.isOnline) {
            // 对于wifi设备, 只要设备在线则显示
            versionLayout?.visibility = View.VISIBLE
            channelUpdateLoading!!.visibility = View.GONE
        } else {
            versionLayout?.visibility = View.GONE
            return
        }
        // Plain mode applies only when neither the main device nor any channel has an upgrade.
        if (!ext.deviceInfoEx.hasNewVersion() && !hasChannelUpdate) {
            // 如果不支持升级或者不能升级则直接显示版本号
            versionText?.text = ext.deviceInfo.version
            versionNoticeView?.visibility = View.GONE
            versionArrowView?.visibility = View.GONE
            versionLayout?.setOnClickListener(null)
            val info = ext.statusExtInfo
            if (info != null) {
                //主设备
                if (info.upgradeAvailable == 0) {
                    //版本：最新版本
                    versionNewestView!!.visibility = View.VISIBLE
                }
            }
        }
        else {
            // 支持升级
            versionText?.text = ""
            versionNewestView?.visibility = View.GONE
            versionNoticeView?.visibility = View.VISIBLE
            versionArrowView?.visibility = View.VISIBLE
            versionLayout?.setOnClickListener(this)
        }
    }

    /**
     * Shared AXIOM-group devices get a no-permission toast and nothing opens. Otherwise the tapped
     * view id picks the target activity, and every target receives the device serial.
     */
    override fun onClick(v: View?) {
        val act = infoProvider?.activity?:return
        val ext = infoProvider?.deviceInfo?:return
        // 当前为分享设备且属于AXIOM设备组
        if (DeviceModelGroup.AXIOM.isBelong(infoProvider?.deviceInfo?.deviceModel)
                    && infoProvider?.deviceInfo?.isShared == true) {
            infoProvider?.activity?.showToast(R.string.no_permission)
            return
        }
        var intent:Intent? = null
        val id = v?.getId()
        if (id == R.id.storage_layout) {
            // Logs the button event before opening the storage page.
            YsLog.log(AppBtnEvent(140010))
            intent = Intent(act, StorageStateActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", ext.deviceSerial)
        } else if (id == R.id.version_layout) {
            // If DeviceUpdateManager allows an update, the net-update flow opens; otherwise
            // UpgradeOneDeviceActivity opens.
            if (DeviceUpdateManager.getInstance().canUpdate(ext.deviceInfoEx)) {
                val info = DeviceUpdateManager.getInstance().getInfo(ext.deviceSerial, false)
                //如果是升级中，跳转到登录页面
                val updateState = info?.state
                // A state of 2, 3 or 4 opens the login page. A null info or any other state opens
                // NetUpdateActivity.
                if (updateState != null && (updateState == 2 || updateState == 3 || updateState == 4)) {
                    intent = Intent(act, NetUpdateLoginActivity::class.java)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", ext.deviceSerial)
                } else {
                    intent = Intent(act, NetUpdateActivity::class.java)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", ext.deviceSerial)
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
                }
            } else {
                intent = Intent(act, UpgradeOneDeviceActivity::class.java)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", ext.deviceSerial)
                intent.putExtra("deviceInfo", true)
                // Channel data is attached, wrapped with Parcels, only when an upgrade was flagged
                // and the stored list is non-empty.
                if (hasChannelUpdate && !channelUpdateInfos.isNullOrEmpty()) {
                    // 如果子设备可升级, 则传递子设备升级信息
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_INFO", Parcels.wrap(channelUpdateInfos))
                }
            }
        } else {
            // Taps on any other view are ignored.
            return
        }
        act.startActivity(intent)
    }
}
