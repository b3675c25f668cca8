package com.hikvision.hikconnect.devicesetting.eventpush

import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Description 订阅的事件获取 listener
 */
internal class SubscribedEventListener(private val presenter: EventMessagePushPresenter)
    : AsyncListener() {

    override fun onResult(result: Any?, from: From?) {
        // The result is assumed to be a List of Int codes; the cast is unchecked and its elements
        // are not checked.
        @Suppress("UNCHECKED_CAST")
        val subscribedEvents = result as List<Int>
        presenter.view.showSubscribedEvents(subscribedEvents)
    }

    /**
     * Only a failed load is reported; no partial list is shown.
     */
    override fun onError(o: Any?) {
        presenter.view.onLoadEventsFailed()
    }

}
