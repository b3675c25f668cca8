/*
 * Lists the phone entries that have a number and offers a way to add one. allPhones holds every
 * slot and validPhones the ones whose numbers are non-empty. The fragment stays registered with
 * EventBus from onCreate to onDestroy; refreshPhone rebuilds validPhones on each RefreshPhoneEvent
 * and switches between the list and the add prompt. Before either screen is opened, the item click
 * and the add click store the chosen PhoneAdvanced in Axiom2DataManager, where the next screen
 * reads it.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.eventbus.RefreshPhoneEvent
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PhonePushFragment : BaseFragment(),MessagePhoneListAdapter.OnItemClickListener{

    var adapter: MessagePhoneListAdapter?=null
    /**
     * A subset of allPhones, rebuilt in refreshPhone; its size is also the count shown in the
     * limit toast.
     */
    var validPhones = ArrayList<MessageSendPhoneAdvancedInfo>()
    var allPhones = ArrayList<MessageSendPhoneAdvancedInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_push_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_phone).layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<LinearLayout>(R.id.ly_add).setOnClickListener {
            onAddPhoneClick()
        }
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener {
            onAddPhoneClick()
        }
    }

    /**
     * Passes the full, unmasked number as the extra; MessagePhoneSettingActivity does the masking
     * itself.
     */
    override fun onItemClick(item: MessageSendPhoneAdvancedInfo.PhoneAdvanced?) {
        Axiom2DataManager.getInstance().setPhoneAdvanced(item)
        startActivity(Intent(activity, MessagePhoneSettingActivity::class.java).apply {
            putExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO", item?.numbers)
        })
    }

    @Subscribe
    fun refreshPhone(event: RefreshPhoneEvent) {
        // Rebuilt from scratch so that deleted numbers drop out; for example, slots with numbers
        // "123", "" and "456" leave two entries.
        validPhones.clear()
        allPhones.forEach {
            if (!TextUtils.isEmpty(it.phoneAdvanced?.numbers)) {
                validPhones.add(it)
            }
        }
        // The event can come while there is no view, because registration lasts beyond
        // onDestroyView; the view is updated again when the next event arrives.
        if (view == null) return
        // With no valid phones, the list area is hidden and the tv_add prompt becomes the only way
        // to add.
        if (validPhones.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Opens the add screen for the first free phone slot, or tells the user the limit is reached
    private fun onAddPhoneClick() {
        // Picks the first slot whose numbers are empty. A slot with a null phoneAdvanced also
        // counts as empty here, but it yields a null item and so shows the limit toast.
        var item = allPhones.find { TextUtils.isEmpty(it.phoneAdvanced?.numbers) }?.phoneAdvanced
        if (item == null) {
            // The toast is formatted with the number of filled slots; with 5 valid phones, 5 is
            // filled into the message.
            val string = getString(R.string.add_max_phone_alert, validPhones.size)
            showToast(string)
        } else {
            Axiom2DataManager.getInstance().setPhoneAdvanced(item)
            startActivity(Intent(activity, AddPhoneActivity::class.java))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
