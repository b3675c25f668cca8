/*
 * Shows a recorder's topology graph for the serial passed in EXTRA_DEVICE_SERIAL, and finishes at
 * once when that extra is missing or empty. A TopologyRootViewModel supplies the data. Its
 * structureResource status drives the waiting dialog and the failure toast, and its
 * topologyHierarchies decide between the graph and the empty text. The view model outlives
 * configuration changes, so load runs only while no resource has been posted yet.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.model.Status
import com.hikvision.hikconnect.devicesetting.wifitopo.model.TopologyRootViewModel
import com.hikvision.hikconnect.devicesetting.wifitopo.view.TopoGraphAdapter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.topo.graph.GraphView

/**
 * The Wi-Fi topology of a recorder: the recorder and, level by level, the cameras cascaded under
 * it with their address and whether they are online (a Wi-Fi link is marked).
 */
class WifiTopoActivity : BaseActivity() {

    private lateinit var graphView: GraphView

    private lateinit var emptyView: TextView

    private lateinit var viewModel: TopologyRootViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_topo)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.wifi_topology)
        titleBar.addBackButton()
        graphView = findViewById(R.id.topo_container)
        emptyView = findViewById(R.id.empty_tv)
        val serial = intent.getStringExtra(EXTRA_DEVICE_SERIAL)
        // Finishing before the view model is fetched means neither observer is registered for a
        // missing serial.
        if (serial.isNullOrEmpty()) {
            finish()
            return
        }
        viewModel = ViewModelProvider(this).get(TopologyRootViewModel::class.java)
        // The serial is handed to the view model before load is called.
        viewModel.instanceNameUnused = serial
        viewModel.structureResource.observe(this, Observer { resource ->
            when (resource.status) {
                Status.LOADING -> showWaitingDialog()
                Status.SUCCESS -> dismissWaitingDialog()
                Status.ERROR -> {
                    dismissWaitingDialog()
                    showToast(R.string.hc_public_operational_fail)
                }
            }
        })
        // Only the first hierarchy is checked. When it has no levels, the graph gets no adapter
        // and the empty text shows; otherwise a new adapter is built over the view model's graph.
        viewModel.topologyHierarchies.observe(this, Observer { hierarchies ->
            val levels = hierarchies.firstOrNull().orEmpty()
            emptyView.visibility = if (levels.isEmpty()) View.VISIBLE else View.GONE
            graphView.adapter = if (levels.isEmpty()) null else TopoGraphAdapter(this, viewModel.graph)
        })
        // After a rotation the view model already holds a resource, so the existing data is reused
        // rather than loaded again.
        if (viewModel.structureResource.value == null) {
            viewModel.load()
        }
    }

    companion object {
        const val EXTRA_DEVICE_SERIAL = "com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL"
    }
}
