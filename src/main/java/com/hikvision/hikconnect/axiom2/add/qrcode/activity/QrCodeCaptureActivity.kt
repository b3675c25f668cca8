/*
 * Runs a portrait camera screen that scans QR codes, passes the decoded text to QRCodeParser, and
 * opens AddDeviceActivity when the parsed model matches an ExtDeviceModelEnum entry. onCreate
 * reads the launch extras, sets up the title bar, flash checkbox, gallery picker and tip views,
 * and registers with EventBus. onDestroy re-enables the parser that onCreate disabled and
 * unregisters from EventBus, so the two methods must stay paired. ResetSurfaceSizeEvent posts
 * resize the preview surface on the main thread, and a layout listener keeps reporting the root
 * view's height to CameraManager.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.add.device.AddDeviceActivity
import com.hikvision.hikconnect.axiom2.add.device.ManualAddDeviceActivity
import com.zijunlin.Zxing.Demo.camera.CameraManager
import com.zijunlin.Zxing.Demo.camera.ResetSurfaceSizeEvent
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.core.QRCodeParser
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.axiom2.add.qrcode.fragment.FindQRCodeTipsDialogFragment
import com.zijunlin.Zxing.Demo.view.ViewfinderView
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.util.LogUtil
import com.hikvision.hikconnect.axiom2.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc: 扫描二维码界面
 */
public class QrCodeCaptureActivity : BaseQrCodeActivity(), View.OnClickListener {
    private var fromAxiom = false
    private var returnAfterSuccess = false
    private var isFromShare: Boolean = false
    private var intent = Intent()
    /**
     * Stays -1 when the launch intent carries no subsystem id extra.
     */
    private var defendSubsysId = -1
    private var resultText = ""

    companion object {
        private val className = QrCodeCaptureActivity::class.java.name
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView, so the layout is first inflated in
        // portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_capture_axiom2_component)
        // Stays disabled for the life of this screen; onDestroy calls QRCodeParser.enable to undo
        // it.
        QRCodeParser.disable()
        EventBus.getDefault().register(this)
        intent = getIntent()
        defendSubsysId = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", -1)
        fromAxiom = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", false)
        returnAfterSuccess = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", false)
        isFromShare = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IS_FROM_SHARE", false)
        // The listener is never removed, so it runs on every layout pass and resends the current
        // root height to CameraManager each time.
        if (findViewById<FrameLayout>(R.id.root_layout) != null) {
            findViewById<FrameLayout>(R.id.root_layout)!!.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (findViewById<FrameLayout>(R.id.root_layout) != null) {
                            CameraManager
                                .setFramHeight(
                                    if (findViewById<FrameLayout>(R.id.root_layout) != null) findViewById<FrameLayout>(R.id.root_layout)!!
                                        .getHeight()
                                    else 0
                                );
                        }
                    }
                });
        }
        if (findViewById<TitleBar>(R.id.title_bar) != null) {
            findViewById<TitleBar>(R.id.title_bar)!!.setTitle(R.string.scan_title_txt);
        }
        if (findViewById<TitleBar>(R.id.title_bar) != null) {
            findViewById<TitleBar>(R.id.title_bar)!!.addBackButton();
        }
        if (findViewById<CheckBox>(R.id.flash_switch) != null) {
            findViewById<CheckBox>(R.id.flash_switch)!!.setChecked(false);
        }
        // The light is switched only when Utils.hasFlashLight reports a flash; otherwise the
        // checkbox changes state with no effect on the camera.
        if (findViewById<CheckBox>(R.id.flash_switch) != null) {
            findViewById<CheckBox>(R.id.flash_switch)!!.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (Utils.hasFlashLight(getPackageManager())) {
                    if (isChecked) {
                        CameraManager.getInstance().openLight()
                    } else {
                        CameraManager.getInstance().offLight()
                    }
                }
            });
        }
        if (findViewById<CheckBox>(R.id.flash_switch) != null) {
            findViewById<CheckBox>(R.id.flash_switch)!!.setChecked(false);
        }
        if (findViewById<ImageView>(R.id.gallery_btn) != null) {
            // The image pick uses request code 1001. This class's onActivityResult acts only on
            // code 3 and leaves other codes to the superclass.
            findViewById<ImageView>(R.id.gallery_btn)!!.setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_GET_CONTENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                val title = getString(R.string.kSelectQRCodePic)
                startActivityForResult(Intent.createChooser(intent, title), 1001)
                showToastRes(R.string.kSelectQRCodePic)

            }
        }
        if (findViewById<TextView>(R.id.tips) != null) {
            findViewById<TextView>(R.id.tips)!!
                .setText(Html.fromHtml("<u>" + getString(R.string.capture_guid_tip) + "</u>"))
        }
        // From shared entry it passes from = 1 and a type list holding 2; otherwise it passes from
        // = 2 and an empty list.
        findViewById<TextView>(R.id.tips)!!.setOnClickListener {
            val from = if (isFromShare) 1 else 2
            val typeList = ArrayList<Int>()
            if (isFromShare) {
                typeList.add(2)
            }
            val fragment = FindQRCodeTipsDialogFragment.newInstance(from, typeList)
            fragment.show(supportFragmentManager, "tips")
        }
        // The tip is hidden right after its text and click handler are set, so both matter only
        // once something shows it again.
        if (findViewById<TextView>(R.id.tips) != null) {
            findViewById<TextView>(R.id.tips)!!.setVisibility(View.GONE)
        }
        if (findViewById<TextView>(R.id.tv_add_remote_ctrl) != null) {
            findViewById<TextView>(R.id.tv_add_remote_ctrl)!!.setVisibility(View.GONE)
        }
        if (findViewById<TextView>(R.id.qr_code_tip) != null) {
            findViewById<TextView>(R.id.qr_code_tip)!!.setVisibility(View.VISIBLE)
        }
        if (findViewById<TextView>(R.id.tv_add_remote_ctrl) != null) {
            findViewById<TextView>(R.id.tv_add_remote_ctrl)!!
                .setText(Html.fromHtml("<u>" + getString(R.string.add_remote_ctrl) + "</u>"))
        }
        if (findViewById<TextView>(R.id.tv_add_remote_ctrl) != null) {
            findViewById<TextView>(R.id.tv_add_remote_ctrl)!!.setOnClickListener(this)
        }

        // The right title button opens manual entry as an alternative to scanning.
        if (findViewById<TitleBar>(R.id.title_bar) != null) {
            findViewById<TitleBar>(R.id.title_bar)!!
                .addRightButton(R.drawable.title_edit) {
                    val intent = Intent(this, ManualAddDeviceActivity::class.java)
                    startActivity(intent)
                }
        }

        // Places the tip near the bottom of the screen, 5% of the usable height, centred on the
        // tip's own height.
        if (baseView!!.autoDismiss) {
            findViewById<TextView>(R.id.tips)?.let {
                it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (findViewById<TextView>(R.id.tips) == null)
                            return

                        // the tag marks that the bottom margin has already been adjusted
                        if (findViewById<TextView>(R.id.tips)?.tag != null)
                            return

                        val tipViewHeight = findViewById<TextView>(R.id.tips)?.measuredHeight ?: 0
                        val height =
                            (resources.displayMetrics.heightPixels - Utils.dp2px(this@QrCodeCaptureActivity, 45f))
                        // Example: heightPixels 2000 minus a 45dp title of 135px gives 1865; with
                        // a 61px tip, 1865 * 0.05 = 93.25 and the integer 61 / 2 = 30, giving
                        // 63.25, truncated to 63.
                        val bottomMargin = (height * 0.05f - tipViewHeight / 2).toInt()
                        LogUtil.logError(className,
                            "height:$height" + "bottomMargin:$bottomMargin" + "tipViewHeight:$tipViewHeight")
                        val lpView =
                            findViewById<TextView>(R.id.tips)?.layoutParams as FrameLayout.LayoutParams
                        // A tall tip on a short screen gives a negative value, which is clamped to
                        // 0 so the tip sits flush at the bottom.
                        lpView.bottomMargin = if (bottomMargin >= 0) bottomMargin else 0
                        findViewById<TextView>(R.id.tips)?.layoutParams = lpView
                        findViewById<TextView>(R.id.tips)?.tag = "Have Reset"
                    }
                })
            }

        }
    }

    override val surfaceView: SurfaceView
        get() = findViewById<SurfaceView>(R.id.preview_view)!!

    /**
     * Always reports a non-fullscreen layout.
     */
    fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Clearing the checkbox fires its change listener, which turns the light off when the device
     * has one.
     */
    override fun onPause() {
        super.onPause()
        //暂停 关闭闪光灯
        findViewById<CheckBox>(R.id.flash_switch)?.isChecked = false
    }

    /**
     * Applies the size carried by the event to the preview surface. Events with a height of zero
     * or less are ignored, but the width is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ResetSurfaceSizeEvent) {
        if (findViewById<SurfaceView>(R.id.preview_view) != null && event.height > 0) {
            val minH = findViewById<SurfaceView>(R.id.preview_view)!!.layoutParams as FrameLayout.LayoutParams
            minH.height = event.height
            minH.width = event.width
            findViewById<SurfaceView>(R.id.preview_view)!!.layoutParams = minH
        }
    }

    /**
     * Undoes the parser disable and EventBus registration from onCreate before the superclass
     * tears down.
     */
    override fun onDestroy() {
        QRCodeParser.enable()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3 resumes the camera preview and decoding.
        if (requestCode == 3) {
            CameraManager.getInstance().restartPreviewAndDecode()
        }
    }

    override val viewfinderView: ViewfinderView
        get() = findViewById<ViewfinderView>(R.id.viewfinder_view)!!

    /**
     * A null or empty result is logged and dropped, so no parse or navigation happens.
     */
    override fun onQrCodeResult(resultString: String?) {
        if (TextUtils.isEmpty(resultString)) {
            LogUtil.error(className, "handleDecode-> resultString is null")
            return
        }

        // The parsed result goes to startAddDevice through the callback.
        QRCodeParser.parse(resultString!!) { result ->
            startAddDevice(this, result)
        }
    }

    /**
     * An unknown model shows an error toast and leaves the scanner open. A known model launches
     * AddDeviceActivity with the serial number, model string and type name, then finishes this
     * screen so the user does not return to it.
     */
    private fun startAddDevice(context: QrCodeCaptureActivity, result: QrCodeResult) {
        val modelEnum = ExtDeviceModelEnum.findByModel(result.mode)
        if (modelEnum == null) {
            context.showToastRes(R.string.serial_number_is_illegal)
        } else {
            AddDeviceActivity.start(context, result.serialNo, modelEnum.modelStr, modelEnum.type.name)
            context.finish()
        }
    }

    /**
     * In this file, only tv_add_remote_ctrl is given this listener. The flash_switch branch flips
     * the checkbox and the light directly, without the hasFlashLight check used in onCreate.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.flash_switch -> {
                if (findViewById<CheckBox>(R.id.flash_switch) != null && findViewById<CheckBox>(R.id.flash_switch)!!.isChecked) {
                    findViewById<CheckBox>(R.id.flash_switch)?.isChecked = false
                    CameraManager.getInstance().offLight()
                } else {
                    findViewById<CheckBox>(R.id.flash_switch)?.isChecked = true
                    CameraManager.getInstance().openLight()
                }
            }
            // Clicking the remote control link does nothing here.
            R.id.tv_add_remote_ctrl -> {
            }
            else -> {
            }
        }
    }

}
