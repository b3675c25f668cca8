/*
 * Hosts the device transfer flow, reading the device id from the intent and opening on the
 * verification-code fragment. It detects the soft keyboard by comparing the window's visible
 * height on each global layout pass against a stored baseline. Changes larger than 160 pixels
 * notify every registered listener, and both fragments are registered even though only the
 * verification fragment is placed in the container here.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Rect
import android.os.Bundle
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import kotlinx.android.synthetic.main.activity_device_transfer.*

class DeviceTransferActivity : BaseActivity() {

    // Replaced in onCreate by the "key_device_id" extra.
    internal var deviceId = ""
    private val verifyCodeFragment by lazy { DevTransferVerifyCodeFragment() }
    internal val transferFragment by lazy { TransferExcuteFragment() }
    private val keyBoardHelper by lazy { SoftKeyBoardHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_transfer)

        deviceId = intent.getStringExtra("key_device_id")
        title_bar.setTitle(R.string.hc_device_transfer)
        title_bar.addBackButton()

        supportFragmentManager.beginTransaction().replace(R.id.framelayout, verifyCodeFragment, null).commit()
        // Registering transferFragment here creates it through its lazy delegate before it is ever
        // shown.
        keyBoardHelper.listeners.add(verifyCodeFragment)
        keyBoardHelper.listeners.add(transferFragment)

        keyBoardHelper.decorView = window?.decorView
        val observer = keyBoardHelper.decorView?.viewTreeObserver
        observer?.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            //判断窗口可见区域大小
            keyBoardHelper.decorView?.getWindowVisibleDisplayFrame(visibleFrame)
            //如果屏幕高度变得明显小于原始高度，则假设软键盘显示出来
            val height = visibleFrame.height()
            // A lastHeight of 0 means no baseline yet, so the first layout pass only records the
            // height.
            if (keyBoardHelper.lastHeight == 0) {
                keyBoardHelper.lastHeight = height
                return@addOnGlobalLayoutListener
            }
            if (keyBoardHelper.lastHeight == height) {
                return@addOnGlobalLayoutListener
            }
            // Example: baseline 1800 and new height 1000 give 800, so listeners hear
            // onKeyboardShown and 1000 becomes the baseline; a later 1800 gives -800 and
            // onKeyboardHidden.
            val dValue = keyBoardHelper.lastHeight - height
            // Changes of 160 pixels or less are ignored; a larger change becomes the new baseline,
            // so the keyboard closing again is seen as a growth.
            if (Math.abs(dValue) > 160) {
                keyBoardHelper.lastHeight = height
                if (dValue > 0) {
                    keyBoardHelper.listeners.forEach {
                        it?.onKeyboardShown()
                    }
                } else {
                    keyBoardHelper.listeners.forEach {
                        it?.onKeyboardHidden()
                    }
                }
            }
        }
    }

    companion object
}
