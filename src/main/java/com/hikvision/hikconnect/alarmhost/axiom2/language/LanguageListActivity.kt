/*
 * Lists the device's languages and switches the device to a chosen one through
 * LanguageListPresenter. Tapping an unselected row while online records the current and target
 * languages and asks for confirmation. Confirming saves them through SwitchLanguageManager, writes
 * the target into deviceInfo and sends setDeviceInfo. After that, an UpdateStatusEvent either
 * sends the update command or rolls back with applyPendingLanguage. A result from a launched
 * screen either refetches device info or rolls back, and success sets RESULT_OK and finishes.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateStatusEvent
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LanguageListActivity : BaseActivity(), AdapterView.OnItemClickListener, LanguageListContact.View {

    private var presenter: LanguageListPresenter? = null
    private var adapter: LanguageAdapter? = null
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_list_axiom2)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.device_language)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<ListView>(R.id.lv_language).setOnItemClickListener(this)
        presenter = LanguageListPresenter(this, this)
        // If the presenter has no device info yet, it is fetched first. Otherwise the list is
        // built, shown at once and the device status is queried.
        presenter!!.let {
            if (it.deviceInfo == null) {
                it.fetchDeviceInfo(false)
            } else {
                it.loadLanguageList()
                it.view.showLanguages(it.languageList)
                it.queryDeviceStatus()
            }
        }

        // Pairs with unregister in onDestroy; without registration updateStatus never receives
        // events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStatus(event: UpdateStatusEvent) {
        presenter!!.let {
            // Success resets retryCount to 0 before sending the update command. Failure restores
            // the pending language, hides loading and shows a toast.
            if (event.status) {
                it.retryCount = 0
                it.sendUpdateCmd()
            } else {
                it.applyPendingLanguage()
                it.view.hideLoading()
                it.view.showToastRes(R.string.host_switch_fail)
            }
        }
    }

    override fun showConfirmDialog() {
        // The dialog is built once and reused. Its button reads selectedLanguage and
        // targetLanguage when clicked, so later taps use the newest selection.
        if (dialog == null) {
            dialog = AlertDialog.Builder(this).setPositiveButton(R.string.change, { dialog, which ->
                presenter!!.let {
                    SwitchLanguageManager.saveLanguageInfo(it.deviceId, it.selectedLanguage, it.targetLanguage, it.context)
                    it.view.showLoadingDefault()
                    // The target is written into the cached deviceInfo before the request, so
                    // setDeviceInfo carries the new language.
                    it.deviceInfo!!.languageType.value = it.targetLanguage
                    it.subscribe2(Axiom2HttpUtil.setDeviceInfo(it.deviceId, it.deviceInfo!!), SetDeviceInfoSubscriber(it, it.view))
                }
            }).setNegativeButton(R.string.hc_public_cancel, null)
                    .setMessage(R.string.confirm_switch_tip)
                    .create()
        }
        dialog!!.show()
    }

    override fun showLanguages(list: List<LanguageInfo>) {
        // The adapter keeps the first list it was given, and later calls only refresh it. Updates
        // must therefore change that same list, since the list passed in later is ignored.
        adapter?.let {
            it.notifyDataSetChanged()
        } ?: let {
            adapter = LanguageAdapter(list, this)
            findViewById<ListView>(R.id.lv_language).adapter = adapter
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        presenter!!.let {
            // The offline check comes first, so no selection is recorded while the network is
            // unavailable.
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                it.view.showToastRes(R.string.offline_warn_text)
                return
            }
            // Tapping the already-selected row does nothing. first throws NoSuchElementException
            // if no row is marked selected.
            if (!it.languageList[position].selected) {
                it.selectedLanguage = it.languageList.first { it.selected }.language
                it.targetLanguage = it.languageList[position].language
                it.view.showConfirmDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result finishes the activity. With RESULT_OK, data must be non-null, and the
        // status defaults to 3, which is handled as the else case.
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(RefreshChannelListViewEvent(4))
            val status = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_UPGRADE_STATUS", 3)
            when (status) {
                // Status 2 refetches device info with true, 17 rolls back but keeps the screen in
                // full screen, and any other value rolls back and finishes.
                2 -> presenter!!.fetchDeviceInfo(true)
                17 -> {
                    showToastRes(R.string.host_switch_fail)
                    presenter!!.applyPendingLanguage()
                    ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this, true)
                }
                else -> {
                    showToastRes(R.string.host_switch_fail)
                    presenter!!.applyPendingLanguage()
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    override fun showSwitchFailed() = showToastRes(R.string.host_switch_fail)

    override fun onSwitchSuccess() {
        showToastRes(R.string.switch_success)
        // RESULT_OK tells the calling screen that the switch succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
