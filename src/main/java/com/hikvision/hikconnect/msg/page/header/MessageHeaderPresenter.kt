/*
 * Decides which message-header tabs (call, Evbeza/Pyro, service) are shown and what preview each
 * one carries. refresh starts three independent asynchronous fetches, and they can finish in any
 * order. Each callback writes its tab's visibility and first item into the shared
 * MessageHeaderManager, asks the view to redraw, then posts an EventBus event saying whether any
 * tab is shown. The Evbeza fetch needs a non-blank biz token, caches fresh server messages in the
 * Pyro database, and falls back to that cache when the server returns none. The service fetch runs
 * only when SaaS is enabled and chains two requests.
 */
package com.hikvision.hikconnect.msg.page.header

import android.content.Context

import com.hikvision.hikconnect.msg.page.header.model.MessageHeaderManager
import com.hikvision.hikconnect.msg.page.header.model.TabType
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.device.EvbezaRepository
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.message.CallingRepository
import com.hikvision.hikconnect.sdk.eventbus.MsgHeaderTabVisibleEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager
import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import org.greenrobot.eventbus.EventBus

class MessageHeaderPresenter(private val context: Context, private val view: MessageHeaderContract.View) :
    BasePresenter(view), MessageHeaderContract.Presenter {

    /**
     * Obtained once per presenter; it is read when the server returns no Evbeza messages and
     * written by cacheMessages.
     */
    private val pyroDbManager: PyroDbManager = PyroDbManager.getInstance(context)

    /**
     * No fetch waits for another, so listeners may receive up to three visibility events per
     * refresh: the call fetch always posts one, while the other two post only if their token or
     * SaaS checks pass.
     */
    override fun refresh() {
        fetchCallInfo()
        fetchEvbezaInfo()
        fetchServiceInfo()
    }

    private fun fetchCallInfo() {
        CallingRepository.getUserCallingList("", 1).asyncGet(object : AsyncListener<CallingListResp, YSNetSDKException>() {
            override fun onResult(any: CallingListResp?, from: From?) {
                val resp = any as CallingListResp?
                if (resp?.data.isNullOrEmpty()) {
                    MessageHeaderManager.setTabShow(TabType.TAB_CALL_INFO, false)
                    view.updateTabs()
                } else {
                    MessageHeaderManager.setTabShow(TabType.TAB_CALL_INFO, true,
                            MessageHeaderManager.getTabMessage(context, TabType.TAB_CALL_INFO, resp!!.data[0]))
                    view.updateTabs()
                }
                postTabVisibleEvent()
            }
        })
    }

    private fun fetchEvbezaInfo() {
        // When the token is blank no request is made, no tab changes and no event is posted.
        HcPushManager.getBizTokenAsync { s ->
            if (!s.isBlank()) {
                EvbezaRepository.requestPushRequest(0, s, Utils.getAndroidId(context)).asyncGet(object : AsyncListener<MessageResponse, YSNetSDKException>() {
                    override fun onResult(any: MessageResponse?, from: From?) {
                        val response = any as MessageResponse?
                        if (response!!.detail.isNullOrEmpty()) {
                            if (pyroDbManager.hasMessages()) {
                                val list = pyroDbManager.queryMessages()
                                // If hasMessages is true but the query returns an empty list, the
                                // tab state is left untouched and updateTabs is not called.
                                if (list.isNotEmpty()) {
                                    MessageHeaderManager.setTabShow(TabType.TAB_PYEONIX, true,
                                            MessageHeaderManager.getTabMessage(context, TabType.TAB_PYEONIX, list[0]))
                                    view.updateTabs()
                                }
                            } else {
                                MessageHeaderManager.setTabShow(TabType.TAB_PYEONIX, false)
                                view.updateTabs()
                            }
                        } else {
                            // The first detail entry becomes the preview, and the whole detail
                            // list is then cached so a later empty response can still fill this
                            // tab.
                            MessageHeaderManager.setTabShow(TabType.TAB_PYEONIX, true,
                                    MessageHeaderManager.getTabMessage(context, TabType.TAB_PYEONIX, response.detail[0]))
                            // The companion function has no implicit receiver, so the presenter is
                            // passed to reach its pyroDbManager.
                            cacheMessages(this@MessageHeaderPresenter, response)
                            view.updateTabs()
                        }
                        postTabVisibleEvent()
                    }
                })
            }
        }
    }

    private fun fetchServiceInfo() {
        if (!Config.SAAS_ENABLED) {
            return
        }
        // Captured by both nested callbacks so the linkage result never hides a tab the message
        // list already showed. For example, rows present and linkage items empty leaves the tab
        // shown; rows empty and items present shows it without preview text.
        var isTabVisible = false
        HikConvergenceRepository.getSaaSMessageList(buildServiceRequest()).asyncGet(object : AsyncListener<SaaSMessageListResp, YSNetSDKException>() {

            override fun onResult(any: SaaSMessageListResp?, from: From?) {
                val resp = any as SaaSMessageListResp?
                if (!(resp?.data?.rows.isNullOrEmpty())) {
                    isTabVisible = true
                    MessageHeaderManager.setTabShow(TabType.TAB_SERVICE, true,
                            MessageHeaderManager.getTabMessage(context, TabType.TAB_SERVICE, resp!!.data.rows[0]))
                    view.updateTabs()
                }
                // Starts only after the message-list callback, whatever its result, so this
                // callback is the only place the service fetch posts its event.
                HikConvergenceRepository.getLinkageRecordInfo(0, 0, 0).asyncGet(object : AsyncListener<LinkageRecordInfoResult, YSNetSDKException>() {
                    override fun onResult(any: LinkageRecordInfoResult?, from: From?) {
                        val result = any as LinkageRecordInfoResult?
                        if (result?.linkageRecords?.items.isNullOrEmpty()) {
                            if (!isTabVisible) {
                                MessageHeaderManager.setTabShow(TabType.TAB_SERVICE, false)
                                view.updateTabs()
                            }
                        } else if (!isTabVisible) {
                            // Shown without a preview message because linkage records supply no
                            // tab text here.
                            MessageHeaderManager.setTabShow(TabType.TAB_SERVICE, true)
                            view.updateTabs()
                        }
                        postTabVisibleEvent()
                    }
                })
            }

        })
    }

    /**
     * Each missing or empty account field becomes "", so the request never carries a null phone,
     * email or username.
     */
    private fun buildServiceRequest(): SaaSMessageListRequest {
        val userEmail = AccountManager.getUserInfo()?.email
        val userPhone = AccountManager.getUserInfo()?.phone
        val userName = AccountManager.getUserInfo()?.username
        val email = if (userEmail.isNullOrEmpty()) {
            ""
        } else {
            userEmail
        }
        val phone = if (userPhone.isNullOrEmpty()) {
            ""
        } else {
            userPhone
        }
        val username = if (userName.isNullOrEmpty()) {
            ""
        } else {
            userName
        }
        return SaaSMessageListRequest(0, 1, phone, email, username)
    }

    companion object {

        /**
         * hasShownTab is read at posting time, so each event reflects only the callbacks that have
         * finished so far.
         */
        private fun postTabVisibleEvent() {
            EventBus.getDefault().post(
                    MsgHeaderTabVisibleEvent(MessageHeaderManager.hasShownTab())
            )
        }

        /**
         * Evbeza 消息入库
         */
        private fun cacheMessages(presenter: MessageHeaderPresenter, response: MessageResponse) {
            // Every detail string becomes a PyroMsgInfo marked unread and tagged with the current
            // username, or "" when no user info exists; all are saved in a single call.
            val collection = mutableListOf<PyroMsgInfo>()
            val info = AccountManager.getUserInfo()
            for (str in response.detail) {
                val analyzePushMessage = AnalyzePushMessageManager.toPyroMsgInfo(str).apply {
                    setIsRead(0)
                    setUserName(if (info != null) info.username else "")
                }
                collection.add(analyzePushMessage)
            }
            presenter.pyroDbManager.saveMessages(collection)
        }
    }

}
