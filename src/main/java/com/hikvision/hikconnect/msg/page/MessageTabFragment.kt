/*
 * Shows the message tab as the ARouter route /msg/new/main by inflating fragment_message_tab_new.
 * Its view setup and teardown only pass through to BaseFragment.
 */
package com.hikvision.hikconnect.msg.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * 消息TAB
 */
@Route(path = "/msg/new/main")
class MessageTabFragment : BaseFragment(), MessageTabContract.View {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_message_tab_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
