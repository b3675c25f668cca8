package com.hikvision.hikconnect.devicesetting.eventpush

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Description 订阅的事件获取 listener
 */
internal class SubscribedEventListener(private val presenter: EventMessagePushPresenter)
    : AsyncListener<List<Int>, YSNetSDKException>() {

    override fun onResult(result: List<Int>?, from: From?) {
        // The result is the list of event codes the device pushes.
        val subscribedEvents = result ?: emptyList()
        presenter.view.showSubscribedEvents(subscribedEvents)
    }

    /**
     * Only a failed load is reported; no partial list is shown.
     */
    override fun onError(error: YSNetSDKException) {
        presenter.view.onLoadEventsFailed()
    }

}
