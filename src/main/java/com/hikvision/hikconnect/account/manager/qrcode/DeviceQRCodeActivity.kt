/*
 * Displays the current user's share QR code on a portrait screen and leaves all loading to
 * DeviceQRCodePresenter. onCreate starts the request, and the presenter answers through
 * loadQrCode, which shows the content area and asks for the bitmap, then through showQrCode, or
 * through showRetryLayout or close on failure.
 */
package com.hikvision.hikconnect.account.manager.qrcode

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import kotlinx.android.synthetic.main.activity_device_qrcode.*

/**
 * 设备二维码展示界面
 *
 */
class DeviceQRCodeActivity : BaseActivity(), View.OnClickListener, DeviceQRCodeContract.View {

    private val presenter: DeviceQRCodePresenter by lazy {
        DeviceQRCodePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_qrcode)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.my_qrcode)

        // The retry icon and its label share one click handler.
        retry_iv.setOnClickListener(this)
        retry_tv.setOnClickListener(this)

        presenter.requestShareCode()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry_iv, R.id.retry_tv -> {
                // Both layouts are hidden while the new request runs, so neither the old prompt
                // nor stale content shows until the presenter calls back.
                retry_layout.visibility = View.GONE
                content_layout.visibility = View.GONE
                presenter.requestShareCode()
            }
        }
    }

    override fun showQrCode(bmp: Bitmap) {
        qr_image?.setImageBitmap(bmp)
    }

    override fun close() {
        finish()
    }

    override fun loadQrCode(qId: String) {
        retry_layout.visibility = View.GONE
        content_layout.visibility = View.VISIBLE
        presenter.generateQrImage(qId)
    }

    override fun showRetryLayout() {
        retry_layout.visibility = View.VISIBLE
        content_layout.visibility = View.GONE
    }

}
