/*
 * Lets the user pick one detector type from those the device's wired-zone capability lists, with
 * the incoming value pre-checked. The list items are shared with DetectorTypeAdapter, which
 * changes their checked flags on taps. Leaving by the title-bar back button or the system back key
 * reads the flags back and returns the selection only if it changed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.DetectorTypeInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_detector_type.*

class DetectorTypeActivity : BaseAxiomActivity() {

    private var detectorInfo: String? = null
    private val detectorList = ArrayList<DetectorTypeInfo>()
    private lateinit var adapter: DetectorTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detector_type)
        // May be null, and then no row starts checked.
        detectorInfo = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_INFO")
        val zoneCap = CapabilityManager.getInstance().getZoneCap(AxiomHubDataManager.getInstance().getDeviceSerial())
        if (zoneCap == null) {
            finish()
            return
        }
        // The opt field is a comma-separated list; each entry becomes one row in that order.
        val typeArray = zoneCap.WiredZonesCap.detectorType.opt!!.split(",")
        typeArray.forEach {
            val type = DetectorType.getDetectorType(it)
            val item = DetectorTypeInfo()
            item.detectorType = type
            if (TextUtils.equals(detectorInfo, item.detectorType?.value)) {
                item.checked = true
            }
            detectorList.add(item)
        }


        title_bar.setTitle(R.string.host_detector_type)
        title_bar.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clearStatus()
            }

        })

        rv_detector_type.layoutManager = LinearLayoutManager(this)
        adapter = DetectorTypeAdapter(detectorList, this)
        rv_detector_type.adapter = adapter

    }

    // Does not call super, so the screen closes only through clearStatus, which always sets a
    // result first.
    override fun onBackPressed() {
        clearStatus()
    }

    private fun clearStatus() {
        val detectorInfo = detectorList.firstOrNull {
            it.checked
        }?.detectorType?.value
        // An unchanged selection, including nothing checked when no value came in, gives
        // RESULT_CANCELED; otherwise RESULT_OK carries the first checked value, which is null if
        // nothing is checked.
        if (TextUtils.equals(detectorInfo, this.detectorInfo)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_INFO", detectorInfo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
