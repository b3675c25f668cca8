/*
 * Full-screen screen where the user marks a camera's motion-detection area by selecting cells of a
 * grid laid over a snapshot. onCreate reads the serial and force flag from the intent, decides
 * whether the ISAPI path is used and whether the device is a doorbell, builds a default grid and
 * wires the cancel, save and clear buttons. The presenter answers loadMotionDetectArea through
 * showFrame and getDetectionPicture through showSnapshot. The saved area is only requested once
 * the guide dialog has been acknowledged, a flag kept in CommonVariables so the guide appears only
 * until it is confirmed. Save results come back through showLoading and hideLoading as toasts.
 */
package com.hikvision.hikconnect.devicesetting.detection

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.library.view.AutoFlowLayout
import com.hikvision.hikconnect.library.view.FlowAdapter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.isDeviceFatalEmpty
import com.hikvision.hikconnect.sdk.util.isValid
import com.ys.devicemgr.DeviceManager

import kotlinx.android.synthetic.main.activity_motion_detection.*

class IPCMotionDetectionActivity : BaseActivity(),
    IMotionDetectionConfigContract.IMotionDetectionConfigView {

    override fun getContext(): Context {
        return this
    }

    private val mRootView by lazy { View.inflate(this, R.layout.activity_motion_detection, null) }

    private val mLayoutInflater by lazy { LayoutInflater.from(this) }

    // Built lazily with this view, so it is first created on first use inside onCreate or a click
    // handler.
    private val mPresenter by lazy { IPCMotionDetectionConfigPresenter(this) }

    // True when the intent forced ISAPI or the device reports supportIsapi == 1; passed to every
    // presenter call that loads or saves the area.
    private var isIsapi = false

    private var forceIsapi = false

    private var isDoorbell = false

    private var deviceSerial = ""

    companion object {
        fun start(context: Context, deviceSerial: String) {
            // Convenience overload that leaves forceIsapi false, so the protocol choice comes from
            // the device alone.
            start(context, deviceSerial, false)
        }

        fun start(context: Context, deviceSerial: String, forceIsapi: Boolean) {
            context.startActivity(Intent(context, IPCMotionDetectionActivity::class.java).apply {
                putExtra("KEY_DEVICE_SERIAL", deviceSerial)
                putExtra("FORCE_ISAPI", forceIsapi)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN
        )

        setContentView(mRootView)

        // A missing extra becomes an empty string rather than null.
        deviceSerial = intent.getStringExtra("KEY_DEVICE_SERIAL") ?: ""

        forceIsapi = intent.getBooleanExtra("FORCE_ISAPI", false)

        if (deviceSerial.isEmpty()) {
            finish()
        }

        val device = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt
        if (isDeviceFatalEmpty(device)) {
            finish()
        } else {
            // Example: forceIsapi false and supportIsapi 0 gives false; forceIsapi true gives true
            // whatever the device reports.
            isIsapi = forceIsapi || device.deviceSupport.supportIsapi == 1
            isDoorbell = DeviceModelGroup.HIK_DOORBELL.isBelong(device.deviceModel)
        }

        with(auto_flow_layout) {
            isMultiChecked = true
            // default grid: 18 columns x 22 rows
            setScale(18, 22)
            // 396 is 18 × 22, one int per cell; the all-zero array starts the grid with no cell
            // selected.
            adapter = object : FlowAdapter(IntArray(396)) {
                override fun getView(): View {
                    return mLayoutInflater
                        .inflate(R.layout.item_ipc_motion_detection_grid, null)
                }
            }
            setOnItemClickListener(object : AutoFlowLayout.OnItemClickListener {
                override fun onItemClick(view: View) {
                    // The cell's color follows its membership in checkedViews at the time of the
                    // callback: red when it is in the set, transparent when it is not.
                    if (checkedViews.contains(view)) {
                        view.setBackgroundColor(resources.getColor(R.color.color_ipc_detection_red))
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            })
            // Same coloring rule for cells reached by a drag across the grid, so tapping and
            // sliding look the same.
            setOnSlidingCheckListener(object : AutoFlowLayout.OnSlidingCheckListener {
                override fun onSlidingCheck(view: View) {
                    if (checkedViews.contains(view)) {
                        view.setBackgroundColor(resources.getColor(R.color.color_ipc_detection_red))
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            })
        }

        with(cancel_tv) {
            setOnClickListener {
                finish()
            }
        }

        with(save_tv) {
            setOnClickListener {
                val columnNumbers = auto_flow_layout.columnNumbers
                val rowNumbers = auto_flow_layout.rowNumbers
                // One int per cell becomes one byte; toByte keeps the low 8 bits, so values 0 and
                // 1 pass through unchanged.
                val data = auto_flow_layout.data.map { it.toByte() }.toByteArray()
                mPresenter.configMotionDetection(
                    isDoorbell,
                    isIsapi,
                    deviceSerial,
                    columnNumbers,
                    rowNumbers,
                    data
                )
            }
        }

        with(clear_tv) {
            setOnClickListener {
                // Clearing is skipped when the grid has no children yet.
                if (auto_flow_layout.childCount > 0) {
                    auto_flow_layout.clearAllViews()
                }
            }
        }

        //引导页是否显示过标识
        val showed = CommonVariables.showedIpcMotionDetectionDialog.get()
        // Only a stored true skips the guide; otherwise the area load waits until the user taps
        // know_tv in the dialog.
        if (showed.isValid() && showed!!) {
            mPresenter.loadMotionDetectArea(isDoorbell, isIsapi, deviceSerial)
        } else {
            val dialog = Dialog(this, R.style.MyDialogStyle)
            val view = LayoutInflater.from(this)
                .inflate(R.layout.ipc_motion_detection_guide_dialog, null)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(view)
            //实体返回，finish
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                // A first Back press (repeatCount 0) closes both the dialog and the screen;
                // returning false leaves the key event unconsumed.
                override fun onKey(dia: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.repeatCount == 0) {
                            dia.dismiss()
                            finish()
                        }
                    }
                    return false
                }
            })

            // The dialog content is sized to the full display in pixels so the guide covers the
            // whole screen.
            val dm = DisplayMetrics()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            val params = view.layoutParams
            params.width = width
            params.height = height
            view.layoutParams = params
            view.findViewById<TextView>(R.id.know_tv)
                .setOnClickListener {
                    // The flag is stored before loading, so the next visit goes straight to the
                    // area load.
                    CommonVariables.showedIpcMotionDetectionDialog.set(true)
                    dialog.dismiss()
                    mPresenter.loadMotionDetectArea(isDoorbell, isIsapi, deviceSerial)
                }
            dialog.show()
        }

        // The snapshot request runs whether or not the guide dialog is showing.
        mPresenter.getDetectionPicture(deviceSerial)
    }

    // Rebuilds the grid to the device's dimensions, replacing the default 18 × 22 layout.
    override fun showFrame(data: ByteArray, columnNumbers: Int, rowNumbers: Int) {
        with(auto_flow_layout) {
            setScale(columnNumbers, rowNumbers)
            adapter =
                    object : FlowAdapter(IntArray(columnNumbers * rowNumbers)) {
                        override fun getView(): View {
                            return mLayoutInflater
                                .inflate(R.layout.item_ipc_motion_detection_grid, null)
                        }
                    }
            // Each byte equal to 1 selects the child at the same index; any other value leaves the
            // cell unselected, and an index with no child is skipped by the isValid check.
            data.forEachIndexed { index, b ->
                if (b == 1.toByte()) {
                    val view = auto_flow_layout.getChildAt(index)
                    if (view.isValid()) {
                        // Registering the view in checkedViews keeps later taps and the save data
                        // consistent with what is painted red.
                        addCheckedView(index, view)
                        view.setBackgroundColor(resources.getColor(R.color.color_ipc_detection_red))
                    }
                }
            }
        }
    }

    override fun showSnapshot(snapShot: Bitmap) {
        iv_motion_detection_bg.setImageBitmap(snapShot)
    }

    override fun showLoading() {
        // Reports a successful save.
        showToast(R.string.save_success)
    }

    override fun hideLoading() {
        // Reports a failed save.
        showToast(R.string.save_fail)
    }
}
