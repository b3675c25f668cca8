/*
 * Fragment that lists an output module's outputs, lets the user open an editor for an output and
 * switches outputs on or off. The presenter is created lazily in getPresenter and holds
 * outputItems, which the click and result handlers read by position or by id. Tapping a row starts
 * an edit activity with request code 1002. onActivityResult copies the returned fields into the
 * item with the same id and shows the list again. The switch button sends a control request
 * through AlarmHostRepository and passes the result to SwitchOutputListener.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.widget.AdapterView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.OutputAdapter
import com.hikvision.hikconnect.alarmhost.axiom.view.OutputSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.OutputSettingNewActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputCtrl
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.widget.UnscrollableListView
import java.io.Serializable

/**
 * OutputModuleSettingFragment <br></br>
 * 输出模块设置界面
 *
 */
class OutputModuleSettingFragment : ExtDeviceSettingFragment(), AdapterView.OnItemClickListener, OutputModuleSettingContract.View, OutputAdapter.OnOutputClickListener {
    /**
     * Null until getPresenter is first called. Every handler below does nothing while it is null.
     */
    private var presenter: OutputModuleSettingPresenter? = null
    private var listView: UnscrollableListView? = null
    private var outputAdapter: OutputAdapter? = null
    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (null == presenter) {
            // Requires an attached activity; `activity!!` throws otherwise.
            presenter = OutputModuleSettingPresenter(activity!!, this)
        }
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_output_module_setting
    }

    override fun bindViews(view: android.view.View) {
        super.bindViews(view)
        listView = view.findViewById(R.id.list_view)
        // Row taps go to onItemClick; switch taps go to onSwitchClick through OutputAdapter.
        listView?.onItemClickListener = this
    }

    override fun showOutputs(outputs: List<OutputItemInfo>) {
        // An empty list only hides the view, and any existing adapter is kept.
        if (outputs.isEmpty()) {
            listView?.visibility = android.view.View.GONE
            return
        }
        listView?.visibility = android.view.View.VISIBLE
        // The adapter is built once, from the first non-empty list. Later calls only notify it, so
        // a different list object passed later is never given to the adapter.
        if (null == outputAdapter) {
            outputAdapter = OutputAdapter(activity!!, outputs, this)
            listView?.adapter = outputAdapter
        } else {
            outputAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code used in onItemClick. The result is read from the same extra key
        // used at launch.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val outputItemInfo = data?.getSerializableExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM") as OutputItemInfo

            if (presenter != null) {
                for (item in presenter!!.outputItems) {
                    if (outputItemInfo.info.id == item.info.id) {
                        // There are two kinds of result. Without LinkageList, the scalar fields
                        // are copied and the subSystem and minorType lists are refilled. With
                        // LinkageList, only that list and status are replaced.
                        if (null == outputItemInfo.info.LinkageList) {
                            item.info.duration = outputItemInfo.info.duration
                            item.info.linkage = outputItemInfo.info.linkage
                            item.info.name = outputItemInfo.info.name
                            item.info.zoneEvent = outputItemInfo.info.zoneEvent
                            item.info.durationConstOutputEnable = outputItemInfo.info.durationConstOutputEnable
                            if (null != outputItemInfo.info.subSystem) {
                                if (null == item.info.subSystem) {
                                    item.info.subSystem = ArrayList<Int>()
                                }
                                // The item's existing list object is kept and its contents
                                // replaced. A null returned list leaves the old values in place.
                                item.info.subSystem.clear()
                                item.info.subSystem.addAll(outputItemInfo.info.subSystem)
                            }
                            if (null != outputItemInfo.info.minorType) {
                                if (null == item.info.minorType) {
                                    item.info.minorType = ArrayList<String>()
                                }
                                item.info.minorType.clear()
                                item.info.minorType.addAll(outputItemInfo.info.minorType)
                            }
                        } else {
                            item.info.LinkageList = outputItemInfo.info.LinkageList
                            item.status = outputItemInfo.status
                        }
                        // Only the first item with a matching id is updated.
                        break
                    }
                }
                presenter!!.view.showOutputs(presenter!!.outputItems)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        if (presenter != null) {
            // The row position indexes outputItems directly, so the rows must be in outputItems
            // order.
            val item = presenter!!.outputItems[position]
            if (item.capInfo != null) {
                val intent: Intent
                // A capability that has LinkageList opens OutputSettingNewActivity; any other
                // capability opens OutputSettingActivity.
                intent = if (item.capInfo?.LinkageList != null) {
                    Intent(presenter!!.context, OutputSettingNewActivity::class.java)
                } else {
                    Intent(presenter!!.context, OutputSettingActivity::class.java)
                }
                // The editor opens only if the capability has linkage or duration. Otherwise, or
                // when capInfo is null, the tap does nothing.
                if (item.capInfo!!.linkage != null || item.capInfo!!.duration != null) {
                    intent.putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", item as Serializable)
                    presenter!!.view.launchIntentForResult(intent, 1002)
                }
            }
        }
    }

    override fun onSwitchClick(outputItem: OutputItemInfo?) {
        if (presenter != null) {
            if (null == outputItem) {
                // A null item throws here, but only when a presenter exists.
                throw NullPointerException()
            }
            val req = ControlOutputReq()
            req.OutputsCtrl = ControlOutputReq.OutputsCtrl()
            // Example: an output with status off is sent OPEN; any other status is sent CLOSE.
            req.OutputsCtrl.status = if (outputItem.status == OutputStatus.off) OutputCtrl.OPEN.value else OutputCtrl.CLOSE.value
            // The waiting dialog is shown before the request starts. SwitchOutputListener receives
            // the item and the view for the response.
            presenter!!.view.showWaitingDialog()
            AlarmHostRepository.controlOutput(presenter!!.deviceSerial, outputItem.info.id, req)
                    .asyncRemote(SwitchOutputListener(presenter!!, outputItem, presenter!!.view))
        }
    }
}
