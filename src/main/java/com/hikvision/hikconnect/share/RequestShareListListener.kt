/*
 * An AsyncListener for share lists: its result callback discards the result, and its error
 * callback only passes the exception to the base class.
 */
package com.hikvision.hikconnect.share

import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class RequestShareListListener : AsyncListener<List<ShareReceiveInfo>, YSNetSDKException>() {

    override fun onResult(result: List<ShareReceiveInfo>?, from: From?) {

    }

    override fun onError(exception: YSNetSDKException?) {
        super.onError(exception)
    }
}
