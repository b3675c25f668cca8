/*
 * Shows the message header's rows, one per tab type. Each row is visible only while
 * MessageHeaderManager holds that tab, and shows the tab's stored preview as its text. A new
 * presenter is made for each created view. The rows are first drawn from whatever the shared
 * manager already holds, and every onResume asks the presenter to refresh.
 */
package com.hikvision.hikconnect.msg.page.header

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.page.calling.CallingMessageListActivity
import com.hikvision.hikconnect.msg.page.evbeza.EvbezaMessageListActivity
import com.hikvision.hikconnect.msg.page.header.model.MessageHeaderManager
import com.hikvision.hikconnect.msg.page.header.model.TabType
import com.hikvision.hikconnect.msg.page.service.ServiceMessageTabActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * Header of the event message list: one entry per other message kind that has messages (calls,
 * Pyronix panel, service), with the newest message's preview; tapping an entry opens its list.
 */
class MessageHeaderFragment : BaseFragment(), MessageHeaderContract.View {

    private var presenter: MessageHeaderContract.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row opens its own list screen; the row's visibility, not the listener, decides
        // whether it can be tapped.
        view.findViewById<View>(R.id.ll_header_call).setOnClickListener {
            startActivity(Intent(requireContext(), CallingMessageListActivity::class.java))
        }
        view.findViewById<View>(R.id.ll_header_pyronix).setOnClickListener {
            startActivity(Intent(requireContext(), EvbezaMessageListActivity::class.java))
        }
        view.findViewById<View>(R.id.ll_header_service).setOnClickListener {
            startActivity(Intent(requireContext(), ServiceMessageTabActivity::class.java))
        }
        presenter = MessageHeaderPresenter(requireContext(), this)
        updateTabs()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, not only on first display.
        presenter?.refresh()
    }

    override fun updateTabs() {
        // The presenter may call back after the view is gone; then there is nothing to redraw.
        val root = view ?: return
        updateTab(root, TabType.TAB_CALL_INFO, R.id.ll_header_call, R.id.tv_header_call_message)
        updateTab(root, TabType.TAB_PYEONIX, R.id.ll_header_pyronix, R.id.tv_header_pyronix_message)
        updateTab(root, TabType.TAB_SERVICE, R.id.ll_header_service, R.id.tv_header_service_message)
    }

    private fun updateTab(root: View, type: TabType, layoutId: Int, messageId: Int) {
        val show = MessageHeaderManager.isTabShow(type)
        root.findViewById<View>(layoutId).visibility = if (show) View.VISIBLE else View.GONE
        // A hidden tab has no stored preview, so its text is cleared to an empty string.
        root.findViewById<TextView>(messageId).text = MessageHeaderManager.getMessage(type) ?: ""
    }

    companion object {
        @JvmStatic
        fun newInstance(): MessageHeaderFragment = MessageHeaderFragment()
    }
}
