/*
 * Shows partitions in a grid under a header that holds an add button, and lets the user enable a
 * new partition by giving it a name. The view is inflated once and kept in contentView, so later
 * onCreateView calls return the same view. showSubsys builds the adapter on its first call and
 * after that only replaces the adapter's data. To add a partition, the code reads
 * AcuSenceDataManager.subSysList and takes the first entry that is not enabled. It then sends that
 * entry, enabled and with the new name, through the host activity's presenter, and
 * AddSubsysSubscriber handles the reply.
 */
package com.hikvision.hikconnect.acusence.main

import android.os.Bundle
import io.reactivex.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.acusence.main.adapter.SubsysAdapter
import com.hikvision.hikconnect.acusence.main.model.SubsysInfo
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.acusence.widget.EditNameDialog
import com.hikvision.hikconnect.acusence.widget.GridItemDecoration
import com.hikvision.hikconnect.acusence.widget.GridLayoutManagerForScrollable
import com.hikvision.hikconnect.sdk.app.BaseFragment

class SubsysFragment : BaseFragment() {

    var subsysRecyclerView: RecyclerView? = null
    var adapter: SubsysAdapter? = null

    var headerView: View? = null
    var addButton: ImageView? = null

    private var contentView: View? = null
    private var layoutManager: GridLayoutManagerForScrollable? = null

    private val configKey: String? = AcuSenceDataManager.currentId

    private var addDialog: EditNameDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflation runs only while contentView is null, so a recreated view reuses the same
        // tree, listeners and layout manager.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_subsys_layout_acusence, container, false)
            // The header is inflated without a parent because the adapter adds it as its header
            // view, not the container.
            headerView = inflater.inflate(R.layout.fragment_subsys_header_layout_acusence, null)
            subsysRecyclerView = contentView?.findViewById(R.id.rv_subsys)

            // activity!! throws if the fragment is not attached when the view is created.
            layoutManager = GridLayoutManagerForScrollable(activity!!)
            subsysRecyclerView?.layoutManager = layoutManager
            subsysRecyclerView?.addItemDecoration(GridItemDecoration(activity!!))
            addButton = headerView?.findViewById(R.id.iv_add)
            addButton?.run {
                setOnClickListener {
                    showAddSubSysDlg()
                }
            }
        }

        return contentView
    }

    /**
     * Shows the partitions under the add header; a tap on one is handled by
     * SubsysItemClickListener.
     */
    fun showSubsys(subsysList: List<SubsysInfo>) {
        // The copy gives the adapter its own ArrayList, separate from the list the caller passed
        // in.
        val list = ArrayList<SubsysInfo>(subsysList)
        if (adapter == null) {
            adapter = SubsysAdapter(list)
            // The header is added only when the adapter is first created, so repeated calls never
            // add a second add button.
            headerView?.let { adapter?.addHeaderView(it) }
            adapter?.setOnItemClickListener(SubsysItemClickListener(this))
            subsysRecyclerView?.adapter = adapter
        } else {
            adapter?.setNewData(list)
        }
    }

    /**
     * This sets both the layout manager's flag and nested scrolling, so with false the grid
     * neither scrolls itself nor passes scroll to a parent.
     */
    fun setScrollEnabled(enabled: Boolean) {
        layoutManager?.scrollEnabled = enabled
        subsysRecyclerView?.isNestedScrollingEnabled = enabled
    }

    private fun showAddSubSysDlg() {
        // The dialog is built once and reused, and each call only shows it again with a prefilled
        // name.
        if (addDialog == null) {
            val dialog = EditNameDialog(activity!!, object : EditNameDialog.OnClickListener {
                override fun onConfirm(name: String?) {
                    // A null or empty name shows a toast and reopens the dialog instead of sending
                    // a request.
                    if (name.isNullOrEmpty()) {
                        showToast(R.string.kErrorDeviceNameNull)
                        showAddSubSysDlg()
                        return
                    }

                    // 判断名称是否已存在
                    val temp = AcuSenceDataManager.subSysList.firstOrNull { it.name == name && it.enabled == true }
                    // Only enabled partitions count as clashes, so a name left on a disabled
                    // partition can be entered again.
                    if (temp != null) {
                        showToast(R.string.kErrorDeviceNameExist)
                        showAddSubSysDlg()
                        return
                    }


                    // 保存分区
                    val presenter = (activity as AcuSenceMainActivity).presenter
                    // The first partition whose enabled is not true becomes the new one. If every
                    // partition is already enabled, this returns without sending anything.
                    val subSys = AcuSenceDataManager.subSysList.firstOrNull { it.enabled != true } ?: return

                    val req = SubSysConfigResp.SubSysItem().apply {
                        this.subSys = SubSysConfigResp.SubSys().apply {
                            id = subSys.id
                            enabled = true
                            this.name = name
                        }
                    }
                    // The waiting dialog is shown before the request is subscribed, and
                    // AddSubsysSubscriber receives the same view.
                    presenter.view.showWaitingDialog()
                    // The chosen partition id is sent both as the call's id argument and inside
                    // the request body.
                    presenter.subscribeOnMainThread(AcuSenceRepository.setSubSysConfig(presenter.deviceSerial, req.subSys?.id!!, req).rxGet() as Observable<Any?>, AcuSenceMainPresenter.AddSubsysSubscriber(presenter, presenter.view))
                }
            }).setNegativeButton(R.string.hc_public_cancel).setPositiveButton(R.string.hc_public_confirm).setTitle(R.string.add_sub_sys)
            dialog.getBuilder().setMessage(R.string.axiom2_setting_alias_for_verify)
            addDialog = dialog.setHint(R.string.hint_input_name).buildView()
        }

        // The dialog is prefilled with the name of the partition that a confirm would enable, and
        // null is passed when all partitions are enabled.
        val subSys = AcuSenceDataManager.subSysList.firstOrNull { it.enabled != true }
        addDialog?.show(subSys?.name)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
