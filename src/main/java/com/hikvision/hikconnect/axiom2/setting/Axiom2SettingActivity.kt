/*
 * Runs the settings screen for one alarm-host device. The screen has a header with the device's
 * image, name, model, serial number and version, then a list of setting entries, and a footer
 * showing line status. onCreate wires all the click handlers, picks a presenter based on
 * Axiom2DataManager.isHostOnline and loads the HCDeviceInfo through Axiom2Service. The presenter
 * then calls back into showDeviceInfo, showSettingList, setLineStatus and refreshView. Deletion
 * can start from a confirmation dialog, a verification fragment or a DeleteDeviceEvent, and each
 * path ends in presenter.deleteDevice. Restart goes through Axiom2HttpUtil.reboot and then returns
 * to the main tab.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.DeleteDeviceEvent
import com.hikvision.hikconnect.axiom2.external.adapter.DeviceSettingAdapter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.model.DeviceModel
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.setting.communication.arc.ArcConfigActivity
import com.hikvision.hikconnect.axiom2.setting.communication.mobilenet.DialNetSettingActivity
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity
import com.hikvision.hikconnect.axiom2.setting.eventvideo.EventVideoSettingActivity
import com.hikvision.hikconnect.axiom2.setting.ipc.ChannelListActivity
import com.hikvision.hikconnect.axiom2.setting.model.SettingInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingSubInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingTypeEnum
import com.hikvision.hikconnect.axiom2.setting.projectmaintain.DeviceMaintainActivity
import com.hikvision.hikconnect.axiom2.setting.subsystem.SubsystemMaintainActivity
import com.hikvision.hikconnect.axiom2.setting.system.SystemConfigActivity
import com.hikvision.hikconnect.axiom2.setting.system.SystemOptionActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.CardListActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.UserDetailActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.UserListActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import io.reactivex.Observable

class Axiom2SettingActivity  : BaseActivity(), Axiom2SettingContract.View {

    /**
     * Assigned once in onCreate and read by every handler through a safe call, so any click that
     * lands before that assignment does nothing.
     */
    private var presenter: Axiom2SettingPresenter? = null
    private var deviceImage: ImageView? = null
    private var deviceNameTv: TextView? = null
    private var editNameIv: ImageView? = null
    private var deviceModelTv: TextView? = null
    private var deviceSnTv: TextView? = null
    private var deviceVersionTv: TextView? = null

    /**
     * Set only by showDeviceInfo; onResume and the delete dialog read it, and they skip their
     * checks while it is null.
     */
    private var deviceInfo: HCDeviceInfo? = null
    private var footerView: View? = null
    /**
     * Copy of info.isOnline taken in showDeviceInfo; onResume combines it with isBound to decide
     * whether to disable entries.
     */
    private var deviceOnline: Boolean = false
    private var footerProgressBar: ProgressBar? = null
    private var lineStatusTv: TextView? = null
    private var retryTv: TextView? = null

    /**
     * Backing list shared with deviceSettingAdapter; both click listeners index into it by
     * position, so its order must match what the adapter shows.
     */
    private val items = ArrayList<MultiItemEntity>()
    private var deviceSettingAdapter: DeviceSettingAdapter? = null

    /**
     * Only ever makes the offline prompt visible; nothing in this class hides it again, so once
     * shown it stays for the life of the screen.
     */
    override fun refreshView() {
        val offlineView = findViewById<TextView>(R.id.offline_prompt)
        offlineView.visibility = View.VISIBLE
    }

    /**
     * Taken from EXTRA_FROM_NET with a default of true, so a caller that passes no extra gets the
     * network path.
     */
    private var fromNet = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_axiom2_component)
        // Registration is needed for onEventMainThread to receive DeleteDeviceEvent; it is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        findViewById<com.hikvision.hikconnect.sdk.widget.TitleBar>(R.id.title_bar).addBackButton {
            onBackPressed()
        }
        findViewById<com.hikvision.hikconnect.sdk.widget.TitleBar>(R.id.title_bar).setTitle(R.string.setting)


        // For HC_APP the checks and dialogs in showDeleteDeviceDialog run here; every other app
        // type hands deletion to the service with the cached serial number.
        findViewById<TextView>(R.id.deleteDeviceTv).setOnClickListener {
            val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
            if (service.getAppType() == Axiom2Service.HC_APP) {
                showDeleteDeviceDialog(this@Axiom2SettingActivity)
                return@setOnClickListener
            }
            service.deleteDevice(this@Axiom2SettingActivity, Axiom2DataManager.getInstance().serialNo)
        }

        // The header is inflated with a null parent and its views are kept in fields, so
        // showDeviceInfo and onResume can fill them after the adapter owns the header.
        with(findViewById<RecyclerView>(R.id.settingRv)) {
            layoutManager = LinearLayoutManager(context)
            val headerView = LayoutInflater.from(this@Axiom2SettingActivity)
                .inflate(R.layout.header_setting_axiom2_component, null)
            deviceImage = headerView.findViewById(R.id.device_image)
            deviceNameTv = headerView.findViewById(R.id.device_name)
            editNameIv = headerView.findViewById(R.id.edit_name_iv)
            deviceModelTv = headerView.findViewById<TextView>(R.id.deviceModelTv)
            deviceSnTv = headerView.findViewById<TextView>(R.id.deviceSnTv)
            deviceVersionTv = headerView.findViewById<TextView>(R.id.deviceVersionTv)
            // Opens the rename dialog prefilled with the name currently on screen, not with the
            // value stored in deviceInfo.
            deviceNameTv?.setOnClickListener { showEditNameDialog(deviceNameTv?.text.toString()) }

            deviceSettingAdapter = DeviceSettingAdapter(items)
            deviceSettingAdapter?.addHeaderView(headerView)
            adapter = deviceSettingAdapter

            // Only entries with itemType 1 are handled, and each is cast to SettingSubInfo. Its
            // type is compared with SettingTypeEnum ordinals, so the numbers the presenter stores
            // must follow the enum's declaration order.
            deviceSettingAdapter?.setOnItemClickListener { adapter, view, position ->
                if (items[position].itemType == 1) {
                    when ((items[position] as SettingSubInfo).type) {
                        SettingTypeEnum.DeviceMaintain.ordinal -> {
                            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()

                            // In the pro app, maintenance is delegated to the service by deviceId.
                            // The handler returns even when deviceInfo is null, so the local
                            // DeviceMaintainActivity is never opened in that app.
                            if (appType == Axiom2Service.HC_PRO_APP) {
                                deviceInfo?.let { deviceInfo ->
                                    ARouter.getInstance().navigation(Axiom2Service::class.java).goToDeviceMaintain(this@Axiom2SettingActivity, deviceInfo.deviceId)
                                }
                                return@setOnItemClickListener
                            }
                            startActivity(Intent(this@Axiom2SettingActivity, DeviceMaintainActivity::class.java))
                        }

                        SettingTypeEnum.Card.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, CardListActivity::class.java))
                        }

                        SettingTypeEnum.DeviceUpdate.ordinal -> {
                            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()

                            if (appType == Axiom2Service.HC_PRO_APP) {
                                deviceInfo?.let { deviceInfo ->
                                    ARouter.getInstance().navigation(Axiom2Service::class.java).goToDeviceUpdate(this@Axiom2SettingActivity, deviceInfo.deviceId)
                                }
                                return@setOnItemClickListener
                            }

                            // Only a device whose isBound is exactly true goes to the upgrade
                            // page; false or null shows the "version newest" toast instead.
                            presenter?.let { p ->
                                if (p.deviceInfo?.let { it.isBound == true } == true) {
                                    ARouter.getInstance().navigation(Axiom2Service::class.java).gotoUpgradeOneDevice(p.context, p.deviceId)
                                } else {
                                    p.view.showToastRes(R.string.version_newest)
                                }
                            }
                        }
                        SettingTypeEnum.DeviceRestart.ordinal -> {
                            showRestartDialog(this@Axiom2SettingActivity)
                        }

                        SettingTypeEnum.ReceiveAlarmCenter.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, ArcConfigActivity::class.java))
                        }

                        SettingTypeEnum.SystemConfig.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, SystemConfigActivity::class.java))
                        }
                        SettingTypeEnum.SystemOption.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, SystemOptionActivity::class.java))
                        }
                        SettingTypeEnum.IpcManagement.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, ChannelListActivity::class.java))
                        }
                        SettingTypeEnum.VideoParameter.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, EventVideoSettingActivity::class.java))
                        }

                        SettingTypeEnum.MobileNetwork.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, DialNetSettingActivity::class.java))
                        }

                        SettingTypeEnum.MsgPush.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, PushActivity::class.java))
                        }

                        // When the host is online, the current account is opened directly:
                        // cacheKey is passed as the user name and Operator as the level. Otherwise
                        // the full user list opens.
                        SettingTypeEnum.User.ordinal -> {
                            if (Axiom2DataManager.getInstance().isHostOnline) {
                                val intent = Intent(this@Axiom2SettingActivity, UserDetailActivity::class.java)
                                intent.putExtra("user_name_key", Axiom2DataManager.getInstance().cacheKey)
                                intent.putExtra("user_type_key", UserLevelEnum.Operator.name)
                                startActivity(intent)
                            } else {
                                startActivity(Intent(this@Axiom2SettingActivity, UserListActivity::class.java))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            // Child clicks are acted on only for the setting_parent_rl view, and the entry at that
            // position is cast to SettingInfo rather than SettingSubInfo.
            deviceSettingAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.setting_parent_rl) {
                    when ((items[position] as SettingInfo).type) {

                        SettingTypeEnum.Subsystem.ordinal -> {
                            startActivity(Intent(this@Axiom2SettingActivity, SubsystemMaintainActivity::class.java))
                        }

                        SettingTypeEnum.Wifi.ordinal -> {
                            // AP-mode reconfiguration needs the model, so a null model is sent as
                            // an empty string.
                            presenter?.let { p ->
                                ARouter.getInstance().navigation(Axiom2Service::class.java)
                                    .openApModeScreenByReconfig(p.context as Activity, p.deviceId, p.deviceInfo?.deviceModel ?: "")
                            }
                        }
                        SettingTypeEnum.ProConnect.ordinal -> {
                            ARouter.getInstance().navigation(Axiom2Service::class.java)
                                .toSaasPage(this@Axiom2SettingActivity)
                        }
                        SettingTypeEnum.HostDevice.ordinal -> {
                            ARouter.getInstance().navigation(Axiom2Service::class.java)
                                .toHostingDevicePage(this@Axiom2SettingActivity, Axiom2DataManager.getInstance().serialNo)
                        }
                        else -> {}
                    }
                }
            }
        }

        // Both extras are read before the presenter exists; userCountLimit is used only to decide
        // supportWifi below.
        fromNet = intent.getBooleanExtra(EXTRA_FROM_NET, true)
        val userCountLimit = intent.getBooleanExtra(EXTRA_USER_COUNT_LIMIT, false)
        // The online-host flag selects Axiom2SettingPresenterV2; otherwise the original presenter
        // is used. Both receive this activity.
        presenter = if (Axiom2DataManager.getInstance().isHostOnline) {
            Axiom2SettingPresenterV2(this, this@Axiom2SettingActivity)
        } else {
            Axiom2SettingPresenter(this, this@Axiom2SettingActivity)
        }
        presenter?.let { p ->
            val fromNet = fromNet
            // Device info comes from the service keyed by the presenter's deviceId. If none is
            // found the activity finishes, and the return skips all remaining setup.
            p.deviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(p.deviceId)
            if (p.deviceInfo == null) {
                (p.context as Activity).finish()
                return
            }

            p.view.showDeviceInfo(p.deviceInfo!!)
            // supportWifi becomes true only when AP mode is supported and no user-count limit was
            // passed; otherwise it keeps whatever value the presenter started with.
            if (p.deviceInfo?.supportApMode == true) {
                if (!userCountLimit) {
                    p.supportWifi = true
                }
            }
            when {
                // fromNet with the device online shows loading and fetches permissions. fromNet
                // with the device offline builds the list locally and shows the offline prompt.
                // When fromNet is false the list is built locally and refreshView is not called,
                // so an offline device shows no prompt.
                fromNet -> {
                    if (p.deviceInfo!!.isOnline) {
                        p.view.showLoadingDefault()
                        p.fetchPermissions()
                    } else {
                        p.buildSettingList()
                        p.view.refreshView()
                    }
                }
                else -> p.buildSettingList()
            }
        }
    }

    /**
     * A device that is online but whose isBound is not true gets its version text redrawn, and its
     * ProjectMaintain and DeviceUpdate entries disabled, each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        // Nothing happens until showDeviceInfo has run at least once.
        val deviceInfo = deviceInfo ?: return
        if (deviceInfo.isBound != true && deviceOnline) {
            deviceVersionTv?.run {
                text = String.format("%s: %s", getString(R.string.detail_version), deviceInfo.deviceVersion)
            }
            var needRefresh = false
            for (i in 0 until items.size) {
                val item = items[i]

                if (item is SettingInfo && item.type == SettingTypeEnum.ProjectMaintain.ordinal) {
                    item.enabled = false
                } else if (item is SettingSubInfo && item.type == SettingTypeEnum.DeviceUpdate.ordinal) {
                    item.enabled = false
                    needRefresh = true
                }
            }
            // needRefresh is set only by a DeviceUpdate entry. A list holding only a disabled
            // ProjectMaintain entry gets no notifyDataSetChanged here.
            if (needRefresh) {
                deviceSettingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The list is cleared and refilled in place because the adapter holds this same list object,
     * not a copy.
     */
    override fun showSettingList(list: List<MultiItemEntity>) {
        items.run {
            clear()
            addAll(list)
        }
        deviceSettingAdapter?.notifyDataSetChanged()
    }

    /**
     * Blank input shows a toast and reopens the dialog with the original currentName, so the user
     * retries from the old name. A non-blank name shows loading and runs ModifyDeviceNameCallable
     * on the io scheduler, then delivers the result to ModifyDeviceNameConsumer on the main
     * thread.
     */
    fun showEditNameDialog(currentName: String?) {
        val dialog = EditNameDialog(this, EditNameDialog.OnClickListener {
            if (it.isNullOrBlank()) {
                showToastRes(R.string.kErrorDeviceNameNull)
                showEditNameDialog(currentName)
            } else {
                presenter?.let { p ->
                    p.view.showLoadingDefault()
                    Observable.fromCallable(ModifyDeviceNameCallable(p, it))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ModifyDeviceNameConsumer(p, it))
                }
            }
        }).setTitleRes(R.string.axiom_device_name)
            .setNegativeButton(R.string.hc_public_cancel)
            .setPositiveButton(R.string.hc_public_confirm)
        // The tip and the input limit both use 32; changing one without the other would make the
        // hint disagree with the actual limit.
        dialog.tip = getString(R.string.detail_modify_device_name_limit_tip, 32)
        dialog.maxLength = 32
        dialog.createDialog().show(currentName)
    }

    override fun showDeviceInfo(info: HCDeviceInfo) {
        deviceInfo = info
        // deviceOnline is taken from the device's online state.
        deviceOnline = info.isOnline
        // A missing model is mapped from an empty string, so DeviceModel.fromModel always receives
        // a non-null value to pick the image from.
        val device = DeviceModel.fromModel(info.deviceModel ?: "")
        deviceImage?.setImageResource(device.imgResId)
        var deviceIdStr = String.format("%s(%s)", info.deviceModel, info.deviceId)
        deviceNameTv?.text = info.deviceName
        deviceModelTv?.text = String.format("%s: %s", getString(R.string.evbeza_text_device_model), info.deviceModel)
        // The serial number is appended straight after the label, while model and version use the
        // "%s: %s" pattern.
        deviceSnTv?.text = getString(R.string.scan_device_serial_no) + info.deviceId
        deviceVersionTv?.text = String.format("%s: %s", getString(R.string.detail_version), info.deviceVersion)

        // The delete button is shown only when isAvailable is true.
        findViewById<TextView>(R.id.deleteDeviceTv).visibility = if (!info.isAvailable) View.GONE else View.VISIBLE
    }

    override fun restoreDeviceName(name: String) {
        deviceNameTv?.text = name
    }

    /**
     * Records the status so the line-switch page receives it on the next tap. Status 0 shows
     * "disabled", 1 shows "enabled", 3 shows only the retry link and 4 shows only the progress
     * bar. Any other value, such as 2, leaves the footer exactly as it was.
     */
    override fun setLineStatus(status: Int) {
        lineSwitchStatus = status
        // The footer with the line status is created once, on the first status update
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_setting_axiom2_component, null)
            footerProgressBar = footerView?.findViewById(R.id.progressbar)
            lineStatusTv = footerView?.findViewById(R.id.tv_line_status)
            retryTv = footerView?.findViewById(R.id.retry)
            // Opens the line-switch page for a result with request code 101; onActivityResult must
            // check the same code to receive the new status.
            footerView?.findViewById<LinearLayout>(R.id.ly_line)?.setOnClickListener {
                ARouter.getInstance().navigation(Axiom2Service::class.java)
                    .gotoLineSwitchForResult(this, lineSwitchStatus, Axiom2DataManager.getInstance().serialNo, 101)
            }
            // Retry asks the presenter to reload, and the answer comes back through setLineStatus.
            footerView?.findViewById<TextView>(R.id.retry)?.setOnClickListener {
                presenter?.loadLineStatus()
            }
            deviceSettingAdapter?.addFooterView(footerView)
        }
        when (status) {
            0 -> {
                footerProgressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.VISIBLE
                lineStatusTv?.setText(R.string.disabled)
                retryTv?.visibility = View.GONE
            }
            1 -> {
                footerProgressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.VISIBLE
                lineStatusTv?.setText(R.string.enabled)
                retryTv?.visibility = View.GONE
            }
            3 -> {
                footerProgressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.GONE
                retryTv?.visibility = View.VISIBLE
            }
            4 -> {
                footerProgressBar?.visibility = View.VISIBLE
                lineStatusTv?.visibility = View.GONE
                retryTv?.visibility = View.GONE
            }
        }
    }

    /**
     * The helpers take the activity as a parameter; being inside the class, they can read its
     * private deviceInfo and presenter.
     */
    companion object {
        const val EXTRA_FROM_NET = "from_net_key"
        const val EXTRA_USER_COUNT_LIMIT = "user_count_limit_key"


        /**
         * Shared devices that are offline, and admin devices, are refused with a toast. P2P
         * devices get a dialog with a title and the hosted-device warning; other devices get a
         * plain prompt. On confirm, an online device goes to verification and an offline one is
         * deleted directly. With a null deviceInfo every check is false, so the plain prompt
         * appears and confirming calls deleteDevice.
         */
        fun showDeleteDeviceDialog(activity: Axiom2SettingActivity) {
            if (activity.deviceInfo?.isShared == true && activity.deviceInfo?.isOnline != true) {
                activity.showToastRes(R.string.camera_not_online)
                return
            }
            if (activity.deviceInfo?.isAdmin == true) {
                activity.showToastRes(R.string.tenant_device_cannot_delete)
                return
            }
            if (activity.deviceInfo?.isSupportP2p == true) {
                val mAlertDlg = AlertDialog.Builder(activity)
                    .setTitle(R.string.images_view_delete_dialog_title)
                    .setMessage(activity.getString(R.string.delete_hosted_device_alert))
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, which -> }
                    .setPositiveButton(R.string.kConfirm) { dialog, which ->
                        if (activity.deviceInfo?.isOnline == true) {
                            showVerifyFragment(activity)
                        } else {
                            activity.presenter?.deleteDevice()
                        }
                    }
                    .create()
                mAlertDlg.show()
            } else {
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.detail_del_device_btn_tip))
                    .setNegativeButton(R.string.hc_public_cancel) { dialog, which -> }
                    .setPositiveButton(R.string.kConfirm) { dialog, which ->
                        if (activity.deviceInfo?.isOnline == true) {
                            showVerifyFragment(activity)
                        } else {
                            activity.presenter?.deleteDevice()
                        }
                    }
                    .create()
                    .show()

            }
        }

        /**
         * The verification dialog is created by route path, not by class. Its arguments carry the
         * cached serial number, action type 4, and the device's maxUsers, or 0 when there is no
         * device info.
         */
        fun showVerifyFragment(activity: Axiom2SettingActivity) {
            val bundle = Bundle()
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", Axiom2DataManager.getInstance().serialNo)
            bundle.putInt("com.hikvision.hikconnect.EXTRA_ACTION_TYPE", 4)
            bundle.putInt("com.hikvision.hikconnectEXTRA_SUPPORT_LIGHT_WEIGHT", activity.deviceInfo?.maxUsers ?: 0)

            val fragment = ARouter.getInstance().build("/alarmHost/verify").navigation() as DialogFragment
            fragment.arguments = bundle

            val manager = activity.supportFragmentManager
            fragment.show(manager, "dialogFragment")
        }

        /**
         * Loading is hidden on success and on error; onComplete is empty because all success work
         * happens in onNext. On success a toast is shown and the app returns to the main tab,
         * leaving this screen.
         */
        class RestartCallback(private val activity: Axiom2SettingActivity) : Axiom2Subscriber<Any>(activity) {
            override fun onNext(t: Any) {
                activity.hideLoading()
                activity.showToastRes(R.string.reboting_device)
                ARouter.getInstance().navigation(Axiom2Service::class.java).gotoMainTab(activity, true)
            }

            override fun onError(e: Throwable) {
                activity.hideLoading()
                super.onError(e)
            }

            override fun onComplete() {}
        }

        /**
         * Loading is shown before the request starts. The reboot call runs on io and its result is
         * handled on the main thread by RestartCallback.
         */
        fun restartDevice(activity: Axiom2SettingActivity) {
            activity.showLoadingDefault()
            Axiom2HttpUtil.reboot(Axiom2DataManager.getInstance().serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RestartCallback(activity))
        }

        /**
         * The restart request is sent only on confirm; the cancel button has a null listener and
         * just dismisses the dialog.
         */
        fun showRestartDialog(activity: Axiom2SettingActivity) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.restart_alert)
                .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                    restartDevice(activity)
                }.setNegativeButton(R.string.hc_public_cancel, null).create()?.show()
        }
    }

    /**
     * Delivered on the main thread. It calls deleteDevice directly, with none of the checks or
     * dialogs in showDeleteDeviceDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeleteDeviceEvent) {
        presenter?.deleteDevice()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Must run before the activity is gone, or EventBus keeps a reference to it and keeps
        // delivering events.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request 101 is handled. A missing extra or a null intent
        // yields 0, which the footer shows as "disabled".
        if (Activity.RESULT_OK == resultCode && requestCode == 101) {
            val status = data?.getIntExtra("line_switch_status", 0) ?: 0
            setLineStatus(status)
        }
    }

    /**
     * Stays -1 until the first setLineStatus call. Because the line-switch row exists only after
     * that call, the page never receives -1 from it.
     */
    var lineSwitchStatus = -1
}
