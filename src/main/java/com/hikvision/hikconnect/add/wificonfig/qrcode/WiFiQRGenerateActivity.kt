/*
 * Lets the user enter or confirm a Wi-Fi SSID, password and encryption type, then shows them as a
 * QR code image. The lazily built presenter fills the form through showSsid, showWifiConfig and
 * showWifiDisabled, and returns the image through showQrCodeBitmap. The fields wifiName,
 * wifiPassword and encryptType are shared by the text watchers, the presenter callbacks, the
 * encryption picker and refreshGenerateButton. Wi-Fi info is loaded only after the coarse location
 * permission is granted and location services are on, and onResume first insists that the phone is
 * on Wi-Fi.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.dialogs.OpenLocationEnableDialog
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.WifiInfoUtils
import com.hikvision.ys.pub.utils.WiFiUtils
import kotlinx.android.synthetic.main.wifi_qr_config_layout.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Builds a QR code from the entered Wi-Fi credentials for the device to scan.
 *
 * Mode 0 continues to [SmartAddCameraActivity] once the code has been scanned;
 * mode 1 returns to the caller.
 */
class WiFiQRGenerateActivity : BaseActivity(), View.OnClickListener,
    WiFiQRGenerateContract.View {

    /**
     * Holds the SSID trimmed of spaces at either end. It is set both by the name watcher and
     * directly by the presenter callbacks.
     */
    private var wifiName: String? = ""

    private var wifiPassword: String? = ""

    /**
     * May become null when the picker or the presenter passes null. A null value skips the label
     * update but still counts as "not NONE", so a password is then required.
     */
    private var encryptType: PASSWORD_ENCRYPTION_TYPE_INDEX? = PASSWORD_ENCRYPTION_TYPE_INDEX.NONE

    /**
     * Created during field initialisation and used only for the delayed reset of the form after
     * leaving in mode 0.
     */
    private val handler = Handler()

    /**
     * Built on the first loadWifiInfo or createQrCodeBitmap call, not at construction.
     */
    private val presenter by lazy {
        WiFiQRGeneratePresenter(this)
    }

    /**
     * Defaults to 1 when the intent has no "key_mode" extra. Any value other than 0 or 1 hides the
     * Wi-Fi tips, leaves the doorbell hint as laid out and makes the scanned button do nothing.
     */
    private var mode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_qr_config_layout)
        mode = intent.getIntExtra("key_mode", mode)

        title_bar.addBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        title_bar.setTitle(R.string.kWiFiConfigTool)
        // Sets the first masking state from the checkbox: checked means the password is hidden.
        // This matches the listener below.
        wifi_password_edittext.setTransformationMethod(if (password_status_iv.isChecked())
            PasswordTransformationMethod.getInstance()
        else
            HideReturnsTransformationMethod.getInstance())
        when (mode) {
            0 -> {
                val instance = AddDeviceDataInstance.getInstance()
                val addDeviceType = instance.addDeviceType
                // In mode 0 the doorbell hint is made visible only for this device type. Otherwise
                // it keeps whatever visibility the layout gives it.
                if (addDeviceType == AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS) {
                    doorbell_hint.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                doorbell_hint.setVisibility(View.GONE)
            }
        }
        link_wifi_tips.setVisibility(if (mode == 0) View.VISIBLE else View.GONE)
        wifi_name_edittext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                wifiName = s?.toString()?.trim()
                refreshGenerateButton()
            }
        })
        wifi_password_edittext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The password is kept as typed, since spaces at either end belong to it.
                wifiPassword = s?.toString()
                refreshGenerateButton()
            }
        })
        password_status_iv.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                wifi_password_edittext.setTransformationMethod(if (!isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance())
            }
        })

        encryption_type_tablerow.setOnClickListener(this)
        wifi_generate_textview.setOnClickListener(this)
        scaned_btn.setOnClickListener(this)
        change_wifi_btn.setOnClickListener(this)

        // Asked on every create. Only a grant leads on to checkLocationEnabled.
        requestLocationPermission()
    }

    private fun requestLocationPermission() {
        checkAndRequestPermission(object : PermissionCallback {
            override fun onPermissionGranted() {
                checkLocationEnabled()
            }

            override fun onPermissionDenied() {
                // A denial asks again right away, so the permission prompt repeats until the user
                // grants it or cancels. Cancelling closes the screen.
                requestLocationPermission()
                LogUtil.error("WifiGenerate", "onPermissionsDenied()")
            }

            override fun onPermissionCancelled() {
                finish()
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun onResume() {
        super.onResume()
        // The Wi-Fi check runs on every resume, including the return from Wi-Fi settings. While
        // the phone is not on Wi-Fi, the early return skips the location check.
        if (!NetworkManager.getInstance().isWifi()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.hc_add_auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.hc_add_please_open_wifi_network)
                .setPositiveButton(R.string.hc_add_auto_wifi_dialog_btn_wifi, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                .setNegativeButton(R.string.hc_public_cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        hideInputMethod()
                        finish()
                    }
                })
                .setCancelable(false).create().show()
            return
        }

        // Re-runs the location check after a return from location settings. On first launch this
        // and the grant callback can both reach loadWifiInfo.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            checkLocationEnabled()
        }
    }

    private fun checkLocationEnabled() {
        val ctx: Context = this@WiFiQRGenerateActivity
        if (WiFiUtils.isLocationEnabled(ctx)) {
            (supportFragmentManager.findFragmentByTag("location_provide_enable_dialog") as? DialogFragment)?.run {
                dismissAllowingStateLoss()
            }
            presenter.loadWifiInfo(ctx)
        } else {
            OpenLocationEnableDialog.show2(supportFragmentManager, "location_provide_enable_dialog")
        }
    }

    private fun refreshGenerateButton() {
        if (encryptType != PASSWORD_ENCRYPTION_TYPE_INDEX.NONE) {
            // A secured network needs a name and a password. For example, WPA with "Home" and an
            // empty password keeps the button disabled, while NONE with "Home" enables it.
            wifi_generate_textview.setEnabled(!wifiName.isNullOrEmpty() && (wifiPassword != null && !wifiPassword.isNullOrEmpty()))
        } else {
            wifi_generate_textview.setEnabled(!wifiName.isNullOrEmpty())
        }
    }

    private fun refreshEncryptionType() {
        if (encryptType != null) {
            // Indexes the label list by enum ordinal, so WiFiEncyptType.text must list labels in
            // the enum's declaration order.
            encryption_type_textview.setText(WiFiEncyptType.text[encryptType?.ordinal as Int])
        }
        if (encryptType != PASSWORD_ENCRYPTION_TYPE_INDEX.NONE) {
            wifi_password_edittext.setEnabled(true)
        } else {
            // Clearing the text fires the password watcher, which sets wifiPassword to "" and
            // refreshes the button.
            wifi_password_edittext.setText("")
            wifi_password_edittext.setEnabled(false)
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.scaned_btn -> {
                when (mode) {
                    1 -> finish()
                    0 -> {
                        // Restores the input form 400 ms later, so the user sees it if they come
                        // back to this screen.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                input_layout.setVisibility(View.VISIBLE)
                                qr_image_layout.setVisibility(View.GONE)
                            }
                        }, 400)
                        // Records in the shared add-device data that the network was configured by
                        // QR bitmap, before opening the next screen with CLEAR_TOP.
                        AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.QRCODE_BITMAP
                        val intent = Intent(this, SmartAddCameraActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                }
            }
            R.id.encryption_type_tablerow -> {
                // Opens the picker with the current selection. Choosing a type updates the label
                // and password field, but the button is refreshed only if that causes a text
                // change, such as clearing the password for NONE.
                EncyptionTypeChooseFragmentDialog.newInstance(encryptType,
                    object : EncyptionTypeChooseFragmentDialog.OnChoosedListener {
                        override fun onEncryptionTypeChoosed(encryptionFragmentDialog: PASSWORD_ENCRYPTION_TYPE_INDEX?) {
                            this@WiFiQRGenerateActivity.encryptType = encryptionFragmentDialog
                            refreshEncryptionType()
                        }
                    }).show(supportFragmentManager, "select encryption type")
            }
            R.id.wifi_generate_textview -> {
                // Saves the credentials before the QR code is built, so they are kept even if no
                // bitmap comes back.
                WifiInfoUtils.saveWifiInfo(wifiName, wifiPassword)
                val imm = getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive()) {
                    // Any view's window token works here. The keyboard is hidden so it does not
                    // cover the QR code.
                    imm.hideSoftInputFromWindow(
                        encryption_type_textview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                }
                presenter.createQrCodeBitmap(this, wifiName, wifiPassword, encryptType)
            }
            R.id.change_wifi_btn -> {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    override fun onBackPressed() {
        // While the QR code is showing, back returns to the input form instead of closing the
        // screen.
        if (qr_image_layout.getVisibility() == View.VISIBLE) {
            qr_image_layout.setVisibility(View.GONE)
            input_layout.setVisibility(View.VISIBLE)
            return
        }
        finish()
    }

    override fun isNeedRequestPermission(): Boolean {
        return false
    }

    override fun showQrCodeBitmap(bitmap: Bitmap?) {
        // A null bitmap leaves the input form in place and shows no hint.
        if (bitmap == null) {
            return
        }
        // The hint dialog gets the mode, and the form is then swapped for the QR image.
        ScanQRCodeHintDialogFragment.newInstance(mode).show(
            supportFragmentManager, "scan hint")
        input_layout.setVisibility(View.GONE)
        qr_image_layout.setVisibility(View.VISIBLE)
        qr_image.setImageBitmap(bitmap)
    }

    override fun showSsid(ssid: String?) {
        wifiName = ssid
        // Setting the text fires the name watcher, which stores the trimmed SSID and refreshes the
        // button.
        wifi_name_edittext.setText(wifiName)
    }

    override fun showWifiConfig(ssid: String?, password: String?, encryptionType: PASSWORD_ENCRYPTION_TYPE_INDEX?) {
        // The fields are assigned first, and the setText calls then re-fire the watchers with the
        // same values, with the name trimmed. refreshEncryptionType afterwards clears the password
        // when the type is NONE.
        wifiName = ssid
        wifiPassword = password
        encryptType = encryptionType
        wifi_name_edittext.setText(wifiName)
        wifi_password_edittext.setText(password)
        refreshEncryptionType()
        refreshGenerateButton()
    }

    override fun showWifiDisabled() {
        // Brings the password field and button in line with whatever the fields already hold,
        // without loading any network details.
        refreshEncryptionType()
        refreshGenerateButton()
    }

}
