/*
 * Loads, marks and removes calling messages for a list view, and uses keyword as the paging
 * cursor. setFilter checks the network and turns the filter's month-day into a one-day window. It
 * then picks a device or user request, trims the result to that day and hands it to the view after
 * at least 500 ms. deleteMessages and setStatus send a status code for the given ids or for all
 * messages. Each successful change, like each successful non-paging load, refreshes the unread
 * count on a background pool.
 */
package com.hikvision.hikconnect.msg.page.calling

import android.os.Handler
import android.text.TextUtils
import com.hikvision.hikconnect.msg.base.BaseMessageListContract
import com.hikvision.hikconnect.msg.base.BaseMessageListPresenter
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.message.CallingRepository
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.MessageUtils
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import java.util.Calendar

class CallingMessageListPresenter(private val view: BaseMessageListContract.View<CallingInfo>) :
    BaseMessageListPresenter<CallingInfo>(view) {
    companion object {
        /**
         * Page size sent with user list requests; a result of at least this many items signals
         * that more can be loaded.
         */
        private const val MAX_NUM = 15 // 每页条数
    }

    override fun setFilter(type: Int, info: FilterInfo?) {
        super.setFilter(type, info)
        // Without a network no request is sent, and the view gets error 99991 instead.
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            val error = YSNetSDKException("Network error", 99991)
            view.showError(99991, error)
            return
        }
        var high = ""
        var low = ""
        if (!FilterInfo.isEmptyValue(info?.secondaryValue)) {
            // Example: if secondaryValue is a month-day later than today, the current year would
            // put the start in the future, so the previous year is used.
            var year = Calendar.getInstance().get(Calendar.YEAR)
            val date = year.toString() + "-" + info?.secondaryValue + " 00:00:00" // 补充年份
            val startDate = getTimeFormat().parse(date)
            if (startDate.time > System.currentTimeMillis()) { // 补充年份会存在跨年误差
                year-- // 当前月日减一年
            }
            // low holds the day's last second and high its first. low goes to the request as the
            // time bound, and high is the lower limit of the local filter.
            low = year.toString() + "-" + info?.secondaryValue + " 23:59:59"
            high = year.toString() + "-" + info?.secondaryValue + " 00:00:00"
        }
        // 2: 加载更多, 1: 刷新
        if (type == 2) {
            // On load more, a non-blank keyword replaces low, so paging continues from the last
            // item already shown.
            keyword?.let {
                if (it.isNotBlank()) {
                    low = it
                }
            }
        } else if (type == 1) {
            // A refresh clears the cursor so the first page is fetched.
            keyword = ""
        }
        val time = System.currentTimeMillis()
        // Only a filter with a primaryValue queries a single device, and that request is sent
        // without MAX_NUM. Every other case queries the user's list with MAX_NUM.
        val request = if (info?.hasFilter() == true) {
            if (!FilterInfo.isEmptyValue(info.primaryValue)) {
                CallingRepository.getDeviceCallingList(info.primaryValue, low)
            } else {
                CallingRepository.getUserCallingList(low, MAX_NUM)
            }
        } else {
            CallingRepository.getUserCallingList(low, MAX_NUM)
        }
        request.asyncGet(object : AsyncListener<CallingListResp, YSNetSDKException>() {

            override fun onError(errors: YSNetSDKException) {
                view.showError(errors.errorCode, errors)
            }

            override fun onResult(respBean: CallingListResp?, from: From?) {
                // 按筛选日期过滤消息
                val list = (if (respBean != null && respBean.data != null) {
                    // The mapped list keeps each original element, not the return value of
                    // convertCallingInfo.
                    val listNew = ArrayList(respBean.data.map {
                        MessageUtils.convertCallingInfo(it)
                        it
                    })
                    val filterList = ArrayList<CallingInfo>().apply {
                        listNew.forEach {
                            var match = true
                            // With a day chosen, an item stays only when its callingTime is after
                            // that day's 00:00:00, and items with no time are dropped. Without a
                            // day, all items are kept.
                            if (high.isNotBlank()) {
                                if (it.callingTime.isNotEmpty()) {
                                    val cm = getTimeFormat().parse(it.callingTime)
                                    match = cm.after(getTimeFormat().parse(high))
                                } else {
                                    match = false
                                }
                            }
                            if (match) add(it)
                        }
                    }
                    filterList
                } else {
                    ArrayList<CallingInfo>()
                })
                // hasMore counts items after the day filter, so a page trimmed below MAX_NUM
                // reports nothing more to load.
                val hasMore = list.size >= MAX_NUM
                // 最少展示500ms，如果超过500ms，立即显示
                val delayTime = if (System.currentTimeMillis() - time < 500) 500 - (System.currentTimeMillis() - time) else 0L
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // The cursor changes only when the list is shown, so a load more started
                        // before then still uses the previous cursor.
                        if (list.isNotEmpty()) keyword = list.last().callingTime
                        view.showList(list, type, hasMore)
                    }
                }, delayTime)
                // Load more skips the unread count refresh; refresh and other load types trigger
                // it.
                if (type != 2) getUnreadCount()
            }
        })

    }

    override fun deleteMessages(vararg ids: String) {
        super.deleteMessages(*ids)
        // An empty ids array updates every message with status 2. Otherwise the ids are sent as
        // one comma-separated string.
        val request = if (ids.isNotEmpty()) {
            CallingRepository.updateMessageStatusByIds(2, TextUtils.join(",", ids))
        } else {
            CallingRepository.updateAllMessageStatus(2)
        }
        view.showWaitingDialog()
        request.asyncRemote(object : AsyncListener<BaseRespV3?, YSNetSDKException>() {
            override fun onError(error: YSNetSDKException) {
                view.dismissWaitingDialog()
                view.showStatus(error.errorCode)
            }

            override fun onResult(result: BaseRespV3?, from: From?) {
                view.dismissWaitingDialog()
                // The view gets the same ids that were sent, including an empty array.
                view.showProgress(true, *ids)
                getUnreadCount()
            }

        })
    }

    private fun getUnreadCount() {
        // updateUnreadCount runs on the default single-thread pool, away from the caller's thread,
        // and any YSNetSDKException it throws is only printed.
        ThreadManager.getDefaultSinglePool().execute(object : Runnable {
            override fun run() {
                try {
                    MessageCtrl.getInstance().updateUnreadCount()
                } catch (e: YSNetSDKException) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun setStatus(toast: Boolean, vararg ids: String) {
        super.setStatus(toast, *ids)
        // Same id rule as deleteMessages, but with status 1.
        val request = if (ids.isNotEmpty()) {
            CallingRepository.updateMessageStatusByIds(1, TextUtils.join(",", ids))
        } else {
            CallingRepository.updateAllMessageStatus(1)
        }
        // The dialog opens only when toast is true, yet both callbacks dismiss it either way.
        if (toast) {
            view.showWaitingDialog()
        }
        request.asyncRemote(object : AsyncListener<BaseRespV3?, YSNetSDKException>() {
            override fun onError(error: YSNetSDKException) {
                view.dismissWaitingDialog()
                // On failure the error code goes to onCountChanged, and showToast6 gets false with
                // the ids.
                view.onCountChanged(error.errorCode)
                view.showToast6(false, *ids)
            }

            override fun onResult(result: BaseRespV3?, from: From?) {
                view.dismissWaitingDialog()
                view.showToast6(true, *ids)
                getUnreadCount()
            }
        })
    }
}
