/*
 * Shows a device's languages in a list and switches the device to the one the user taps, after
 * asking for confirmation. A tap on an unselected entry while online records the current and
 * chosen language in the presenter and opens the confirm dialog. Confirming saves the pending
 * switch and sends either the hybrid or the plain request. Results come back through the EventBus
 * UpdateStatusEvent and through onActivityResult. The presenter drives the screen through
 * showLanguageList, clearStatus, showSwitchResult and closeDialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateStatusEvent
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_language_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description：设备语言
 */
class LanguageListActivity : BaseAxiomActivity(), AdapterView.OnItemClickListener, LanguageListContact.View {

    private var presenter: LanguageListPresenter? = null
    private var adapter: LanguageAdapter? = null
    private var dialog: AlertDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_list)
        title_bar.setTitle(R.string.device_language)
        title_bar.addBackButton()
        lv_language.onItemClickListener = this
        presenter = LanguageListPresenter(this, this)
        // The presenter was just assigned, so the !! cannot fail here; later handlers rely on this
        // assignment having happened.
        val languagePresenter = presenter!!
        // Without cached device info the list can only be built after a request
        if (languagePresenter.deviceInfo == null) {
            languagePresenter.requestDeviceInfo(false)
        } else {
            languagePresenter.initLanguageList()
            languagePresenter.view.showLanguageList(languagePresenter.mList)
            languagePresenter.checkLastSwitch()
        }
        // Registration is paired with unregister in onDestroy; handlers run on the main thread, so
        // they may touch views directly.
        EventBus.getDefault().register(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStatus(event: UpdateStatusEvent) {
        val languagePresenter = presenter!!
        // On success the poll counter is reset to 0 before the switch result is queried. On
        // failure the saved switch is cleared and the waiting dialog closed.
        if (event.isSuccess) {
            languagePresenter.queryCount = 0
            languagePresenter.querySwitchResult()
            return
        }
        languagePresenter.clearLastSave()
        languagePresenter.view.dismissWaitingDialog()
        languagePresenter.view.showToast(R.string.host_switch_fail)
    }

    override fun clearStatus() {
        // The dialog is built once and reused; the click lambda reads the presenter's current and
        // new language when clicked, so reuse picks up the latest tap.
        if (dialog == null) {
            dialog = AlertDialog.Builder(this)
                    .setPositiveButton(R.string.change) { dialog, which ->
                        val languagePresenter = presenter!!
                        // The device serial, both languages and switchParam are stored before
                        // either request is sent.
                        SwitchLanguageManager.saveLastSwitch(languagePresenter.deviceSerial,
                                languagePresenter.currentLanguage, languagePresenter.newLanguage,
                                languagePresenter.switchParam)
                        val allLanguageRes = CapabilityManager.getInstance().getDeviceAllLanguage(languagePresenter.deviceSerial)
                        // A null capability result counts as false, so it falls through to
                        // setDeviceInfo.
                        if (allLanguageRes?.upgradeFirmWareEnabled == true
                                && AxiomHubDataManager.getInstance().deviceModel == DeviceModel.AXIOM_HYBRID) {
                            languagePresenter.setHybridLanguage()
                        } else {
                            languagePresenter.setDeviceInfo()
                        }
                    }
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setMessage(R.string.confirm_switch_tip)
                    .create()
        }
        dialog!!.show()
    }

    override fun showLanguageList(list: List<LanguageInfo>) {
        // Only the first call binds a list; later calls just refresh, so they show changes only if
        // made in that same list instance.
        if (adapter == null) {
            adapter = LanguageAdapter(list, this)
            lv_language.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val languagePresenter = presenter!!
        // Offline taps only show a toast and change nothing.
        if (!NetworkManager.getInstance().getNetworkInfo().isConnected) {
            languagePresenter.view.showToast(R.string.offline_warn_text)
            return
        }
        // Tapping the selected entry does nothing; otherwise at least one entry must be selected,
        // or first throws.
        if (!languagePresenter.mList[position].selected) {
            languagePresenter.currentLanguage = languagePresenter.mList.first { it.selected }.language
            languagePresenter.newLanguage = languagePresenter.mList[position].language
            languagePresenter.view.clearStatus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_OK just closes the screen.
        when (resultCode) {
            Activity.RESULT_OK -> {
                EventBus.getDefault().post(RefreshChannelListViewEvent(4))
                // A missing extra defaults to 3, which takes the else branch: toast, clear the
                // saved switch, finish.
                val upgradeStatus = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_UPGRADE_STATUS", 3)
                when (upgradeStatus) {
                    // Status 2 re-requests device info with true; status 17 stays on screen after
                    // the failure toast and restores full screen.
                    2 -> presenter!!.requestDeviceInfo(true)
                    17 -> {
                        showToast(R.string.host_switch_fail)
                        presenter!!.clearLastSave()
                        ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this, true)
                    }
                    else -> {
                        showToast(R.string.host_switch_fail)
                        presenter!!.clearLastSave()
                        finish()
                    }
                }
            }
            else -> {
                finish()
            }
        }
    }

    override fun showSwitchResult(errorCode: Int?) {
        // For example, code 5 shows the fail text plus " (5)", while null, 0 and -1 show the fail
        // text alone.
        if (errorCode != null && errorCode != 0 && errorCode != -1) {
            showToast(getString(R.string.host_switch_fail) + " ($errorCode)")
        } else {
            showToast(R.string.host_switch_fail)
        }
    }

    /**
     * Reports success and returns RESULT_OK to the caller before closing.
     */
    override fun closeDialog() {
        showToast(R.string.switch_success)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
