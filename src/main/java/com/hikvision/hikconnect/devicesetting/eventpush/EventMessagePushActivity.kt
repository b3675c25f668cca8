/*
 * Lets the user choose which event codes of a device are subscribed for push messages, then saves
 * that choice. On create, the activity reads the device serial from the intent, binds the list to
 * an adapter over a fixed table of event types, shows a waiting dialog and asks the presenter for
 * the current subscription. The presenter answers through the View callbacks: a loaded list of
 * codes sets each row's checked flag, and any failure dismisses the dialog and shows a toast. The
 * save button sends the codes of the checked rows, and success closes the screen.
 */
package com.hikvision.hikconnect.devicesetting.eventpush

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar

class EventMessagePushActivity : BaseActivity(), EventMessagePushContract.View {

    private lateinit var deviceSerial: String
    /**
     * Built on first use in onCreate, with this activity passed as the view that receives the load
     * and save results.
     */
    private val presenter by lazy { EventMessagePushPresenter(this) }

    /**
     * Every row starts unchecked. The adapter receives this same list instance, so flags set in
     * showSubscribedEvents show up after notifyDataSetChanged, and the save button reads its codes
     * from these flags.
     */
    private val eventTypes: ArrayList<EventMessagePushAdapter.EventType> = arrayListOf(
            EventMessagePushAdapter.EventType(1028, R.string.entrance_event_type_1028, false),
            EventMessagePushAdapter.EventType(1029, R.string.entrance_event_type_1029, false),
            EventMessagePushAdapter.EventType(1032, R.string.entrance_event_type_1032, false),
            EventMessagePushAdapter.EventType(1033, R.string.entrance_event_type_1033, false),
            EventMessagePushAdapter.EventType(1034, R.string.entrance_event_type_1034, false),
            EventMessagePushAdapter.EventType(1035, R.string.entrance_event_type_1035, false),
            EventMessagePushAdapter.EventType(1036, R.string.entrance_event_type_1036, false),
            EventMessagePushAdapter.EventType(1090, R.string.entrance_event_type_1090, false),
            EventMessagePushAdapter.EventType(10039, R.string.entrance_event_type_10039, false),
            EventMessagePushAdapter.EventType(11024, R.string.entrance_event_type_11024, false),
            EventMessagePushAdapter.EventType(11031, R.string.entrance_event_type_11031, false),
            EventMessagePushAdapter.EventType(11064, R.string.entrance_event_type_11064, false),
            EventMessagePushAdapter.EventType(11065, R.string.entrance_event_type_11065, false),
            EventMessagePushAdapter.EventType(20080, R.string.entrance_event_type_20080, false),
            EventMessagePushAdapter.EventType(20081, R.string.entrance_event_type_20081, false),
            EventMessagePushAdapter.EventType(20090, R.string.entrance_event_type_20090, false),
            EventMessagePushAdapter.EventType(20123, R.string.entrance_event_type_20123, false),
            EventMessagePushAdapter.EventType(20126, R.string.entrance_event_type_20126, false),
            EventMessagePushAdapter.EventType(21024, R.string.entrance_event_type_21024, false),
            EventMessagePushAdapter.EventType(21025, R.string.entrance_event_type_21025, false),
            EventMessagePushAdapter.EventType(21026, R.string.entrance_event_type_21026, false),
            EventMessagePushAdapter.EventType(21027, R.string.entrance_event_type_21027, false),
            EventMessagePushAdapter.EventType(21031, R.string.entrance_event_type_21031, false),
            EventMessagePushAdapter.EventType(21034, R.string.entrance_event_type_21034, false),
            EventMessagePushAdapter.EventType(30001, R.string.entrance_event_type_30001, false),
            EventMessagePushAdapter.EventType(30008, R.string.entrance_event_type_30008, false),
            EventMessagePushAdapter.EventType(30009, R.string.entrance_event_type_30009, false),
            EventMessagePushAdapter.EventType(30021, R.string.entrance_event_type_30021, false),
            EventMessagePushAdapter.EventType(30022, R.string.entrance_event_type_30022, false),
            EventMessagePushAdapter.EventType(30027, R.string.entrance_event_type_30027, false),
            EventMessagePushAdapter.EventType(30028, R.string.entrance_event_type_30028, false),
            EventMessagePushAdapter.EventType(30038, R.string.entrance_event_type_30038, false),
            EventMessagePushAdapter.EventType(30039, R.string.entrance_event_type_30039, false),
            EventMessagePushAdapter.EventType(30049, R.string.entrance_event_type_30049, false))
    internal val adapter by lazy { EventMessagePushAdapter(this, eventTypes) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.event_message_push_page)

        // Both the initial load and every save use this serial, so it must be set before either
        // presenter call.
        deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")

        //标题栏返回事件
        findViewById<TitleBar>(R.id.title_bar).setOnBackClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.save_button).setOnClickListener {
            showWaitingDialog()
            // The codes go out in table order. For example, if only the 1028 and 20080 rows are
            // checked, the list sent is [1028, 20080]. If no row is checked, an empty list is
            // sent.
            presenter.saveSubscribedEvents(deviceSerial, eventTypes.filter { it.checked }.map { it.code })
        }
        (findViewById<RecyclerView>(R.id.list_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.list_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_view).adapter = adapter
        //开启加载流程
        showWaitingDialog()
        // The waiting dialog stays up until the presenter calls either showSubscribedEvents or
        // onLoadEventsFailed.
        presenter.getSubscribedEvent(deviceSerial)
    }

    override fun onLoadEventsFailed() {
        dismissWaitingDialog()
        // The rows keep their current flags. After a failed first load, all of them stay
        // unchecked.
        showToast(R.string.hc_public_operational_fail)
    }

    override fun showSubscribedEvents(eventCodes: List<Int>) {
        dismissWaitingDialog()
        // Every row is reset, not only the matching ones. For example, with codes [1029, 99999],
        // only row 1029 becomes checked. 99999 has no row, so it is ignored. An empty list clears
        // all rows.
        eventTypes.forEach {
            it.checked = eventCodes.contains(it.code)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onSaveEventsFailed() {
        dismissWaitingDialog()
        showToast(R.string.hc_public_operational_fail)
    }

    override fun onSaveEventsSuccess() {
        dismissWaitingDialog()
        // The screen closes only on success. After a failed save, it stays open with the user's
        // choices intact, so they can tap save again.
        finish()
    }
}
