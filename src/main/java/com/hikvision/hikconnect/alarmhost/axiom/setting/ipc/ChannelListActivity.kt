/*
 * Shows the IP camera channels of the current hub and hands loading, adding and item taps to
 * ChannelListPresenter, which calls back showChannels or showLoadFailed. The screen switches among
 * three states: the list in ly_content, the add prompt tv_add when no channel is returned, and the
 * tv_error retry text after a failed load. While the activity is alive it listens on EventBus, and
 * any UpdateChannelListEvent triggers a fresh load.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelListActivity : BaseAxiomActivity(), ChannelListContract.View {

    /**
     * Created on the first non-empty result and then reused. It holds the presenter's own
     * channelInfos list, so later loads only need notifyDataSetChanged.
     */
    private var adapter: ChannelListAdapter? = null
    private var presenter: ChannelListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.ipc_channel)
        titleBar.addBackButton()
        val rv_channel = findViewById<RecyclerView>(R.id.rv_channel)
        rv_channel.layoutManager = LinearLayoutManager(this)
        findViewById<LinearLayout>(R.id.ly_add).setOnClickListener {
            presenter?.addChannel()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            presenter?.addChannel()
        }
        findViewById<TextView>(R.id.tv_error).setOnClickListener {
            presenter?.loadChannels()
        }
        // Registered before the first load and released in onDestroy, so refreshChannel only runs
        // while the activity exists.
        EventBus.getDefault().register(this)
        // The presenter must exist before loadChannels runs, because showChannels builds the
        // adapter with presenter!!.
        presenter = ChannelListPresenter(this, this)
        presenter?.loadChannels()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because loadChannels shows a waiting dialog and its callbacks change
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshChannel(obj: UpdateChannelListEvent){
        presenter?.loadChannels()
    }


    /******************************************* 业务 **********************************************/

    override fun showChannels(channelInfos: MutableList<ChannelInfo>) {
        // An empty list shows only the add prompt. The adapter, if one exists, is left as it is
        // behind the hidden ly_content.
        if (channelInfos.isEmpty()) {
            findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            adapter?.apply {
                notifyDataSetChanged()
            } ?: run {
                adapter = ChannelListAdapter(this, channelInfos, presenter!!)
                findViewById<RecyclerView>(R.id.rv_channel).adapter = adapter
            }
        }
    }

    override fun showLoadFailed() {
        findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
    }
}
