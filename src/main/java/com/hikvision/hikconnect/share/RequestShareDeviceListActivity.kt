/*
 * Shows one device share taken from a QR code and lets the user request it. onCreate reads the
 * QRRequestDeviceShare from the intent, renders it through the presenter's view, which is this
 * activity, and wires the back and request buttons. A tap builds a ShareDeviceResp, shows a
 * waiting dialog and subscribes the remote request to RequestShareDeviceObserver, which closes the
 * dialog and reports the outcome.
 */
package com.hikvision.hikconnect.share

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.device.ShareRepository
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import com.hikvision.hikconnect.sdk.pre.model.share.ShareDeviceResp
import com.hikvision.hikconnect.axiom2.widget.AutoTextSizeView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.yslog.YsLog

@Route(path = "/share/RequestShareDeviceListActivity")
class RequestShareDeviceListActivity : BaseActivity(), RequestShareDeviceContract.View {

    /**
     * Created on first use in onCreate; its view is this activity, so presenter.view calls come
     * back here.
     */
    private val presenter: RequestShareDevicePresenter by lazy {
        RequestShareDevicePresenter(this)
    }

    private lateinit var requestShareInfo: QRRequestDeviceShare

    override val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_device_item)

        // Must be set here, before the request button can be tapped, because the click handler
        // reads it.
        requestShareInfo = intent.getParcelableExtra("com.hikvision.hikconnectEXTRA_REQUEST_SHARE")
        presenter.view.showRequestShareInfo(requestShareInfo)


        findViewById<TitleBar>(R.id.title_bar).addLeftIconButton(R.drawable.title_back) {
            finish()
        }

        findViewById<Button>(R.id.request_share_device_btn).setOnClickListener {

            // Only the permission and sub-serial come from the QR data; the remark is always sent
            // empty.
            val share = ShareDeviceResp()
            share.permission = requestShareInfo.permission
            share.subSerial = requestShareInfo.subSerial
            share.remark = ""
            YsLog.log(AppBtnEvent(130007))

            // Shown before subscribing; the observer dismisses it in both onNext and onError.
            presenter.view.showWaitingDialog()

            presenter.subscribeOnMainThread(
                    ShareRepository.requestShare(share).rxRemote(),
                    RequestShareDeviceObserver(presenter))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showRequestShareInfo(share: QRRequestDeviceShare) {
        findViewById<AutoTextSizeView>(R.id.item_camera_name).text = share.name
        findViewById<AutoTextSizeView>(R.id.item_owner).text = getString(R.string.from) + share.account
        // Only the exact permission value 262150 hides the permission row; any other value shows
        // the label followed by the CameraListUtils text.
        if (share.permission == 262150) {
            findViewById<AutoTextSizeView>(R.id.item_authority).visibility = View.GONE
        } else {
            findViewById<AutoTextSizeView>(R.id.item_authority).visibility = View.VISIBLE
            findViewById<AutoTextSizeView>(R.id.item_authority).text = (
                    getString(R.string.share_permission)
                            + CameraListUtils.getPermissionText(share.permission, this))
        }

    }
}
