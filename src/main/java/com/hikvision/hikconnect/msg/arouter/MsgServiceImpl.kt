/*
 * Exposes the message module through ARouter at the path below, so a caller looking up MsgService
 * gets the event message list fragment and the message list activity class.
 */
package com.hikvision.hikconnect.msg.arouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.msg.page.event.EventMessageListFragment
import com.hikvision.hikconnect.msg.page.evbeza.EvbezaMessageListActivity
import com.hikvision.hikconnect.sdk.arouter.MsgService

@Route(path = "/msg/msgService")
class MsgServiceImpl : MsgService {
    override fun init(context: Context?) {

    }

    /**
     * Builds a new fragment on every call, so callers shouldn't expect a shared instance.
     */
    override fun getMsgFragment(): Fragment = EventMessageListFragment()

    /**
     * Returns a class rather than an instance, so the caller builds its own Intent to start the
     * activity.
     */
    override fun getMsgActivityClass(): Class<*>  = EvbezaMessageListActivity::class.java
}
