/*
 * Shows a pull-to-refresh list of thermometry device cards and, when a device or channel is
 * tapped, logs in to that device before opening live view or its settings. The list state lives in
 * PersonThermometryViewModel: loadData fetches it, buildCards turns it into card models, and the
 * multi-type adapter renders each model with the holder manager registered for its class in
 * onCreate. Card taps arrive through the IThermometryItemClickListener callbacks, which store the
 * chosen device, channel and settingMode on the view model and only then call tryLogin. The view
 * model reports login progress through connectStatusLiveData, and the activity answers each status
 * with a wait dialog, a password or IP/port prompt, or a route. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, rebuilds the cards when a
 * DisableTempDeviceEvent arrives.
 */
package com.hikvision.hikconnect.thermometry.list

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.eventbus.DisableTempDeviceEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.axiom2.widget.WaitDialog
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardAlarmMessageHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardDeviceDividerHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardEntranceHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardFourChildChannelHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardIpcHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardMultiHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardMultiMoreHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardReloadHolderManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardThermometryTitleManager
import com.hikvision.hikconnect.thermometry.list.adapter.manager.CardTwoChildChannelHolderManager2
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardAlarmMessageInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDeviceDividerModel
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardFourChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiMoreInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardTwoChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.ReloadModel
import com.hikvision.hikconnect.thermometry.list.adapter.model.ThermometryDeviceTitleInfo
import com.hikvision.hikconnect.thermometry.list.dialog.ChoiceChannelDialog
import com.hikvision.hikconnect.thermometry.list.dialog.NetworkConnectionPointDialog
import com.hikvision.hikconnect.thermometry.list.dialog.showIpInputDialog
import com.hikvision.hikconnect.thermometry.list.util.KeyboardUtil
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils
import com.hikvision.hikconnect.thermometry.list.util.ThermometryListUtils
import com.hikvision.hikconnect.thermometry.list.widget.PopupLayout
import com.hikvision.hikconnect.thermometry.message.ThermometryMessageListActivity
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseMultiItemAdapter
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.manager.ThermometryListLinearLayoutManager
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.elvoro.iVMS.ui.component.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for the holder managers that are built with this, so every card tap
 * ends up in one of the override methods below.
 */
class PersonThermometryActivity : AppCompatActivity(), IThermometryItemClickListener {

    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes; it
     * is set in onCreate before any observer or click handler reads it.
     */
    private lateinit var viewModel: PersonThermometryViewModel
    private lateinit var adapter: BaseMultiItemAdapter
    /**
     * The single wait dialog the activity tracks, or null when none is showing; showWaitDialog
     * replaces it and clearWaitDialog dismisses and nulls it.
     */
    private var waitDialog: WaitDialog? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is fixed from the global Constant.isLandscape flag before the layout is
        // inflated, instead of following the sensor.
        requestedOrientation =
            if (Constant.isLandscape) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        setContentView(R.layout.activity_person_thermometry)
        viewModel = ViewModelProvider(this).get(PersonThermometryViewModel::class.java)
        // titleBar
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.personnel_temperature_measurement)
        titleBar.addBackButton()
        // refresh
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)
            .setLoadingLayoutCreator(object : PullToRefreshBase.LoadingLayoutCreator() {
                // The header is created without a time label and the footer uses the normal style;
                // isHeader decides which one the list asks for.
                override fun createLoadingLayout(context: Context?, isHeader: Boolean): LoadingLayout {
                    return if (isHeader) {
                        PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME)
                    } else {
                        PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL)
                    }
                }
            })
        // loadData runs only when the callback reports isRefreshing as true, so events with false
        // start no load.
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)
            .setOnRefreshListener { _, isRefreshing ->
                if (isRefreshing) {
                    viewModel.loadData()
                }
            }
        // The mode allows both directions, but the footer is disabled here and again after every
        // result, so in practice only pull-down refresh is available.
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)
            .mode = IPullToRefresh.Mode.BOTH
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)
            .setFooterRefreshEnabled(false)
        // adapter
        adapter = BaseMultiItemAdapter()
        // Each model class is tied to the holder manager that draws it; buildCards must return
        // models of these classes for the cards to render.
        adapter.register(
            CardAlarmMessageInfo::class.java,
            CardAlarmMessageHolderManager(this, applicationContext)
        )
        adapter.register(ThermometryDeviceTitleInfo::class.java, CardThermometryTitleManager())
        adapter.register(
            CardEntranceModel::class.java,
            CardEntranceHolderManager(this, applicationContext)
        )
        adapter.register(CardIPCInfo::class.java, CardIpcHolderManager(this, applicationContext))
        adapter.register(CardDeviceDividerModel::class.java, CardDeviceDividerHolderManager())
        adapter.register(ReloadModel::class.java, CardReloadHolderManager(this))
        adapter.register(CardMultiDeviceInfo::class.java, CardMultiHolderManager(this, applicationContext))
        adapter.register(
            CardTwoChannelInfo::class.java,
            CardTwoChildChannelHolderManager2(this, applicationContext)
        )
        adapter.register(
            CardFourChannelInfo::class.java,
            CardFourChildChannelHolderManager(this, applicationContext)
        )
        adapter.register(
            CardMultiMoreInfo::class.java,
            CardMultiMoreHolderManager(this, applicationContext)
        )
        // The custom linear layout manager and the adapter are attached to the inner RecyclerView;
        // refreshableView may be null, and then neither is set.
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).refreshableView?.layoutManager =
            ThermometryListLinearLayoutManager(this)
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).refreshableView?.adapter = adapter
        // Puts the header into its refreshing state for the first load; the result observer ends
        // it with onRefreshComplete.
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).isRefreshing = true
        // Registration is paired with the unregister call in onDestroy; without it the
        // DisableTempDeviceEvent subscriber below never fires.
        EventBus.getDefault().register(this)

        GlobalVariableByUser.init(this)
        // load data
        viewModel.loadData()
        // observe data
        viewModel.resultLiveData.observe(this, Observer { result ->
            if (result is HCResult.Success) {
                // Success and Failure both rebuild the list from the current view model state. The
                // observer is attached after loadData is called, but LiveData still delivers the
                // latest value once the activity is active, so an early result is not lost.
                adapter.setItems(viewModel.buildCards())
            } else if (result is HCResult.Failure) {
                adapter.setItems(viewModel.buildCards())
            }
            // Runs for every emitted result, including one that is neither Success nor Failure, so
            // the refresh header always stops and the footer stays disabled.
            findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).onRefreshComplete()
            findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).setFooterRefreshEnabled(false)
        })
        // Drives the login flow; a null status is ignored, and each other status picks one UI
        // response.
        viewModel.connectStatusLiveData.observe(this, Observer { connectStatus ->
            if (connectStatus == null) {
                return@Observer
            }
            when (connectStatus) {
                // The only branch that keeps the spinner; every other status first clears the wait
                // dialog before showing its own UI.
                PersonThermometryViewModel.NetworkConnectStatus.LOADING_DIALOG -> {
                    showWaitDialog(getString(R.string.tmt_connecting))
                }
                PersonThermometryViewModel.NetworkConnectStatus.NETWORK_FAIL_DIALOG -> {
                    clearWaitDialog()
                    showNetworkConnectFailDialog()
                }
                PersonThermometryViewModel.NetworkConnectStatus.PASSWORD_DIALOG -> {
                    clearWaitDialog()
                    showLoginDialog()
                }
                PersonThermometryViewModel.NetworkConnectStatus.IP_PORT_DIALOG -> {
                    clearWaitDialog()
                    // The IP/port prompt shows a new spinner, stores the entered address and port
                    // on the view model, and then calls reloginDevice, whose next status will
                    // clear that spinner.
                    showIpInputDialog(this, true) { ipAddress, port ->
                        showWaitDialog(getString(R.string.tmt_connecting))
                        viewModel.ipAddress = ipAddress
                        viewModel.port = port
                        viewModel.reloginDevice()
                    }
                }
                // Reached after a tap in live view mode; nothing opens unless both deviceInfo and
                // cameraInfo are still set on the view model.
                PersonThermometryViewModel.NetworkConnectStatus.LOGIN_SUCCESS -> {
                    clearWaitDialog()
                    // open live view of the selected channel
                    if (viewModel.deviceInfo != null) {
                        val cameraInfo = viewModel.cameraInfo
                        if (cameraInfo != null) {
                            val deviceCameras = ArrayList<SimpleDeviceCameraPair>()
                            // Builds a one-element camera list: a LocalChannel supplies channelId,
                            // version and type, and a CameraInfoEx supplies its serial and
                            // channelNo. Any other ICameraInfo leaves the list empty, and the
                            // route is still opened.
                            if (cameraInfo is LocalChannel) {
                                deviceCameras.add(
                                    SimpleDeviceCameraPair(
                                        deviceDbId = cameraInfo.channelId,
                                        channelNo = cameraInfo.version,
                                        channelType = cameraInfo.type
                                    )
                                )
                            } else if (cameraInfo is CameraInfoEx) {
                                deviceCameras.add(
                                    SimpleDeviceCameraPair(cameraInfo.deviceSerial, channelNo = cameraInfo.channelNo)
                                )
                            }
                            // The live view route receives the camera list together with the
                            // capability the view model holds after login.
                            ARouter.getInstance().build("/thermometry/liveplay")
                                .withParcelableArrayList("deviceCameras", deviceCameras)
                                .withParcelable("thermometry_capability", viewModel.deviceCapability)
                                .navigation(this)
                        }
                    }
                }
                // Reached after a tap on the settings button; if deviceInfo has been cleared,
                // nothing happens.
                PersonThermometryViewModel.NetworkConnectStatus.SETTING_SUCCESS -> {
                    clearWaitDialog()
                    val deviceInfo = viewModel.deviceInfo ?: return@Observer
                    val cameraList = deviceInfo.cameraList
                    // Only the cameras that pass filterEnabledCameras for this device count toward
                    // the choice below.
                    val validCameraList =
                        ThermometryListUtils.filterEnabledCameras(cameraList, deviceInfo)
                    // With zero or one enabled camera, that list is cached for the serial and
                    // settings open directly with channel_name false. With three enabled cameras,
                    // the chooser dialog is shown instead.
                    if (validCameraList.size <= 1) {
                        SelectChannelListUtils.setChannelList(
                            deviceInfo.deviceSerial, validCameraList
                        )
                        ARouter.getInstance().build("/thermometry/setting")
                            .withString("deviceSerial", deviceInfo.deviceSerial)
                            .withInt("user_id", viewModel.userId)
                            .withParcelable("thermometry_capability", viewModel.deviceCapability)
                            .withBoolean("channel_name", false)
                            .navigation(this)
                    } else {
                        // The chooser's callback opens the same settings route, but with
                        // channel_name true.
                        val choiceChannelDialog =
                            ChoiceChannelDialog(
                                this,
                                deviceInfo.deviceSerial,
                                validCameraList
                            ) {
                                ARouter.getInstance().build("/thermometry/setting")
                                    .withString("deviceSerial", deviceInfo.deviceSerial)
                                    .withInt("user_id", viewModel.userId)
                                    .withParcelable("thermometry_capability", viewModel.deviceCapability)
                                    .withBoolean("channel_name", true)
                                    .navigation(this)
                            }
                        // Any cached channel selection for this serial is cleared before the
                        // chooser appears, so the dialog starts from an empty selection.
                        SelectChannelListUtils.clearChannels(choiceChannelDialog.deviceSerial)
                        choiceChannelDialog.popupLayout.show(PopupLayout.SHOW_POSITION)
                    }
                }
            }
        })
    }

    override fun onDeviceSetting(deviceInfo: IDeviceInfo) {
        // When isAvailable returns true for the device, only the service tip dialog is shown and
        // no login is attempted.
        if (PersonThermometryViewModel.isAvailable(deviceInfo)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.tmt_service_disable_tip)
                .setPositiveButton(R.string.i_know) { _: DialogInterface?, _: Int -> }.show()
            return
        }
        // login
        viewModel.deviceInfo = deviceInfo
        // settingMode true makes a successful login end in SETTING_SUCCESS handling; cameraInfo is
        // not touched here.
        viewModel.settingMode = true
        // Every login uses the device's local site id and the signed-in user's email, phone and
        // username, each falling back to "" when no user info is available.
        viewModel.tryLogin(
            HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local(),
            AccountManager.getUserInfo()?.email ?: "",
            AccountManager.getUserInfo()?.phone ?: "",
            AccountManager.getUserInfo()?.username ?: "",
            deviceInfo.deviceSerial
        )
    }

    override fun onDeviceItemClick(deviceInfo: IDeviceInfo) {
        if (PersonThermometryViewModel.isAvailable(deviceInfo)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.tmt_service_disable_tip)
                .setPositiveButton(R.string.i_know) { _: DialogInterface?, _: Int -> }.show()
            return
        }
        // A deviceType2 of 0 shows the channel-not-linked toast and stops before any login.
        if (deviceInfo.deviceType2 == 0) {
            Utils.showLongToastRes(this, R.string.channel_not_link)
            return
        }
        // login
        viewModel.deviceInfo = deviceInfo
        // Uses the device's first camera as the live view target; first() throws
        // NoSuchElementException if cameraList is empty.
        viewModel.cameraInfo = deviceInfo.cameraList.first()
        viewModel.settingMode = false
        viewModel.tryLogin(
            HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local(),
            AccountManager.getUserInfo()?.email ?: "",
            AccountManager.getUserInfo()?.phone ?: "",
            AccountManager.getUserInfo()?.username ?: "",
            deviceInfo.deviceSerial
        )
    }

    override fun onChannelItemClick(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
        if (PersonThermometryViewModel.isAvailable(deviceInfo)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.tmt_service_disable_tip)
                .setPositiveButton(R.string.i_know) { _: DialogInterface?, _: Int -> }.show()
            return
        }
        // An offline channel shows a toast and stops, so tryLogin only runs for online channels.
        if (!cameraInfo.isOnline) {
            Utils.showLongToastRes(this, R.string.offline)
            return
        }
        // login
        viewModel.deviceInfo = deviceInfo
        viewModel.cameraInfo = cameraInfo
        viewModel.settingMode = false
        viewModel.tryLogin(
            HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local(),
            AccountManager.getUserInfo()?.email ?: "",
            AccountManager.getUserInfo()?.phone ?: "",
            AccountManager.getUserInfo()?.username ?: "",
            deviceInfo.deviceSerial
        )
    }

    override fun onAddClick() {
        // The add card only triggers a reload of the list data.
        viewModel.loadData()
    }

    override fun onSerialClick(serial: String) {
        // The serial must already be a key in morePagedDevices, because the !! throws otherwise.
        // The stored flag is flipped (false becomes true) and the cards are rebuilt to expand or
        // collapse that device.
        val value = viewModel.morePagedDevices[serial]
        viewModel.morePagedDevices[serial] = !value!!
        adapter.setItems(viewModel.buildCards())
    }

    override fun onMoreClick() {
        // Opens the thermometry alarm message list screen.
        startActivity(Intent(this, ThermometryMessageListActivity::class.java))
    }

    override fun onDisableDevice(deviceInfo: IDeviceInfo) {
        // Shows the tip only when isAvailable returns true; otherwise the tap has no effect.
        if (PersonThermometryViewModel.isAvailable(deviceInfo)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.tmt_service_disable_tip)
                .setPositiveButton(R.string.i_know) { _: DialogInterface?, _: Int -> }.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the channel cache that setChannelList fills, so no channel selection outlives
        // this screen.
        SelectChannelListUtils.getChannelListCache().clear()
        EventBus.getDefault().unregister(this)
    }

    private fun clearWaitDialog() {
        // Does nothing to the dialog when none is showing; nulling the field keeps a dismissed
        // dialog from being dismissed again.
        waitDialog?.dismiss()
        waitDialog = null
    }

    /**
     * Delivered on the main thread, so the adapter can be updated straight from the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(disableTempDeviceEvent: DisableTempDeviceEvent) {
        val serialNo = disableTempDeviceEvent.deviceSerial
        // The flag is stored on the view model's companion, not on the instance, and the rebuilt
        // cards read it back through buildCards.
        PersonThermometryViewModel.setDeviceFlag(
            serialNo,
            disableTempDeviceEvent.isEnable
        )
        adapter.setItems(viewModel.buildCards())
    }

    private fun showWaitDialog(text: String) {
        // Any earlier spinner is dismissed first, so at most one wait dialog is tracked.
        clearWaitDialog()
        val waitDialog = WaitDialog(this)
        this.waitDialog = waitDialog
        // The spinner cannot be dismissed by the user; only a later status or another
        // showWaitDialog call removes it.
        waitDialog.setCancelable(false)
        waitDialog.setMessage(text)
        waitDialog.show()
    }

    private fun showNetworkConnectFailDialog() {
        val networkConnectionPointDialog = NetworkConnectionPointDialog(this)
        // The manual path takes an IP and port and goes through reloginDevice, the same as the
        // IP_PORT_DIALOG branch.
        networkConnectionPointDialog.ipPortListener = { ipAddress, port ->
            showWaitDialog(getString(R.string.tmt_connecting))
            viewModel.ipAddress = ipAddress
            viewModel.port = port
            viewModel.reloginDevice()
        }
        // The retry path repeats tryLogin for the stored device. The serial falls back to "" when
        // deviceInfo is null, and no spinner is shown before the retry.
        networkConnectionPointDialog.reloadListener = {
            viewModel.tryLogin(
                HikConvergenceRepository.getSiteIdByDeviceSerial(viewModel.deviceInfo?.deviceSerial).local(),
                AccountManager.getUserInfo()?.email ?: "",
                AccountManager.getUserInfo()?.phone ?: "",
                AccountManager.getUserInfo()?.username ?: "",
                viewModel.deviceInfo?.deviceSerial ?: ""
            )
        }
        networkConnectionPointDialog.show()
    }

    private fun showLoginDialog() {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.thermometry_password_dialog, null, false)
        val passwordEt = contentView.findViewById<EditText>(R.id.passwordEt)
        val dialog: CustomDialog = CustomDialog.Builder(this)
            .setTitle(R.string.tmt_please_input_password)
            .setContentView(contentView)
            .setNegativeButton(
                R.string.kCancel
            ) { dialog, which -> KeyboardUtil.hideKeyboard(passwordEt) }
            .setPositiveButtonKeepOpen(
                R.string.kConfirm
            ) { dialog, which ->
                KeyboardUtil.hideKeyboard(
                    passwordEt
                )
                // Surrounding whitespace is removed, so an input of only spaces counts as empty.
                val password = passwordEt.text.toString().trim()
                // An empty password shows a toast and returns before dismiss; the keep-open button
                // then leaves the prompt on screen for another try.
                if (password.isEmpty()) {
                    Utils.showLongToastRes(this, R.string.tmt_please_input_password)
                    return@setPositiveButtonKeepOpen
                } else {
                    // The spinner goes up before loginDevice(true) runs, and the next connect
                    // status clears it.
                    showWaitDialog(getString(R.string.tmt_connecting))
                    viewModel.password = password
                    viewModel.loginDevice(true)
                }
                // Reached only with a non-empty password, so the prompt closes only after a login
                // has started.
                dialog.dismiss()
            }
            .create()
        dialog.show()
        // The keyboard is requested after show so that it appears for the password field.
        KeyboardUtil.showKeyboard(passwordEt)
    }
}
