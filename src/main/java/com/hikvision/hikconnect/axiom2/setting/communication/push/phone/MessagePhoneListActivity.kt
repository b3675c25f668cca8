/*
 * Shows the later-alarm phone numbers of a device and lets the user open one to edit it or add a
 * new one. MessagePhoneListPresenter loads the data and calls back showLoading and showPhoneList.
 * The activity keeps every returned slot in allPhoneList and only the slots that have numbers in
 * phoneList, which the adapter displays by reference. Item taps and the add action both put the
 * chosen PhoneAdvanced into the Axiom2DataManager singleton before starting the next screen.
 * onRestart filters allPhoneList again without reloading.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * Desc 稍后报警设置页面
 */
@Deprecated("", level = DeprecationLevel.ERROR)
class MessagePhoneListActivity : BaseActivity(), MessagePhoneListAdapter.OnItemClickListener,
    MessagePhoneListAdapter.OnItemLongClickListener, MessagePhoneListContract.View {

    /**
     * Created on the first non-empty update and then reused; it keeps a reference to phoneList, so
     * changes to that list appear after notifyDataSetChanged.
     */
    private var adapter: MessagePhoneListAdapter? = null

    /**
     * Only entries with non-empty numbers; it must be changed in place and never reassigned,
     * because the adapter holds this instance.
     */
    private val phoneList = ArrayList<MessageSendPhoneAdvancedInfo>()
    /**
     * Every slot from the last response, including empty ones that onAddPhoneClick uses as free
     * slots.
     */
    private val allPhoneList = ArrayList<MessageSendPhoneAdvancedInfo>()

    private var presenter: MessagePhoneListPresenter? = null


    /**
     * Leaves only btn_load visible; the same button reloads when clicked.
     */
    override fun showLoading() {
        this.findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
        this.findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        this.findViewById<ImageButton>(R.id.btn_load).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_phone_list_axiom2_component)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.later_alarm)

        this.findViewById<TitleBar>(R.id.title_bar).addBackButton { onBackPressed() }

        findViewById<RecyclerView>(R.id.rv_channel).layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.ly_add).setOnClickListener { onAddPhoneClick() }

        findViewById<TextView>(R.id.tv_add).setOnClickListener { onAddPhoneClick() }

        // Lets the user retry loading after a failed or stalled request.
        this.findViewById<ImageButton>(R.id.btn_load).setOnClickListener {
            presenter?.loadPhoneList()
        }
        presenter = MessagePhoneListPresenter(this, this)
        presenter?.loadPhoneList()
    }

    override fun onItemClick(phoneAdvanced: MessageSendPhoneAdvancedInfo.PhoneAdvanced?) {
        // The setting screen reads the selected entry from the singleton, and the number is also
        // passed as an extra.
        Axiom2DataManager.getInstance().phoneAdvanced = phoneAdvanced

        startActivity(Intent(this, MessagePhoneSettingActivity::class.java).apply {
            putExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO", phoneAdvanced?.numbers)
        })
    }

    override fun showPhoneList(resp: MessageSendPhoneAdvancedListResp?) {

        this.findViewById<ImageButton>(R.id.btn_load).visibility = View.GONE
        // True for a null response as well as for a null or empty list, so both clear the stale
        // data and show the add prompt.
        if (resp?.phoneList.isNullOrEmpty()) {
            this.findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
            allPhoneList.clear()
            phoneList.clear()
        } else {
            allPhoneList.clear()
            phoneList.clear()
            // The non-null assertion holds because this branch runs only for a non-empty list; for
            // example, slots with numbers "123", "" and null give three entries in allPhoneList
            // and one in phoneList.
            for (p in resp?.phoneList!!) {
                allPhoneList.add(p)
                if (!p.phoneAdvanced?.numbers.isNullOrEmpty()) {
                    phoneList.add(p)
                }
            }
        }
        updateView()
    }

    /**
     * Returning from the setting or add screen filters the held entries again, so the list matches
     * their current numbers without a new request.
     */
    override fun onRestart() {
        super.onRestart()
        phoneList.clear()
        for (p in allPhoneList) {
            if (!p.phoneAdvanced?.numbers.isNullOrEmpty()) {
                phoneList.add(p)
            }
        }
        updateView()
    }

    /**
     * An empty phoneList shows the add prompt instead of the list, even when allPhoneList still
     * holds empty slots.
     */
    private fun updateView() {
        if (phoneList.isEmpty()) {
            this.findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            if (adapter == null) {
                adapter = MessagePhoneListAdapter(this, phoneList, this, this)
                this.findViewById<RecyclerView>(R.id.rv_channel).adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // Opens the add page for the first free phone slot, or shows an alert when every slot is taken
    private fun onAddPhoneClick() {
        val phoneAdvanced = allPhoneList.firstOrNull { it.phoneAdvanced?.numbers.isNullOrEmpty() }?.phoneAdvanced
        if (phoneAdvanced == null) {
            // No free slot is left, so the toast reports how many numbers are already filled.
            showToast(getString(R.string.add_max_phone_alert, phoneList.size))
            return
        }
        Axiom2DataManager.getInstance().phoneAdvanced = phoneAdvanced
        startActivity(Intent(this, AddPhoneActivity::class.java))
    }
}
