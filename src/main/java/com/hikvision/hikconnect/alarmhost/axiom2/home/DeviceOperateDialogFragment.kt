package com.hikvision.hikconnect.alarmhost.axiom2.home

import android.app.AlertDialog
import android.os.Bundle
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import com.hikvision.hikconnect.axiom2.main.ArmProcessDialogFragment

/**
 * Runs one operation on all enabled areas of a hub: 1 arms (away), 2 disarms, any other value
 * clears the alarms. It shows the progress, the faults the hub reports before arming, and the arm
 * process when arming goes on.
 */
class DeviceOperateDialogFragment : BaseDialog(), DeviceOperateContract.View {

    private lateinit var presenter: DeviceOperatePresenter
    private var deviceId: String = ""
    private var action: Int = 0

    companion object {
        fun newInstance(deviceId: String, action: Int): DeviceOperateDialogFragment {
            val fragment = DeviceOperateDialogFragment()
            val bundle = Bundle()
            bundle.putString("device_id_key", deviceId)
            bundle.putInt("action_key", action)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString("device_id_key") ?: ""
        action = arguments?.getInt("action_key") ?: 0
        presenter = DeviceOperatePresenter(this, deviceId, requireContext())
        // Recreated after a configuration change: the operation was already sent, so the
        // restored dialog closes instead of sending it again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        presenter.fetchSubSysStatus(action)
    }

    override fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    override fun showArmProcess(armWay: String) {
        val fm = activity?.supportFragmentManager ?: return
        ArmProcessDialogFragment.newInstance(-1, armWay, deviceId).show(fm, "arm_process")
    }

    override fun showConfirmDialog(errorInfoList: List<String>, forceForbid: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
            .setItems(errorInfoList.toTypedArray(), null)
            .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                presenter.confirmFault(false)
            }
            .setOnCancelListener {
                presenter.confirmFault(false)
            }
        // A hub that forbids arming with these faults offers no way to go on.
        if (!forceForbid) {
            builder.setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                presenter.confirmFault(true)
            }
        }
        builder.show()
    }
}
