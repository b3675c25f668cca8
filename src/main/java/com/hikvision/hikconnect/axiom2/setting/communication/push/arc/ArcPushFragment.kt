/*
 * Lets the user pick an ARC from an action sheet, edit which push items it sends, and save them to
 * the device. Each ARC's items live in arcMap, and pushItems is the list on screen, refilled on
 * every switch; the click handlers toggle its tempChecked flags. Each item keeps checked as the
 * saved state and tempChecked as the pending one. Switching ARC resets pending to saved, a
 * successful save copies pending into saved, and a failed save reverts pending.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CommonMessageSend
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushItemAdapter
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_arc_push_axiom2_component.*

/**
 *
 * ARC推送
 *
 */

class ArcPushFragment: BaseFragment() {

    // Null until a choice is made in the dialog, and setArcPush does nothing while it is null.
    private var selectedArcId: Int? = null
    private var adapter: PushItemAdapter? = null
    private var arcNameView: TextView? = null
    // Keyed by ARC number. Its keys fill the dialog once, on first show.
    private val arcMap: HashMap<Int, MutableList<PushItemInfo>> = hashMapOf()
    // ItemClick indexes this list by row position, so it must be the list whose rows the adapter
    // shows.
    private val pushItems: MutableList<PushItemInfo> = mutableListOf()
    // Read once when the fragment is constructed and used as the target of every save.
    private val deviceId = Axiom2DataManager.getInstance().getSerialNo()
    private var dialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private val dialogItems: MutableList<ActionSheetListDialog.ItemInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_arc_push_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_arc.layoutManager = LinearLayoutManager(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class ShowArcSwitchClick(private val fragment: ArcPushFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.showArcSwitchDlg()
        }

    }

    private class SetArcPushClick(private val fragment: ArcPushFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.setArcPush()
        }
    }

    private class ItemClick(private val fragment: ArcPushFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Flips only the pending state; nothing is sent until setArcPush runs.
            fragment.pushItems[position].tempChecked = !fragment.pushItems[position].tempChecked
            fragment.adapter?.notifyDataSetChanged()
        }
    }

    private fun showArcSwitchDlg() {
        // The dialog is built lazily and then reused. dialogItems is filled only here, so ARCs
        // added to arcMap after the first show never appear.
        var dialo = dialog
        if (dialo == null) {
            arcMap.keys.forEach {
                // Each entry stores the ARC number as a string, e.g. key 2 gives value "2", which
                // onItemClick parses back to an Int.
                dialogItems.add(ActionSheetListDialog.ItemInfo(getString(R.string.arc_name_format, it), it.toString()))
            }

            dialo = ActionSheetListDialog(activity!!, dialogItems, object: ActionSheetListDialog.ActionSheetListClickListener {
                override fun onItemClick(selectTag: Int) {
                    // Picking the ARC that is already selected is ignored, so its unsaved toggles
                    // survive.
                    if (selectedArcId == dialogItems[selectTag].value?.toInt()) {
                        return
                    }
                    selectedArcId = dialogItems[selectTag].value?.toInt()

                    // Discards unsaved toggles on every ARC, not only the one being left.
                    arcMap.forEach {
                        it.value.forEach { temp ->
                            temp.tempChecked = temp.checked
                            return@forEach
                        }
                    }
                    pushItems.clear()
                    // The key came from arcMap, so the lookup finds it. The copy is a new list
                    // holding the same item objects, so toggles still reach the entries kept in
                    // arcMap.
                    pushItems.addAll(arcMap[selectedArcId]!!.toMutableList())
                    arcNameView?.text = selectedArcId.toString()
                    adapter?.notifyDataSetChanged()
                }
            })
            dialog = dialo
        }
        dialo?.show()
    }

    private fun setArcPush() {
        selectedArcId?.let {
            showLoadingDefault()

            /**
             * 参数配置
             */
            val resp = SendArcListResp.SendArcListItem()
            resp.SendARC = SendArcListResp.SendARC()
            resp.SendARC?.convert(CommonMessageSend.generateReq(pushItems))

            // Runs the request on an IO thread and delivers results on the main thread, where the
            // views are touched.
            Axiom2HttpUtil.setSendArc(deviceId, it, resp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any?>(this) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure, pending toggles roll back to the last saved state.
                    pushItems.forEach {
                        it.tempChecked = it.checked
                    }
                    adapter?.notifyDataSetChanged()
                }
                override fun onRequestFinished() {
                    hideLoading()
                }
                override fun onNext(t: Any) {
                    showToastRes(R.string.save_success)
                    pushItems.forEach {
                        // Pending toggles become saved only after the device accepts the request.
                        it.checked = it.tempChecked
                    }
                }
            })
        }
    }
}
