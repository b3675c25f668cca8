/*
 * Shows a looping repair animation and a countdown while the presenter repairs the device whose
 * serial number came in the intent. It ends in one of three ways. A repair result is returned to
 * the caller, a completion screen is opened, or a failure toast is shown and the result is
 * cancelled. Back asks for confirmation instead of leaving at once.
 */
package com.hikvision.hikconnect.add.search.illegalcode

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.ys.pub.utils.getStringExtraOrDefault
import kotlinx.android.synthetic.main.activity_device_repaire.*
import org.parceler.Parcels

class DeviceRepairActivity : BaseActivity(), DeviceRepairContract.View {
    private val presenter: DeviceRepairPresenter by lazy { DeviceRepairPresenter(this) }
    private var serialNo = ""
    private var animationDrawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_repaire)
        title_bar.setTitle(R.string.add_device_repair)
        title_bar.addBackButton { onBackPressed() }
        val resId = R.drawable.add_device_illegal_code_repair_icon
        anim_image.setImageResource(resId)
        // This cast throws if the drawable is a different type. A null drawable leaves the field
        // null, which the safe calls below allow.
        animationDrawable = anim_image.drawable as AnimationDrawable?
        animationDrawable?.start()

        // A missing extra falls back to "", which counts as blank.
        serialNo = intent.getStringExtraOrDefault(KEY_SERIAL_NO, "")
        if (serialNo.isBlank()) {
            finish()
        }
        presenter.startRepaire(serialNo)
    }

    /**
     * Only the exit button finishes the screen. The wait button lets the dialog close and the
     * repair keep running.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.add_device_repair_wait_a_moment)
                .setNegativeButton(R.string.update_exit) { _, _ ->
                    finish()
                }
                .setPositiveButton(R.string.wait) { _, _ ->

                }.create()
                .show()
    }

    override fun onStart() {
        super.onStart()
        // The animation restarts each time the screen becomes visible, after onStop halted it.
        animationDrawable?.start()
    }

    override fun onStop() {
        super.onStop()
        animationDrawable?.stop()
    }

    override fun showRepairResult(info: SearchDeviceInfo) {
        val intent = Intent()
        // The caller gets the device under the key "data", wrapped with Parceler, so it must
        // unwrap it with Parcels.unwrap.
        intent.putExtra("data", Parcels.wrap(info))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRepairComplete() {
        // No result is set here, so a caller waiting for one gets the default RESULT_CANCELED.
        startActivity(Intent(this, DeviceRepairCompleteActivity::class.java))
        finish()
    }

    override fun onRepairFailed() {
        showToast(R.string.add_device_request_failed)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun showCountTime(time: String) {
        count_time_tv.text = time
    }

    companion object {
        const val KEY_SERIAL_NO = "key_serial_no"
    }

}
