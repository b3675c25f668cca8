/*
 * Shows the numbered phone entries of an alarm host's message sending setup and opens screens to
 * edit one or add one. The presenter loads the list and calls back either showPhoneList or
 * showLoadFailed. showPhoneList keeps every entry in allPhoneList but puts only entries with a
 * number in phoneList, which the adapter displays. Both the add action and an item tap store the
 * chosen PhoneAdvanced in Axiom2DataManager before starting the next activity. onRestart rebuilds
 * phoneList from the entries already held, without a new load.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.content.Intent
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import kotlinx.android.synthetic.main.activity_message_phone_list.*

class MessagePhoneListActivity : BaseAxiomActivity(), MessagePhoneListAdapter.OnItemClickListener,
        MessagePhoneListAdapter.OnItemLongClickListener, MessagePhoneListContract.View {

    companion object {
        /**
         * 点击新增
         */
        @JvmStatic
        private fun onAddPhoneClick(activity: MessagePhoneListActivity) {
            // The first entry without a number is the free slot for a new phone
            val addPhone = activity.allPhoneList.firstOrNull {
                it.phoneAdvanced?.numbers.isNullOrEmpty()
            }?.phoneAdvanced
            // If every entry already has a number, there is no free slot, so the toast reports how
            // many numbered phones exist and nothing opens; for example, 5 entries that all have
            // numbers give a toast with 5.
            if (addPhone == null) {
                activity.showToast(activity.getString(R.string.add_max_phone_alert,
                        activity.phoneList.size))
                return
            }
            // AddPhoneActivity receives the slot through the shared data manager, not through the
            // intent.
            Axiom2DataManager.getInstance().setPhoneAdvanced(addPhone)
            activity.startActivity(Intent(activity, AddPhoneActivity::class.java))
        }
    }

    private var presenter: MessagePhoneListPresenter? = null
    private var adapter: MessagePhoneListAdapter? = null
    // Holds only the entries that have a number; the adapter shows this list.
    private val phoneList: ArrayList<MessageSendPhoneAdvancedInfo> = ArrayList()
    // Holds every entry from the last response, including blank ones that onAddPhoneClick uses as
    // free slots.
    private val allPhoneList: ArrayList<MessageSendPhoneAdvancedInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_phone_list)
        title_bar.setTitle(R.string.later_alarm)
        title_bar.setOnBackClickListener {
            onBackPressed()
        }
        rv_channel.layoutManager = LinearLayoutManager(this)
        // Both add views use the same handler; tv_add is the one shown when there are no numbers.
        ly_add.setOnClickListener { onAddPhoneClick(this) }
        tv_add.setOnClickListener { onAddPhoneClick(this) }
        // btn_load is shown only after a failed load and retries the load.
        btn_load.setOnClickListener {
            presenter?.loadPhoneList()
        }
        presenter = MessagePhoneListPresenter(this, this)
        presenter?.loadPhoneList()
    }

    /**
     * 点击
     */
    override fun onItemClick(account: MessageSendPhoneAdvancedInfo.PhoneAdvanced?) {
        Axiom2DataManager.getInstance().setPhoneAdvanced(account)
        val intent = Intent(this, MessagePhoneSettingActivity::class.java)
        // The number goes both into the shared data manager and into the intent as this extra.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO", account?.numbers)
        startActivity(intent)
    }


    override fun showPhoneList(messageSendPhoneAdvancedListResp: MessageSendPhoneAdvancedListResp?) {
        btn_load.visibility = View.GONE
        // A null or empty response empties both lists, and refreshList then decides visibility
        // from phoneList.
        if (messageSendPhoneAdvancedListResp == null ||
                messageSendPhoneAdvancedListResp.phoneList.isNullOrEmpty()) {
            ly_content.visibility = View.GONE
            tv_add.visibility = View.VISIBLE
            phoneList.clear()
            allPhoneList.clear()
            refreshList()
            return
        }
        // Example: with 3 entries of which one has no numbers, allPhoneList gets 3 and phoneList
        // gets 2, and the blank one stays available for adding.
        messageSendPhoneAdvancedListResp.phoneList?.run {
            phoneList.clear()
            allPhoneList.clear()
            for (item in this) {
                allPhoneList.add(item)
                if (!item.phoneAdvanced?.numbers.isNullOrEmpty()) {
                    phoneList.add(item)
                }
            }
            refreshList()
        }
    }

    // A failed load hides both the list and the add view, leaving only the reload button.
    override fun showLoadFailed() {
        ly_content.visibility = View.GONE
        tv_add.visibility = View.GONE
        btn_load.visibility = View.VISIBLE
    }

    // The list is filtered again from allPhoneList when the screen comes back, and refreshList
    // reuses the existing adapter.
    override fun onRestart() {
        super.onRestart()
        phoneList.clear()
        for (item in allPhoneList) {
            if (!item.phoneAdvanced?.numbers.isNullOrEmpty()) {
                phoneList.add(item)
            }
        }
        refreshList()
    }

    private fun refreshList() {
        if (phoneList.isEmpty()) {
            ly_content.visibility = View.GONE
            tv_add.visibility = View.VISIBLE
            return
        }
        ly_content.visibility = View.VISIBLE
        tv_add.visibility = View.GONE
        // The adapter keeps a reference to this same phoneList, which is cleared and refilled in
        // place, so notifyDataSetChanged is enough after the adapter is first built.
        if (adapter == null) {
            adapter = MessagePhoneListAdapter(this, phoneList, this, this)
            rv_channel.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }
}
