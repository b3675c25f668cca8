/*
 * Shows an Axiom hub's external devices in a list, with an add-device text and a tap-to-retry
 * failure text. The presenter made in onCreateView calls back showDeviceList or showEmpty, which
 * switch which of the three views is visible. Clicks either post EventBus events or ask the
 * presenter to refresh. Both permission flags are read once, when the fragment is constructed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.sdk.eventbus.AddAxiomDeviceEvent
import com.hikvision.hikconnect.sdk.eventbus.ShowRefreshEvent
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import org.greenrobot.eventbus.EventBus

class DeviceFragment : BaseAxiomFragment(), View.OnClickListener, DeviceContract.View {

    private var rootView: View? = null

    private var recyclerView: RecyclerView? = null
    /** 添加设备 */
    private var addDeviceText: TextView? = null
    /** 加载失败*/
    private var loadFailText: TextView? = null
    /** 用户是否有控制权限*/
    private val hasControlPermission = AxiomHubDataManager.getInstance().hasControlPermission()
    /**用户是否有添加设备权限限制*/
    private val hasAddPermissionLimit = AxiomHubDataManager.getInstance().hasAddPermissionLimit()

    private var presenter: DevicePresenter? = null
    private lateinit var adapter: ExtDeviceAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept, so if the fragment's view is rebuilt the same views and
        // presenter are reused rather than created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_zone_wireless_device, container, false)
            recyclerView = rootView?.findViewById(R.id.rv_zone_wireless_device)
            addDeviceText = rootView?.findViewById(R.id.tv_add_device)
            loadFailText = rootView?.findViewById(R.id.tv_load_fail)
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            presenter = DevicePresenter(activity!!, this)
            loadFailText?.setOnClickListener(this)
            addDeviceText?.setOnClickListener(this)
        }
        return rootView
    }

    override fun showEmpty() {
        // The failure text appears only while the list is hidden, so an empty result never
        // replaces a list that is showing.
        if (recyclerView?.visibility == View.GONE) {
            loadFailText?.visibility = View.VISIBLE
            addDeviceText?.visibility = View.GONE
        }
    }

    override fun showDeviceList(zoneList: List<AxiomExtDeviceInfo>) {
        // 已脱离 activity 时不再更新界面
        if (activity == null) {
            return
        }
        // 有消息收到，就隐藏失败的提示
        loadFailText?.visibility = View.GONE
        // An empty list hides the list and offers the add-device text instead; any non-empty list
        // does the reverse.
        if (zoneList.isEmpty()) {
            recyclerView?.visibility = View.GONE
            addDeviceText?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            addDeviceText?.visibility = View.GONE
        }
        // The adapter is built once with the first list it gets; later calls pass no new list and
        // only redraw the adapter's existing data.
        if (!::adapter.isInitialized) {
            adapter = ExtDeviceAdapter(activity!!, zoneList, presenter!!)
            recyclerView?.adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_add_device -> {
                // 有添加限制且无控制权限时不允许添加设备
                if (hasAddPermissionLimit && !hasControlPermission){
                    showToast(R.string.no_permission)
                }else{
                    EventBus.getDefault().post(AddAxiomDeviceEvent())
                }
            }
            R.id.tv_load_fail -> {
                loadFailText?.visibility = View.GONE
                EventBus.getDefault().post(ShowRefreshEvent())
                // The failure text stays hidden until a later showEmpty shows it again.
                presenter?.refreshList()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released here, not in onDestroyView, because the cached view and
        // presenter outlive a view rebuild.
        presenter?.onDestroy()
    }
}
