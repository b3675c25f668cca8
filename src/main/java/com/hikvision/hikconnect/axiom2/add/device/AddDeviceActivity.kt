/*
 * Shows the screen that pairs a new sub-device with the host and keeps a seconds countdown on it.
 * onCreate reads the host id, model and type from the intent, picks a presenter that matches the
 * type, fills in the device image and tip text, and then calls enter on that presenter. After add
 * mode is entered, the presenter calls showCountdown(30), and the handler ticks it down once per
 * second. showAddFailed stops the ticks and offers a retry or close. Back asks for confirmation
 * before calling exit(false, 0), and the factory reset link calls exit(true, 1).
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * 添加子设备界面
 * */
class AddDeviceActivity : BaseActivity(), AddDeviceContract.View {

    companion object {
        /**
         * The three extra keys must match the ones read in onCreate. Any of the values may be
         * null, but a null or empty type closes the screen.
         */
        fun start(context: Context, deviceId: String?, deviceModel: String?, deviceType: String?) {
            val intent = Intent(context, AddDeviceActivity::class.java)
            intent.putExtra("device_id_key", deviceId)
            intent.putExtra("device_model_key", deviceModel)
            intent.putExtra("device_type_key", deviceType)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null when the type has no branch below. In that case enter and exit calls do nothing.
     */
    private var presenter: AddDeviceContract.Presenter? = null
    private var exitDialog: AlertDialog? = null
    private var failDialog: AlertDialog? = null
    private var devType: ExtDevType? = null
    private var deviceId: String? = null
    private var deviceModelKey: String? = null
    private var deviceTypeKey: String? = null
    private var modelEnum: ExtDeviceModelEnum? = null

    //添加倒计时剩余秒数
    private var countdown = 30

    /**
     * Each message calls showCountdown with one second less, and that call posts the next message
     * 1000 ms later. So 30 shows 29, then 28, and so on until the countdown reaches zero.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Ends the tick chain at zero. showAddFailed also sets the countdown to 0, so a
            // message that is still pending stops here.
            if (countdown == 0) {
                return
            }
            showCountdown(--countdown)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device_axiom2_component)
        deviceId = intent.getStringExtra("device_id_key")
        deviceModelKey = intent.getStringExtra("device_model_key")
        deviceTypeKey = intent.getStringExtra("device_type_key")
        // finish() does not return, so the view setup below still runs for a missing type.
        if (deviceTypeKey.isNullOrEmpty()) {
            finish()
        } else {
            // deviceTypeKey is checked above, so this non-null assertion holds; a type that is not
            // an ExtDevType constant makes valueOf throw.
            devType = ExtDevType.valueOf(deviceTypeKey!!)
            when (devType) {
                // deviceId!! throws if the host id extra is null. Only the Card presenter is built
                // without it.
                ExtDevType.Detector -> presenter = AddDetectorPresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.OutputModule -> presenter = AddOutputModulePresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.Repeater -> presenter = AddRepeaterPresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.Siren -> presenter = AddSirenPresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.KeyPad -> presenter = AddKeypadPresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.Card -> presenter = AddCardPresenter(this, this)
                ExtDevType.RemoteControl -> presenter = AddRemoteCtrlPresenter(this, this, deviceId!!, deviceModelKey)
                ExtDevType.CardReader -> presenter = AddCardReaderPresenter(this, this, deviceId!!, deviceModelKey)
                else -> {}
            }
        }

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.add_device)
        titleBar.addBackButton { onBackPressed() }

        //恢复出厂设置按钮
        val tvFactory = findViewById<TextView>(R.id.tv_factory)
        tvFactory.setOnClickListener { presenter?.exit(true, 1) }
        // The model from the intent is tried first, then the type. A null result leads to the card
        // layout in the else branch.
        modelEnum = ExtDeviceModelEnum.findByModel(deviceModelKey) ?: ExtDeviceModelEnum.findByType(devType)
        val model = modelEnum
        if (model != null) {
            findViewById<ImageView>(R.id.iv_device).setImageResource(model.addImg)
            titleBar.setTitle(R.string.kAddDevice)
            //以下型号不显示恢复出厂设置入口
            if (model == ExtDeviceModelEnum.DS_PDPC12P_EG2_WE || model == ExtDeviceModelEnum.DS_PDPC12PF_EG2_WE ||
                model == ExtDeviceModelEnum.DS_PDPC12P_EG2_WB || model == ExtDeviceModelEnum.DS_PDPC12PF_EG2_WB) {
                findViewById<TextView>(R.id.tv_refactory).visibility = View.GONE
                tvFactory.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_refactory).visibility = View.VISIBLE
                tvFactory.visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.iv_device).setImageResource(R.drawable.axiom2_add_card_icon)
            titleBar.setTitle(R.string.add_new_card)
            findViewById<TextView>(R.id.tv_refactory).visibility = View.GONE
            tvFactory.visibility = View.GONE
        }
        // Shows the starting 30s before the presenter starts the countdown.
        updateTipText(countdown)
        presenter?.enter()
    }

    /**
     * Called by the presenter with 30 and by the handler on each tick. Every call schedules one
     * more tick.
     */
    override fun showCountdown(seconds: Int) {
        countdown = seconds
        updateTipText(countdown)
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Builds the tip text and colours the first match of, for example, "30s" red by span range
     * index to index + 3.
     */
    private fun updateTipText(second: Int) {
        val countdownStr = second.toString() + "s"
        // A known model fills its own tip format with the countdown and addNum. Without a model,
        // the card format gets only the countdown.
        val textStr: String = modelEnum?.run {
            getString(addTip, countdownStr, addNum)
        } ?: getString(R.string.add_card_count_down_format, countdownStr)

        val index = textStr.indexOf(countdownStr)
        val spannable = SpannableString(textStr)
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.red)),
            index, index + countdownStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvAddTip = findViewById<TextView>(R.id.tv_add_tip)
        tvAddTip.text = spannable
    }

    /**
     * Clears pending ticks and sets the countdown to zero. The tip then reads "0s".
     */
    override fun showAddFailed() {
        handler.removeCallbacksAndMessages(null)
        countdown = 0
        // Nothing is updated or shown once the activity is finishing.
        if (isFinishing) {
            return
        }
        updateTipText(countdown)
        // The dialog is built once and reused. Confirm runs enter again, which restarts the
        // countdown when it succeeds. Cancel closes the screen.
        if (failDialog == null) {
            failDialog = AlertDialog.Builder(this)
                .setMessage(R.string.add_failed_try_again)
                .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                    finish()
                }
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    presenter?.enter()
                }
                .setCancelable(false).create()
            failDialog?.setCanceledOnTouchOutside(false)
        }
        failDialog?.show()
    }

    /**
     * Back does not leave the screen directly. Confirm sends exit(false, 0), and the presenter
     * finishes the activity when that request ends.
     */
    override fun onBackPressed() {
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this).setMessage(R.string.exit_add_tip)
                .setNegativeButton(R.string.hc_public_cancel, null)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                presenter?.exit(false, 0)
            }.create()
        }
        exitDialog?.show()
    }
}
