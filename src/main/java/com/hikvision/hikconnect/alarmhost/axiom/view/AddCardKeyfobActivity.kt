/*
 * Adds either a keyfob or a card to an alarm hub, with the mode taken from the launching intent.
 * onCreate picks a presenter for that mode and starts adding. The presenter then reports back
 * through the contract callbacks: the show*Info methods reveal the name field and save button,
 * showError and clearStatus handle failures and timeouts, and closeDialog posts a refresh event
 * and leaves. The typed name reaches the presenter through saveCardName when save is tapped. The
 * system back key and the title-bar back button share one exit confirmation, which cancels adding
 * through the presenter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.CardTypeEnum
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import kotlinx.android.synthetic.main.activity_add_remote_ctrl.*

import org.greenrobot.eventbus.EventBus

class AddCardKeyfobActivity: BaseAxiomActivity(), View.OnClickListener,
    AddCardKeyfobContract.View {
    // 1 adds a remote control (keyfob), any other value adds a card
    private var addMode = 0
    /**
     * Used only in keyfob mode, where true makes tv_tip visible.
     */
    private var supportRemoteCtrlOnly = false
    /**
     * Built lazily by clearStatus and reused on later timeouts.
     */
    private var timeLimitDialog: AlertDialog? = null
    /**
     * Built lazily by showExitConfirm and reused on each back press.
     */
    private var exitDialog: AlertDialog? = null
    /**
     * Set once in onCreate; its concrete type depends on addMode.
     */
    private var presenter: AddCardKeyfobContract.Presenter? = null
    /**
     * Kept so the timeout dialog can restart adding with the same receiver info.
     */
    private var wirelessRecvInfo: WirelessRecvInfo? = null
    private var cardType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_remote_ctrl)
        // A missing extra defaults to 1, so the screen opens in keyfob mode unless the intent says
        // otherwise.
        addMode = intent.getIntExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD", 1)
        supportRemoteCtrlOnly = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", false)
        wirelessRecvInfo =
            intent.getSerializableExtra("address_key") as WirelessRecvInfo?
        cardType = intent.getStringExtra("card_type_key")
        // Null and empty values both fall back to the operateCard type name.
        if (TextUtils.isEmpty(cardType)) {
            cardType = CardTypeEnum.operateCard.name
        }

        if (addMode == 1) {
            presenter = AddKeyfobPresenter(this, this)
            presenter?.startAdd(wirelessRecvInfo)
        } else {
            // In card mode the type is handed to the presenter after startAdd has already been
            // called.
            presenter = AddCardPresenter(this, this)
            presenter?.startAdd(wirelessRecvInfo)
            presenter?.setCardType(cardType)
        }

        if (addMode == 1) {
            title_bar.setTitle(R.string.add_remote_ctrl)
            iv_guide.setImageResource(R.drawable.bg_remote_control_circle)
            tv_guide.setText(R.string.add_remote_ctrl_tip)
            tv_tip.visibility = if(supportRemoteCtrlOnly) View.VISIBLE else View.GONE
        } else {
            title_bar.setTitle(R.string.add_new_card)
            iv_guide.setImageResource(R.drawable.card_guide_bg)
            tv_guide.setText(R.string.add_card_tip)

            val hubDataManager = AxiomHubDataManager.getInstance()
            // Hybrid hubs override the card guide text and image set just above.
            if (hubDataManager.deviceModel == DeviceModel.AXIOM_HYBRID) {
                tv_guide.setText(R.string.put_card_to_key_pad)
                iv_guide.setImageResource(R.drawable.hybrid_card_guide_bg)
            }
        }
        // The title-bar back button goes through the same confirmation as the system back key.
        title_bar.setBackClickListener(View.OnClickListener { showExitConfirm() })
        iv_delete.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        // Save stays disabled until the name field holds text.
        btn_save.isEnabled = false
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val content = s.toString()
                // Save is enabled for any non-empty text, including whitespace only; onClick
                // rejects blank names later.
                if (content.isNotEmpty()) {
                    iv_delete.visibility = View.VISIBLE
                    btn_save.isEnabled = true
                } else {
                    iv_delete.visibility = View.INVISIBLE
                    btn_save.isEnabled = false
                }
                val count = StringUtils.getDisplayWidth(content)
                // Dropping the last character calls setText, which runs this watcher again.
                // Over-long input is therefore trimmed one character per pass until its display
                // width is 32 or less. For example, a pasted name of width 35 made of single-width
                // characters is trimmed three times.
                if (count > 32) {
                    // 输入文字超过大于32位
                    et_name.setText(content.substring(0, content.length - 1))
                    // Keeps the cursor at the end after the text is replaced.
                    et_name.setSelection(et_name.text.toString().length)
                    return
                }
                // When StringUtils.isValidXmlString returns true, the last character is removed
                // the same way, and the watcher runs again on the shorter text.
                if (content.isNotEmpty() && StringUtils.isValidXmlString(content)) {
                    et_name.setText(content.substring(0, content.length - 1))
                    et_name.setSelection(et_name.text.toString().length)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onBackPressed() {
        showExitConfirm()
    }

    private fun showExitConfirm() {
        // The dialog is created on first use only; its cancel button just dismisses it.
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this)
                .setMessage(R.string.exit_add_tip)
                .setNegativeButton(R.string.hc_public_cancel, null)
                .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                    presenter?.cancelAdd()
                }.create()
        }
        exitDialog?.show()
    }

    /**
     * Replaces the guide text with the keyfob's seq and an editable name, prefilled from info.name
     * when that is non-empty.
     */
    override fun showRemoteCtrlInfo(info: RemoteCtrlInfo) {
        iv_guide.setImageResource(R.drawable.bg_remote_control_circle)
        tv_guide.visibility = View.GONE
        tv_seq.text = info.seq
        ly_name.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(info.name)) {
            et_name.setText(info.name)
        }

        btn_save.visibility = View.VISIBLE
        val hubDataManager = AxiomHubDataManager.getInstance()
        // Inside the configuration wizard the button reads Next instead of Complete.
        if(hubDataManager.isConfigWizard) {
            btn_save.setText(R.string.hc_public_next_button_txt)
        } else {
            btn_save.setText(R.string.complete_txt)
        }
    }

    override fun showCardInfo(info: CardInfo, showNext: Boolean) {
        iv_guide.setImageResource(R.drawable.card_bg)
        tv_seq.text = info.seq
        tv_guide.visibility = View.GONE
        ly_name.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(info.name)) {
            et_name.setText(info.name)
        }

        btn_save.visibility = View.VISIBLE
        val hubDataManager = AxiomHubDataManager.getInstance()
        // Unlike the keyfob case, Next also requires the showNext flag; otherwise the button reads
        // Complete.
        if(hubDataManager.isConfigWizard && showNext) {
            btn_save.setText(R.string.hc_public_next_button_txt)
        } else {
            btn_save.setText(R.string.complete_txt)
        }
    }

    /**
     * Shows the timeout prompt: confirm restarts adding with the stored wirelessRecvInfo, and
     * cancel closes the screen. The prompt is skipped while the activity is finishing, so no
     * dialog is shown on a closing screen.
     */
    override fun clearStatus() {
        if (isFinishing) {
            return
        }
        if (timeLimitDialog == null) {
            // Neither back nor an outside touch dismisses it, so the user must choose to retry or
            // leave.
            timeLimitDialog = AlertDialog.Builder(this)
                .setMessage(R.string.not_operate_time_limit)
                .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                    finish()
                }.setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                    presenter?.startAdd(wirelessRecvInfo)
                }.setCancelable(false).create()
            timeLimitDialog?.setCanceledOnTouchOutside(false)
        }
        timeLimitDialog?.show()
    }

    override fun showError(errorCode: Int) {
        if (isFinishing) {
            return
        }
        // Codes that ErrorHandler does not recognise get a generic failure toast matching the
        // mode.
        val errorCodeInfo = ErrorHandler.fromErrorCode(errorCode)
        if (errorCodeInfo == null) {
            showToast(if (addMode == 1) R.string.auto_wifi_add_device_failed2 else R.string.add_card_error)
        } else {
            when (errorCodeInfo) {
                // A timeout does not cancel adding; it offers a retry through clearStatus.
                ErrorHandler.ERROR_CODE.REGISTER_TIMEOUT -> // 发码超时、注册超时
                    clearStatus()

                // The limit toast shows how many keyfobs or cards the hub data manager currently
                // lists, and adding is not cancelled here.
                ErrorHandler.ERROR_CODE.WIRELESS_COUNT_LIMIT -> if (addMode == 1) {
                    // 无线模块已满
                    showToast(
                        getString(
                            R.string.remote_ctrl_count_limit, AxiomHubDataManager
                            .getInstance().remoteCtrlList.size
                        )
                    )
                } else {
                    showToast(
                        getString(
                            R.string.card_count_limit, AxiomHubDataManager
                            .getInstance().cardList.size
                        )
                    )
                }
                else -> {
                    // Any other known error shows its message and cancels adding.
                    showToast(errorCodeInfo.resId)
                    presenter?.cancelAdd()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_delete -> {
                et_name.setText("")
            }
            R.id.btn_save -> {
                val content = et_name.text.toString()
                // A name made only of spaces is rejected, but an accepted name is sent untrimmed.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    showToast(R.string.kErrorDeviceNameNull)
                    return
                }
                presenter?.saveCardName(content)
            }

        }
    }

    override fun closeDialog() {
        // Keyfob mode returns to AxiomMainNewActivity. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance in the task and removes the activities above it, instead of stacking a
        // new one.
        if (addMode == 1) {
            EventBus.getDefault().post(RefreshSubsysEvent(3))
            val intent = Intent(this, AxiomMainNewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            // Card mode only signals card lists to refresh, then closes.
            EventBus.getDefault().post(RefreshCardEvent())
            finish()
        }
    }

    companion object
}
