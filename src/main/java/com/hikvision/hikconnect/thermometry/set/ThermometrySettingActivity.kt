/*
 * Shows the per-channel temperature alarm settings of one device and lets the user edit thresholds
 * or toggle alarms through a view model. Tapping a row hands an alarm type and row model to the
 * adapter callback. The callback stores that row as the view model's selectedItem, then either
 * opens the threshold dialog or shows a blocking wait dialog and calls a view model setter.
 * LiveData observers then patch that same selectedItem in the adapter and close the dialog, so
 * selectedItem is the only link between a request and its result. An EventBus subscription,
 * registered in onCreate and unregistered in onDestroy, can close the screen.
 */
package com.hikvision.hikconnect.thermometry.set

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.eventbus.DisableTempDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.WaitDialog
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.databinding.ActivityThermometrySettingBinding
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability
import com.hikvision.hikconnect.thermometry.list.util.KeyboardUtil
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.set.store.ThermometrySettingStore
import com.elvoro.iVMS.ui.component.CustomDialog
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 体温设置界面
 */
@Route(path = "/thermometry/setting")
class ThermometrySettingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityThermometrySettingBinding
    private lateinit var viewModel: ThermometrySettingViewModel
    private lateinit var adapter: ThermometrySettingAdapter
    /**
     * Passed unchanged to the adapter when it is built.
     */
    private var channelNameEnabled = false
    /**
     * Comes from the launching intent and is copied to the view model as serialKey, which keys the
     * capability store lookups in the threshold dialog.
     */
    private var deviceSerial: String = ""
    /**
     * Holds at most one wait dialog, because showLoadingDialog dismisses any previous one before
     * creating the next.
     */
    private var waitDialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is fixed from a global flag before the layout is inflated.
        requestedOrientation = if (Constant.isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_thermometry_setting)
        viewModel = ViewModelProvider(this)[ThermometrySettingViewModel::class.java]
        binding.run {
            // Setting the lifecycle owner lets LiveData expressions in the bound layout refresh
            // while the screen is active.
            lifecycleOwner = this@ThermometrySettingActivity
            viewModel = this@ThermometrySettingActivity.viewModel
        }
        // Registered before any request starts so a disable event is not missed; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        // The intent is expected to carry deviceSerial and thermometry_capability; channel_name
        // falls back to false and user_id to -1.
        deviceSerial = intent.getStringExtra("deviceSerial")
        channelNameEnabled = intent.getBooleanExtra("channel_name", false)
        val channelNo = intent.getIntExtra("user_id", -1)
        val capability: ThermometryDeviceCapability =
            intent.getParcelableExtra("thermometry_capability")
        viewModel.serialKey = deviceSerial
        viewModel.channelNo = channelNo
        viewModel.thermometryCapability = capability
        // Device info is read from the device manager's local copy, and the cast allows it to be
        // null.
        viewModel.deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        binding.titleBar.addBackButton()
        // Each row action first records its row as selectedItem, because every result observer
        // below applies its value to selectedItem, not to a row taken from the result.
        adapter = ThermometrySettingAdapter(this, channelNameEnabled) { alarmType, itemViewModel ->
            viewModel.selectedItem = itemViewModel
            when (alarmType) {
                ThermometrySettingAdapter.AlarmType.LOW_TEMPERATURE_ALARM -> {
                    // When isAreaDomain141 returns true, tapping a threshold row does nothing.
                    if (!ThermometrySettingViewModel.isAreaDomain141()) {
                        // The chosen value reaches the row only through lowThresholdResult, not
                        // directly from the dialog.
                        showTemperatureDialog(
                            itemViewModel.lowTemperature,
                            alarmType,
                            itemViewModel.channelNo
                        ) { temperature ->
                            viewModel.setLowTemperatureConfig(temperature)
                        }
                    }
                }

                ThermometrySettingAdapter.AlarmType.TEMPERATURE_ALARM -> {
                    if (!ThermometrySettingViewModel.isAreaDomain141()) {
                        showTemperatureDialog(
                            itemViewModel.alarmTemperature,
                            alarmType,
                            itemViewModel.channelNo
                        ) { temperature ->
                            viewModel.setTemperatureConfig(itemViewModel.channelNo, temperature)
                        }
                    }
                }

                // Toggles send the negated current flag, and the row changes only when the result
                // arrives. For example, if abnormalAlarmEnabled is false, true is sent, and the
                // row shows true only after enabledResult succeeds.
                ThermometrySettingAdapter.AlarmType.ABNORMAL_ALARM -> {
                    showLoadingDialog("")
                    viewModel.setAbnormalAlarmConfig(
                        itemViewModel.channelNo,
                        !itemViewModel.abnormalAlarmEnabled
                    )
                }

                ThermometrySettingAdapter.AlarmType.MASK_DETECTOR_ALARM -> {
                    showLoadingDialog("")
                    viewModel.setMaskDetectionConfig(!itemViewModel.maskDetectionEnabled)
                }

                ThermometrySettingAdapter.AlarmType.WITHOUT_MASK_ALARM -> {
                    showLoadingDialog("")
                    viewModel.setWithoutMaskConfig(
                        itemViewModel.channelNo,
                        !itemViewModel.withoutMaskAlarmEnabled
                    )
                }

                // Reload shows a spinner on the row instead of the blocking dialog;
                // selectedItemResult clears it.
                ThermometrySettingAdapter.AlarmType.RELOAD -> {
                    adapter.setLoading(itemViewModel, true)
                    viewModel.reload(itemViewModel.channelNo)
                }

                ThermometrySettingAdapter.AlarmType.REAL_TIME_FACE_ALARM -> {
                    showLoadingDialog("")
                    viewModel.changeRealTimeSwitch(itemViewModel.channelNo, !itemViewModel.realTimeFaceAlarmEnabled)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@ThermometrySettingActivity.adapter
        }
        // The first load blocks the screen until itemListResult reports success or failure.
        showLoadingDialog(getString(R.string.loading))
        viewModel.getAlarmConfig()

        // Success replaces every row with the returned list. Failure swaps the list for the fault
        // page, with no retry from here.
        viewModel.itemListResult.observe(this) {
            if (it is HCResult.Success) {
                hideWaitDialog()
                adapter.itemViewModels.clear()
                adapter.itemViewModels.addAll(it.value)
                adapter.notifyDataSetChanged()
            } else if (it is HCResult.Failure) {
                hideWaitDialog()
                findViewById<View>(R.id.page_fault_layout).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        }
        // Threshold edits open no wait dialog, so neither branch dismisses one. The value is cast
        // through Number before becoming a Float.
        viewModel.highThresholdResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setTemperature(
                    ThermometrySettingAdapter.AlarmType.TEMPERATURE_ALARM,
                    viewModel.selectedItem,
                    (it.value as Number).toFloat()
                )

            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
            }
        }
        viewModel.lowThresholdResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setTemperature(
                    ThermometrySettingAdapter.AlarmType.LOW_TEMPERATURE_ALARM,
                    viewModel.selectedItem,
                    (it.value as Number).toFloat()
                )

            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
            }
        }
        // This observer and the next three close the wait dialog that the matching toggle opened,
        // on success and on failure alike.
        viewModel.maskDetectionResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setAlarmEnabled(
                    ThermometrySettingAdapter.AlarmType.MASK_DETECTOR_ALARM,
                    viewModel.selectedItem,
                    it.value as Boolean
                )
                hideWaitDialog()
            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
                hideWaitDialog()
            }
        }
        // enabledResult belongs to the abnormal alarm row.
        viewModel.enabledResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setAlarmEnabled(
                    ThermometrySettingAdapter.AlarmType.ABNORMAL_ALARM,
                    viewModel.selectedItem,
                    it.value as Boolean
                )
                hideWaitDialog()
            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
                hideWaitDialog()
            }
        }
        // alarmSubscribeResult belongs to the without-mask alarm row.
        viewModel.alarmSubscribeResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setAlarmEnabled(
                    ThermometrySettingAdapter.AlarmType.WITHOUT_MASK_ALARM,
                    viewModel.selectedItem,
                    it.value as Boolean
                )
                hideWaitDialog()
            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
                hideWaitDialog()
            }
        }
        // alarmResult belongs to the real-time face alarm row.
        viewModel.alarmResult.observe(this) {
            if (it is HCResult.Success) {
                adapter.setAlarmEnabled(
                    ThermometrySettingAdapter.AlarmType.REAL_TIME_FACE_ALARM,
                    viewModel.selectedItem,
                    it.value as Boolean
                )
                hideWaitDialog()
            } else if (it is HCResult.Failure) {
                Utils.showToast(this, R.string.add_camera_fail_server_exception)
                hideWaitDialog()
            }
        }
        // The reloaded row is matched by channelNo rather than by reference. Only alarmTemperature
        // and two of the flags are copied over, and the config area is then shown and the spinner
        // cleared. If no row matches, nothing changes.
        viewModel.selectedItemResult.observe(this) {
            if (it is HCResult.Success) {
                it.value.let { itemViewModel ->
                    adapter.itemViewModels.firstOrNull { row -> row.channelNo == itemViewModel.channelNo }?.let { selectedItem ->
                        selectedItem.alarmTemperature = itemViewModel.alarmTemperature
                        selectedItem.abnormalAlarmEnabled = itemViewModel.abnormalAlarmEnabled
                        selectedItem.withoutMaskAlarmEnabled = itemViewModel.withoutMaskAlarmEnabled
                        selectedItem.configLayoutVisible = true
                        selectedItem.loading = false
                        adapter.notifyDataSetChanged()
                    }
                }

            } else if (it is HCResult.Failure) {
                // On failure only the spinner on selectedItem is cleared.
                adapter.setLoading(viewModel.selectedItem, false)
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until an observer calls hideWaitDialog. Toggles
     * pass an empty message.
     */
    private fun showLoadingDialog(msg: String) {
        hideWaitDialog()
        waitDialog = WaitDialog(this).also { loadingDialog ->
            loadingDialog.setCancelable(false)
            loadingDialog.setMessage(msg)
            loadingDialog.show()
        }
    }

    /**
     * Nulling the field after dismiss makes repeated calls do nothing.
     */
    private fun hideWaitDialog() {
        waitDialog?.dismiss()
        waitDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the dialog is built directly. Only a disabled event acts,
     * and its button finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DisableTempDeviceEvent) {
        if (!event.isEnable) {
            CustomDialog.Builder(this)
                .setTitle(R.string.temperature_measurement_disabled_title)
                .setMessage(R.string.tmt_service_disable_tip)
                .setPositiveButtonKeepOpen(R.string.i_know) { dialogInterface, _ ->
                    finish()
                    dialogInterface.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * Builds and shows the threshold editor; save runs only after the input passes the checks
     * below. needReturnCode holds only when the capability's isBrightEyesDevice is true. In that
     * case the title names the low or high threshold, the range comes from acsConfigCaps keyed by
     * the serial, and low and high are checked against each other. Otherwise the range comes from
     * regionCaps keyed by serial plus channel number; for example, serial "X" and channel 2 give
     * "X2".
     */
    private fun showTemperatureDialog(
        alarmTemperature: Float,
        alarmType: ThermometrySettingAdapter.AlarmType,
        channelNo: Int,
        save: (temperature: Float) -> Unit
    ) {
        val view = LayoutInflater.from(this).inflate(R.layout.thermometry_temperature_dialog, null, false)
        val rangeTip = view.findViewById<TextView>(R.id.temperature_range_point)
        val etTemperature = view.findViewById<EditText>(R.id.temperatureEt)
        val needReturnCode = viewModel.thermometryCapability?.isBrightEyesDevice == true
        rangeTip.visibility = if (needReturnCode) View.VISIBLE else View.GONE
        // The watcher trims input to the format described on MyTextWatcher.
        etTemperature.addTextChangedListener(MyTextWatcher(etTemperature))
        val title = if (needReturnCode) {
            if (alarmType == ThermometrySettingAdapter.AlarmType.LOW_TEMPERATURE_ALARM) {
                getString(R.string.tmt_low_temperature_threshold) + "(℃)"
            } else {
                getString(R.string.tmt_high_temperature_threshold) + "(℃)"
            }
        } else {
            getString(R.string.tmt_alarm_threshold) + "(℃)"
        }
        if (needReturnCode) {
            val config = ThermometrySettingStore.instance.acsConfigCaps[viewModel.serialKey]
            val threshold = if (alarmType == ThermometrySettingAdapter.AlarmType.LOW_TEMPERATURE_ALARM) {
                config?.lowestThermalThreshold
            } else {
                config?.highestThermalThreshold
            }
            // The hint shows the range as min~max, such as 30.0~45.0.
            var range = "${threshold?.min}~${threshold?.max}"
            rangeTip.text = getString(
                R.string.tmt_input_temperature_range,
                range
            )
        } else {
            val region =
                ThermometrySettingStore.instance.regionCaps["${viewModel.serialKey}$channelNo"]
            // Without region capabilities the range hint is hidden.
            rangeTip.visibility = if (region != null) View.VISIBLE else View.GONE
            val range =
                "${region?.alarmTemperature?.min}~${region?.alarmTemperature?.max}"
            rangeTip.text = getString(
                R.string.tmt_input_temperature_range,
                range
            )
        }
        // Prefills the current value with the cursor at its end; for example, 37.5 becomes "37.5"
        // with the selection at 4.
        etTemperature.setText(alarmTemperature.toString())
        etTemperature.setSelection(alarmTemperature.toString().length)
        // The confirm button keeps the dialog open, so a failed check leaves the user editing.
        // Only the explicit dismiss after save closes it.
        CustomDialog.Builder(this)
            .setTitle(title)
            .setContentView(view)
            .setNegativeButton(R.string.kCancel) { _, _ -> }
            .setPositiveButtonKeepOpen(R.string.kConfirm) { dialogInterface, _ ->
                val tempaturevalue = etTemperature.text.toString().trim()
                if (tempaturevalue.isEmpty()) {
                    Utils.showToast(this, R.string.tmt_please_input_temerature)
                    return@setPositiveButtonKeepOpen
                }
                if (needReturnCode) {
                    if (alarmType == ThermometrySettingAdapter.AlarmType.LOW_TEMPERATURE_ALARM) {
                        // Low must be strictly below the row's current high; with a high of 37.3,
                        // entering 37.3 as low is rejected.
                        if (tempaturevalue.toFloat() >= viewModel.selectedItem!!.alarmTemperature) {
                            Utils.showToast(this, R.string.tmt_low_temperature_less_high_temperature)
                            return@setPositiveButtonKeepOpen
                        }
                    } else {
                        // High must be strictly above the row's current low.
                        if (tempaturevalue.toFloat() <= viewModel.selectedItem!!.lowTemperature) {
                            Utils.showToast(this, R.string.tmt_high_temperature_higher_low_temperature)
                            return@setPositiveButtonKeepOpen
                        }
                    }
                }
                save(tempaturevalue.toFloat())
                dialogInterface.dismiss()
            }
            .create()
            .also { dialog ->
                dialog.show()
            }
        // Half a second after the dialog is shown, the field is focused and the keyboard raised;
        // the no-argument Handler posts to the calling main thread.
        Handler().postDelayed({
            etTemperature.isFocusable = true
            etTemperature.isFocusableInTouchMode = true
            etTemperature.requestFocus()
            KeyboardUtil.showKeyboard(etTemperature)
        }, 500)
    }

    /**
     * Rewrites the text as it is typed. It keeps at most one digit after the point, turns a lone
     * "." into "0.", and cuts a leading zero not followed by "." back to "0". Each setText fires
     * onTextChanged again, but the rewritten text already passes every check, so it stops after
     * one more pass.
     */
    class MyTextWatcher(private val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            var temp: CharSequence = text
            if (text.toString().contains(".")) {
                // The count of characters after the point; for "37.56" it is 5 - 1 - 2 = 2, so the
                // text is cut to "37.5".
                if (text.length - 1 - text.toString().indexOf(".") > 1) {
                    temp = text.toString().subSequence(
                        0, text.toString().indexOf(".") + 2
                    )
                    editText.setText(temp)
                    editText.setSelection(temp.length)
                }
            }
            val str = temp.toString().trim { it <= ' ' }
            // substring(0) is the whole string, so this matches only when the entire trimmed text
            // is ".".
            val subStr = str.substring(0)
            if (".".equals(subStr)) {
                temp = "0$temp"
                editText.setText(temp)
                editText.setSelection(2)
            }
            // Uses temp, which may already hold a rewrite from above. For "05", the second
            // character is not ".", so the text becomes "0"; "0.5" is left as is.
            if (temp.toString().startsWith("0")) {
                val trimStr: String? = temp.toString().trim { it <= ' ' }
                if (trimStr?.length!! > 1) {
                    val subnewStr: String? = temp.toString().substring(1, 2)
                    if (".".equals(subnewStr)) {
                        return
                    } else {
                        editText.setText(temp.subSequence(0, 1))
                        editText.setSelection(1)
                        return
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
