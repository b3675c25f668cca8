/*
 * Shows the device's proxy IPC channels, with an add entry and an error state, and hands loading
 * and adding to ChannelListPresenter. onCreate wires the add and retry views to the presenter,
 * registers on EventBus and then starts the first load, and each UpdateChannelListEvent starts a
 * reload. The presenter answers through showChannels or showError, which decide which of the
 * content, add and error views is visible.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo
import com.hikvision.hikconnect.sdk.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelListActivity : BaseActivity(), ChannelListContract.View {

    private var adapter: ChannelListAdapter? = null
    private var presenter: ChannelListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list_axiom2_component)
        (findViewById(R.id.title_bar) as TitleBar).setTitle(R.string.ipc_channel)
        (findViewById(R.id.title_bar) as TitleBar).addBackButton()
        (findViewById(R.id.rv_channel) as RecyclerView).layoutManager = LinearLayoutManager(this)
        // The presenter is created further down, so these click handlers use safe calls and do
        // nothing while it is still null.
        findViewById<LinearLayout>(R.id.ly_add).setOnClickListener { presenter?.addChannel() }
        findViewById<TextView>(R.id.tv_add).setOnClickListener { presenter?.addChannel() }
        findViewById<TextView>(R.id.tv_error).setOnClickListener { presenter?.loadChannels() }
        // Paired with the unregister in onDestroy; without it EventBus would keep a reference to
        // the destroyed activity and keep calling refreshChannel.
        EventBus.getDefault().register(this)
        presenter = ChannelListPresenter(this, this)
        presenter?.loadChannels()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because loadChannels starts by showing the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChannel(tag: UpdateChannelListEvent) {
        presenter?.loadChannels()
    }

    override fun showChannels(channels: List<ChannelInfo>) {
        // An empty result hides the list and the error and shows only tv_add, whose click also
        // leads to addChannel.
        if (channels.isEmpty()) {
            findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            // The adapter is built once around the presenter's own list, which later loads clear
            // and refill in place, so notifyDataSetChanged is enough afterwards; while results
            // stay empty no adapter exists yet.
            if (adapter == null) {
                // presenter is set in onCreate before the first load, so it is non-null here, and
                // it also receives the row clicks.
                adapter = ChannelListAdapter(this, channels, presenter!!)
                (findViewById(R.id.rv_channel) as RecyclerView).adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the error text stays visible, and clicking it retries loadChannels.
     */
    override fun showError() {
        findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
    }
}
