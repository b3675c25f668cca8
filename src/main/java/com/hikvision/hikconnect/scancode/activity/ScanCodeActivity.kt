/*
 * Runs a portrait QR-code scanning screen on top of BaseQrCodeActivity. onCreate reads launch
 * extras that decide which tips, gallery button and title-bar right action appear, then wires up
 * the flash switch, gallery picking and the guide dialog. Decoded text reaches showScanResult,
 * which stores it in resultString and hands it to DispatcherRepository with returnAfterSuccess and
 * designation. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * so are QRCodeParser.resume and pause. Between those calls the screen receives preview resize
 * events and login events, and a login event can replay the stored result.
 */
package com.hikvision.hikconnect.scancode.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.scancode.dispatch.DispatcherRepository
import com.hikvision.hikconnect.scancode.fragment.AddDevicePromptFragment
import com.hikvision.hikconnect.scancode.fragment.FindQRCodeTipsDialogFragment
import com.hikvision.hikconnect.scancode.parse.core.QRCodeParser
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.LoginEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog
import com.zijunlin.Zxing.Demo.camera.CameraManager
import com.zijunlin.Zxing.Demo.camera.ResetSurfaceSizeEvent
import com.zijunlin.Zxing.Demo.view.ViewfinderView
import kotlinx.android.synthetic.main.scan_code_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/device/add/qrCodeCaptureActivity")
class ScanCodeActivity : BaseQrCodeActivity(), View.OnClickListener {

    companion object {
        private val TAG = ScanCodeActivity::class.java.name

        /**
         * Opens the device search page through the ARouter service. It is the default edit action,
         * added only when showEdit is true and returnAfterSuccess is false.
         */
        private fun navigateToAddModule(activity: ScanCodeActivity) {
            ARouter.getInstance().navigation(AddModuleNavigateService::class.java).openDeviceSearchPage(activity)
        }
    }

    private var returnAfterSuccess: Boolean = false

    private var isFromShare: Boolean = false

    private var showAddTip: Boolean = true

    private var showEdit: Boolean = true

    /**
     * Nullable because getStringExtra returns null for a missing extra. A null or blank title is
     * replaced with the default scan title in onCreate.
     */
    private var titleText : String? = ""

    private var designation : String? = ""

    /**
     * Holds the last non-empty decoded text so a later login event can dispatch it again. It stays
     * empty until the first successful scan.
     */
    private var resultString : String = ""

    /**
     * -1 means no subsystem was passed. Any other value hides the gallery button and guide tip and
     * points the edit action at the alarm host.
     */
    var defendSubsysId = -1
    var isFromAxiom = false
    private var launchIntent = Intent()

    override fun getSurfaceView(): SurfaceView = preview_view

    override fun isNeedRequestPermission(): Boolean {
        return false
    }

    override fun getViewfinderView(): ViewfinderView {
        return viewfinder_view
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_code_activity)
        QRCodeParser.resume()
        EventBus.getDefault().register(this)
        launchIntent = intent
        // Extras are looked up by these literal key strings, so a caller must use exactly the same
        // spelling to take effect.
        defendSubsysId = launchIntent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", -1)
        isFromAxiom = launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", false)
        returnAfterSuccess = launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", false)
        isFromShare = launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IS_FROM_SHARE", false)
        showAddTip = launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_ADD_TIP", true)
        showEdit = launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_QRCODE_IS_SHOW_EDIT", true)
        titleText = launchIntent.getStringExtra("com.hikvision.hikconnectEXTRA_QRCODE_TITLE")
        designation = launchIntent.getStringExtra("com.hikvision.hikconnectEXTRA_QRCODE_DESIGNATION")
        if(titleText.isNullOrBlank()) {
            titleText = getString(R.string.scan_title_txt)
        }
        // Runs on every layout pass, so the camera frame height follows the root layout's current
        // height. It falls back to 0 if the view is gone.
        root_layout?.viewTreeObserver?.addOnGlobalLayoutListener {
            root_layout?.let {
                CameraManager.setFramHeight(root_layout?.height ?: 0)
            }
        }
        title_bar?.setTitle(titleText)
        title_bar?.addBackButton()
        if (showEdit && !returnAfterSuccess) {
            title_bar?.addRightButton(R.drawable.title_edit) { navigateToAddModule(this@ScanCodeActivity) }
        }
        flash_switch?.isChecked = false
        flash_switch?.setOnCheckedChangeListener { _, checked ->
            if (Utils.hasCameraFlash(packageManager)) {
                if (checked) {
                    CameraManager.getInstance().openLight()
                } else {
                    CameraManager.getInstance().offLight()
                }
            }
        }
        flash_switch?.isChecked = false
        gallery_btn?.setOnClickListener {
            YsLog.log(AppBtnEvent(170000))
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            // Request code 404 is not handled in this class's onActivityResult. The picked image
            // is passed on only through super.onActivityResult.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.kSelectQRCodePic)), 404)
            showToast(R.string.kSelectQRCodePic)
        }
        if (showEdit) {
            tips?.visibility = View.VISIBLE
            tips?.text = Html.fromHtml("<u>" + getString(R.string.capture_guid_tip) + "</u>")
            tips.setOnClickListener {
                YsLog.log(AppBtnEvent(170001))
                // Share flow: dialog type 1 with list [2]. Every other flow: type 2 with an empty
                // list.
                val fragmentType = if (isFromShare) {
                    1
                } else {
                    2
                }
                val rcTypeList = ArrayList<Int>()
                if (isFromShare) {
                    rcTypeList.add(2)
                }
                FindQRCodeTipsDialogFragment.newInstance(fragmentType, rcTypeList)
                        .show(supportFragmentManager, "tips")
            }
            // On tablets, move the guide tip up once after the first layout pass
            if (isPad()) {
                // The listener fires on every layout, so the view's tag serves as a once-only
                // marker. After the margin is set, the tag is non-null and later passes return at
                // once.
                tips?.viewTreeObserver?.addOnGlobalLayoutListener {
                    tips?.run {
                        if (tag != null) {
                            return@addOnGlobalLayoutListener
                        }
                        val tipViewHeight = tips?.measuredHeight ?: 0
                        val showHeight = this@ScanCodeActivity.resources.displayMetrics.heightPixels - Utils.dpToPx(this@ScanCodeActivity, 45f)
                        // For example, if heightPixels is 2000 and 45 dp converts to 90 px,
                        // showHeight is 1910. With a tip 40 px tall the margin is 95.5 - 20 =
                        // 75.5, which truncates to 75. tipViewHeight / 2 is integer division.
                        var bottomMargin = (showHeight * 0.05f - tipViewHeight / 2).toInt()
                        LogUtil.error(TAG, "height:$showHeight" + "bottomMargin:$bottomMargin" + "tipViewHeight:$tipViewHeight")

                        // Goes negative when the tip is taller than a tenth of showHeight, so the
                        // margin is clamped to 0.
                        if (bottomMargin < 0) {
                            bottomMargin = 0
                        }
                        // The cast requires tips to sit in a FrameLayout; any other parent makes
                        // this throw.
                        val params = tips?.layoutParams as FrameLayout.LayoutParams
                        params.bottomMargin = bottomMargin
                        tips?.layoutParams = params
                        tips?.tag = "Have Reset"
                    }
                }
            }
        }

        if (defendSubsysId != -1) {
            gallery_btn?.visibility = View.GONE
            tips?.visibility = View.GONE
            // Both branches show detect_tips. Only the non-detector branch replaces its text, so
            // detectors keep the text set in the layout.
            if (launchIntent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IS_DETECTOR", false)) {
                detect_tips?.visibility = View.VISIBLE
            } else {
                detect_tips?.visibility = View.VISIBLE
                detect_tips?.text = getString(R.string.wireless_device_qrcode_tips)
            }
            // Drops the add-module edit button added earlier, so the right action opens the alarm
            // host for this subsystem instead.
            title_bar?.clearRightButtons()
            title_bar?.addRightButton(R.drawable.title_edit) {
                val alarmHostService = ARouter.getInstance().navigation(AlarmHostService::class.java)
                alarmHostService.openAlarmHostWithMessage(this@ScanCodeActivity, defendSubsysId, null)
            }
        }

        // This block runs after the subsystem block. If both conditions hold, its reset action
        // replaces the subsystem's right button.
        if (isFromAxiom) {
            tips?.visibility = View.GONE
            tv_add_remote_ctrl?.visibility = View.VISIBLE
            qr_code_tip?.visibility = View.VISIBLE
            tv_add_remote_ctrl?.text = Html.fromHtml("<u>" + getString(R.string.add_remote_ctrl) + "</u>")
            tv_add_remote_ctrl?.setOnClickListener(this)
            title_bar?.clearRightButtons()
            title_bar?.addRightButton(R.drawable.title_edit) {
                val alarmHostService = ARouter.getInstance().navigation(AlarmHostService::class.java)
                alarmHostService.resetAlarmHost(this@ScanCodeActivity, null)
            }
        }
        if (showAddTip) {
            // The !! throws if addDevicePrompt holds null. The prompt fragment is added over
            // root_layout after a 100 ms delay.
            if (CommonVariables.addDevicePrompt.get()!!) {
                val runnable = Runnable { supportFragmentManager.beginTransaction().add(R.id.root_layout, AddDevicePromptFragment()).commit() }
                root_layout.postDelayed(runnable, 100L)
            }
        }
        // Runs after all setup, so the screen is fully initialised before it is finished and
        // replaced by the search page. onDestroy still unregisters from EventBus and pauses the
        // parser.
        if(LoginStateHelper.isActiveState() && GlobalVariable.IS_BOUND_TO_LOGIN.get()) {
            ARouter.getInstance().build("/addModule/device/add/search")
                .withInt("type", 1)
                .navigation()
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        // Unchecking the switch triggers its listener, which turns the light off on devices that
        // have a flash.
        flash_switch?.isChecked = false
    }

    override fun onDestroy() {
        // Pauses the parser that onCreate resumed, and unregisters before super.onDestroy
        // completes.
        QRCodeParser.pause()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ResetSurfaceSizeEvent) {
        // Events with a non-positive height are ignored. Otherwise width and height are both
        // applied to the preview surface.
        if (preview_view != null && event.height > 0) {
            val lp = preview_view.layoutParams as FrameLayout.LayoutParams
            lp.height = event.height
            lp.width = event.width
            preview_view.layoutParams = lp
        }
    }

    override fun showScanResult(resultString: String?) {
        // Null or empty text returns early and leaves resultString unchanged, so a later replay
        // still uses the previous good result.
        if (TextUtils.isEmpty(resultString)) {
            LogUtil.printError(TAG, "handleDecode-> resultString is null")
            return
        }
        LogUtil.printError(TAG, "resultString = $resultString")
        this.resultString = resultString!!
        // A null designation is dispatched as an empty string.
        DispatcherRepository.dispatch(this, resultString, returnAfterSuccess, designation ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3 restarts the camera preview and decoding. Other codes only reach the
        // superclass.
        if (requestCode == 3) {
            CameraManager.getInstance().restartPreviewAndDecode()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles the switch and the light directly, without the flash-presence check used by
            // the change listener.
            R.id.flash_switch -> if (flash_switch != null && flash_switch!!.isChecked) {
                flash_switch?.isChecked = false
                CameraManager.getInstance().offLight()
            } else {
                flash_switch?.isChecked = true
                CameraManager.getInstance().openLight()
            }
            // Stops the alarm host service for an AXIOM_HYBRID hub model and starts it for any
            // other model.
            R.id.tv_add_remote_ctrl -> if (DeviceModel.AXIOM_HYBRID == AxiomHubDataManager.getInstance().deviceModel) {
                ARouter.getInstance().navigation(AlarmHostService::class.java).stopAlarmHostService(this)
            } else {
                ARouter.getInstance()
                        .navigation(AlarmHostService::class.java)
                        .startAlarmHostService(this)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent?) {
        // Handle the last scanned result again once the login has completed
        if (event != null && event.attentionPage == 1) {
            // If nothing has been scanned yet, resultString is empty and showScanResult returns
            // without dispatching.
            showScanResult(resultString)
        }
    }

}
