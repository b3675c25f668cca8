package com.hikvision.hikconnect.devicesetting.wifitopo

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.model.WifiTopologyNode
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.topo.model.TopologyStructure
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The Wi-Fi topology of a recorder: the recorder and, level by level, the cameras cascaded under
 * it with their address and whether they are online (a Wi-Fi link is marked).
 */
class WifiTopoActivity : BaseActivity() {

    private lateinit var container: LinearLayout

    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_topo)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.wifi_topology)
        titleBar.addBackButton()
        container = findViewById(R.id.topo_container)
        emptyView = findViewById(R.id.empty_tv)
        val serial = intent.getStringExtra(EXTRA_DEVICE_SERIAL)
        if (serial.isNullOrEmpty()) {
            finish()
            return
        }
        load(serial)
    }

    private fun load(serial: String) {
        showWaitingDialog()
        addDisposable(Observable.fromCallable { listOfNotNull(WifiTopoDataManager.buildTopology(serial)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ structures ->
                dismissWaitingDialog()
                show(structures.firstOrNull())
            }, {
                dismissWaitingDialog()
                show(null)
                showToast(R.string.hc_public_operational_fail)
            }))
    }

    private fun show(structure: TopologyStructure?) {
        container.removeAllViews()
        val levels = structure?.levels ?: emptyList()
        emptyView.visibility = if (levels.isEmpty()) View.VISIBLE else View.GONE
        val indent = (24 * resources.displayMetrics.density).toInt()
        levels.forEachIndexed { depth, nodes ->
            nodes.filterIsInstance<WifiTopologyNode>().forEach { node ->
                val row = TextView(this)
                val state = getString(if (node.isOnline) R.string.online else R.string.offline)
                val wlan = if (node.isWLAN) " (" + getString(R.string.wifi_topology_wlan) + ")" else ""
                row.text = "${node.nodeName}  ${node.ip}  $state$wlan"
                row.setPadding(indent * depth, indent / 3, 0, indent / 3)
                container.addView(row)
            }
        }
    }

    companion object {
        const val EXTRA_DEVICE_SERIAL = "com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL"
    }
}
