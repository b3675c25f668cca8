/*
 * Lists a device's push-notification toggles and saves them to the device whose serial number
 * Axiom2DataManager held when the fragment was created. Each PushItemInfo keeps a saved flag,
 * checked, and a pending flag, tempChecked, and row taps flip only the pending one through
 * CloudPushItemClickListener. Tapping save sends a request built from pushItems. On success
 * pending is copied into saved; on failure saved is copied back into pending and the list is
 * redrawn. The RecyclerView gets its layout manager in onViewCreated but its adapter only when
 * initAdapter runs, which needs the view to exist.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.cloud

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CommonMessageSend
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushItemAdapter
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CloudPushFragment : BaseFragment() {

    /**
     * Shared with the adapter and with the click listener, which indexes it by the tapped row
     * position.
     */
    val pushItems: ArrayList<PushItemInfo> = arrayListOf()

    var adapter: PushItemAdapter? = null

    private val deviceId = Axiom2DataManager.getInstance().serialNo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cloud_push_axiom2_component, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_cloud).run {
            layoutManager = LinearLayoutManager(activity)
        }

        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            setCloudPush()
        }
    }

    /** Binds pushItems to the list; a tap on a row goes to CloudPushItemClickListener. */
    fun initAdapter() {
        adapter = PushItemAdapter(pushItems)
        adapter?.setOnItemClickListener(CloudPushItemClickListener(this))
        requireView().findViewById<RecyclerView>(R.id.rv_cloud).adapter = adapter
    }

    private fun setCloudPush() {
        val cloudResp = SendCloudResp()
        cloudResp.cloud = CommonMessageSend.generateReq(pushItems)

        Axiom2HttpUtil.setSendCloud(deviceId, cloudResp).run {
            // The spinner is shown before subscribing and hidden in onRequestFinished, and results
            // arrive on the main thread, so toasts and list refreshes touch views there.
            showLoadingDefault()
            subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any>(this@CloudPushFragment) {
                    override fun onNext(t: Any) {
                        pushItems.forEach {
                            it.checked = it.tempChecked
                        }
                        showToastRes(R.string.save_success)
                    }

                    // Rolls back the edits, so an item saved on and then toggled off returns to
                    // on, and the list is redrawn.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        pushItems.forEach {
                            it.tempChecked = it.checked
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onRequestFinished() {
                        hideLoading()
                    }
                })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
