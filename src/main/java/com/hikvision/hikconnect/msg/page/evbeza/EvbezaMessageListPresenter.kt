/*
 * Fetches Pyro push messages for the Evbeza list, stores them through PyroDbManager and hands the
 * stored list to the view. setFilter requests messages after lastMsgId, saves any it receives,
 * re-reads the whole table and caches it in EvbezaMessageManager. If a YSNetSDKException occurs,
 * it shows the table alone. deleteMessages posts the highest selected id to a delete endpoint and
 * removes the rows locally only after that call succeeds. setStatus marks messages read in the
 * database, either the given ids or all of them.
 */
package com.hikvision.hikconnect.msg.page.evbeza

import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.base.BaseMessageListContract
import com.hikvision.hikconnect.msg.base.BaseMessageListPresenter
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.data.device.EvbezaRepository
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager
import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.push.client.xmpp.XmppDataManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observers.DefaultObserver
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class EvbezaMessageListPresenter(
    private val view: BaseMessageListContract.View<PyroMsgInfo>
) : BaseMessageListPresenter<PyroMsgInfo>(view) {

    /**
     * Id of the first message last shown. While it is 0, no list has been shown yet, and it both
     * sets the request's starting point and the isRead value of fetched messages.
     */
    private var lastMsgId = 0L
    private val dbManager = PyroDbManager.getInstance(view.getViewContext())
    private val androidId = Utils.getAndroidId(view.getViewContext())
    private val httpClient = OkHttpClient.Builder().build()

    override fun setFilter(filterType: Int, filterInfo: FilterInfo?) {
        super.setFilter(filterType, filterInfo)
        val observable = Observable.create(ObservableOnSubscribe<List<PyroMsgInfo>> { emitter ->
            val messages = arrayListOf<PyroMsgInfo>()
            val token = HcPushManager.getFcmToken()
            val user = AccountManager.getUserInfo()
            try {
                // Only YSNetSDKException is caught here. Any other failure reaches onError below,
                // which leaves the view unchanged.
                val result = EvbezaRepository.requestPushRequest(lastMsgId, token, androidId)
                    .remote() as MessageResponse?
                result?.detail?.forEach {
                    val message = AnalyzePushMessageManager.toPyroMsgInfo(it)
                    // Messages from the first fetch, while lastMsgId is still 0, get isRead 1.
                    // Those from later fetches get 0.
                    message.isRead = if (lastMsgId == 0L) 1 else 0
                    message.userName = if (user != null) user.username else ""
                    messages.add(message)
                }
                // 将消息列表返回给UI显示
                // 同时存入数据库
                if (messages.size > 0) {
                    this.dbManager.saveMessages(messages)
                }
                // The list shown is always re-read from the database, so it holds earlier messages
                // as well as those just saved.
                val list = this.dbManager.queryMessages()
                EvbezaMessageManager.cacheMessages(list)
                emitter.onNext(list)
            } catch (e: YSNetSDKException) {
                //本地数据
                emitter.onNext(this.dbManager.queryMessages())
            }
        })
        subscribeOnMainThread(observable, object : DefaultObserver<List<PyroMsgInfo>>() {
            override fun onComplete() {
            }

            override fun onNext(messages: List<PyroMsgInfo>) {
                // 列表为空时保留上一次的消息id
                val top = messages.firstOrNull()
                if (top != null) {
                    // Example: if the first entry has msgId 340, the next setFilter call passes
                    // 340 to requestPushRequest.
                    lastMsgId = top.msgId
                }
                view.showList(messages, filterType)
            }

            override fun onError(throwable: Throwable) {
            }
        })
    }


    override fun deleteMessages(vararg messageIds: String) {
        super.deleteMessages(*messageIds)
        val ids = messageIds.toList()
        // Ids are sorted by number, not as text: "12", "105", "9" become 9, 12, 105, so maxId is
        // 105. Every id must parse as a Long, and at least one must be given.
        val sortedIds = ids.sortedBy { it.toLong() }
        val maxId = sortedIds[sortedIds.size - 1].toLong()
        // 删除push消息
        val fcmToken = HcPushManager.getFcmToken()
        // The FCM token is preferred, and the XMPP device token is used only when there is none.
        val apnToken = fcmToken ?: XmppDataManager.instance.deviceToken

        // 删除push消息
        val observable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
            val response = postDeletePush(maxId, apnToken)
            (response as? Response)?.close()
            // postDeletePush returns either the Response or the IOException it caught, so the
            // branch is chosen by type. isSuccessful depends only on the status code, which is
            // kept after close.
            if (response is Response && response.isSuccessful) {
                emitter.onNext(1)
                emitter.onComplete()
            } else {
                emitter.onError(response as IOException)
            }
        })
        view.showWaitingDialog()
        subscribeOnMainThread(observable, object : DefaultObserver<Int>() {
            override fun onComplete() {
            }

            // Local rows are removed only after the delete request succeeded. On failure, the
            // database and list stay as they were and only a toast is shown.
            override fun onNext(t: Int) {
                view.dismissWaitingDialog()
                // 删除本地数据库的消息
                dbManager.deleteMessages(ids)
                view.showProgress(true, *messageIds)
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                view.showToast(R.string.alarm_message_del_fail_txt)
            }

        })
    }

    /**
     * Runs the request on the calling thread and hands back the caught IOException instead of
     * throwing it.
     */
    private fun postDeletePush(msgId: Long, token: String?): Any? {
        val requestBody = FormBody.Builder()
            .addEncoded("lastid", msgId.toString())
            .addEncoded("apns", token)
            .addEncoded("phoneid", androidId)
            .addEncoded("device", "10")
            .build()
        val request = Request.Builder()
            .url("https://api.cloud-service.example/deletepush.php")
            .post(requestBody)
            .build()
        try {
            return httpClient.newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            return e
        }
    }

    override fun setStatus(allRead: Boolean, vararg messageIds: String) {
        super.setStatus(allRead, *messageIds)
        if (allRead) {
            view.showWaitingDialog()
        }
        if (messageIds.isNotEmpty()) {
            messageIds.forEach {
                // Ids that are not numbers, such as "abc", are skipped without error. The others
                // are marked read at once.
                val id = it.toLongOrNull()
                if (id != null) {
                    dbManager.markReadById(id)
                }
            }
            view.dismissWaitingDialog()
            view.showToast6(true, *messageIds)
        } else {
            // With no ids, every message is marked read through an Observable run via
            // ioMainTransformer. The dialog closes on completion or error.
            dbManager.loadAndMarkRead()
                .compose(Utils.ioMainTransformer<Unit>())
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onComplete() {
                        view.dismissWaitingDialog()
                    }

                    override fun onNext(t: Any) {
                        view.showToast6(true)
                    }

                    override fun onError(e: Throwable) {
                        view.dismissWaitingDialog()
                    }
                })
        }
    }
}
