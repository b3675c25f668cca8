/*
 * Lets the user mark motion detection blocks over a snapshot of one camera channel and save them.
 * It is the view side of AreaDrawingContract, and AreaDrawingPresent does the loading and saving.
 * onCreate reads the device, channel and ISAPI choice from the intent and sizes a 16:9 preview,
 * and onResume requests the snapshot until one is shown. showBitmap then triggers the area query,
 * and showFrame fills DrawAreaView with the returned block grid. Saving sends that grid back
 * through the presenter. On rotation, phones switch between a full-screen landscape layout and the
 * portrait layout.
 */
package com.hikvision.hikconnect.devicesetting.area

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.widget.DrawAreaView
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.DeviceManager
import com.ys.yslog.YsLog

/**
 * @title：移动侦测区域设置
 */
class AreaDrawingActivity : BaseActivity(), AreaDrawingContract.View {

    @JvmField
    @BindView(R.id.horizontal_save_btn)
    var horizontalSaveBtn: ImageView? = null
    @JvmField
    @BindView(R.id.horizontal_back_btn)
    var horizontalBackBtn: ImageView? = null
    @JvmField
    @BindView(R.id.display_main_layout)
    var mDisplayMainLayout: FrameLayout? = null
    @JvmField
    @BindView(R.id.content_layout)
    var mContentLayout: LinearLayout? = null
    @JvmField
    @BindView(R.id.display_view)
    var mDisplayView: DrawAreaView? = null

    @JvmField
    @BindView(R.id.loading_display_layout)
    var mLoadingDisplayLayout: LinearLayout? = null
    @JvmField
    @BindView(R.id.loading_display_fail_layout)
    var mLoadingDisplayFailLayout: LinearLayout? = null
    @JvmField
    @BindView(R.id.noLoadData_Layout)
    var mNoDisplayImageLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.bg_layout)
    var mBgLayout: LinearLayout? = null
    @JvmField
    @BindView(R.id.start_priview_tv)
    var mStartPriviewTv: TextView? = null
    @JvmField
    @BindView(R.id.area_draw_hint)
    var mAreaDrawHint: TextView? = null
    @JvmField
    @BindView(R.id.title_bar)
    var mTitleBar: TitleBar? = null


    private var titleSaveButton: Button? = null

    private var deviceId: String? = null
    private var channelNo: Int = 0
    /**
     * Set only by showBitmap. While it stays false, every onResume requests the snapshot again, so
     * a failed load is retried when the screen returns.
     */
    private var imageLoaded: Boolean = false

    private lateinit var presenter: AreaDrawingPresent

    /**
     * Fixed in onCreate and passed to every presenter query and save.
     */
    private var isapi = false
    /**
     * Comes from the FORCE_ISAPI extra. start always writes false.
     */
    private var forceIsapi = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.area_drawing_activity)
        ButterKnife.bind(this)
        presenter = AreaDrawingPresent(this)

        deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        // Defaults to 1 when the extra is absent, which is always the case for launches through
        // start.
        channelNo = intent.getIntExtra(EXTRA_CHANNEL_NO, 1)
        forceIsapi = intent.getBooleanExtra(FORCE_ISAPI, false)

        // A missing deviceId extra throws here. finish() does not end onCreate, so the layout code
        // below still runs with isapi left false.
        val deviceInfo = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        if (deviceInfo == null) {
            finish()
        } else {
            // Uses ISAPI when it is forced or when the device reports supportIsapi == 1.
            isapi = forceIsapi || deviceInfo.deviceSupport.supportIsapi == 1
        }

        val displayLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val width = resources.displayMetrics.widthPixels

        // Integer 16:9 height: a width of 1080 px gives 1080 * 9 / 16 = 607 px.
        displayLayoutParams.height = width * 9 / 16
        mDisplayMainLayout!!.layoutParams = displayLayoutParams
        mDisplayView!!.setEnable(true)
        mDisplayView!!.setLineView(true)

        mStartPriviewTv!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mTitleBar!!.addBackButton()
        mTitleBar!!.setTitle(R.string.query_motion_title)
        mTitleBar!!.visibility = View.VISIBLE
        // Applies the starting orientation, because onConfigurationChanged only reports later
        // changes.
        adjustLayoutForOrientation(resources.configuration.orientation)
    }

    override fun onResume() {
        super.onResume()
        if (!imageLoaded) {
            presenter.getDeviceDisplayImage(deviceId!!, channelNo)
        }
    }

    /**
     * 如果需要改变全屏或退出全屏，可以调用该方法
     * @param enable true：全屏 false：退出全屏
     */
    private fun setFullScreen(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        adjustLayoutForOrientation(newConfig.orientation)
        super.onConfigurationChanged(newConfig)
    }

    private fun adjustLayoutForOrientation(orientation: Int) {
        val displayLayoutParams = mDisplayMainLayout!!.layoutParams as LinearLayout.LayoutParams
        val contentLayoutParams = mContentLayout!!.layoutParams as LinearLayout.LayoutParams
        // Tablets keep the portrait layout in either orientation. Only phones in landscape get the
        // full-screen layout.
        if (!isPad() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout(displayLayoutParams, contentLayoutParams)
        } else {
            applyPortraitLayout(displayLayoutParams, contentLayoutParams)
        }
        // The params are changed in place and then assigned back so the views pick up the new
        // values.
        mDisplayMainLayout!!.layoutParams = displayLayoutParams
        mContentLayout!!.layoutParams = contentLayoutParams
    }

    private fun applyLandscapeLayout(dll: LinearLayout.LayoutParams, cll: LinearLayout.LayoutParams) {
        setFullScreen(true)
        mBgLayout!!.setBackgroundResource(R.drawable.motion_detection_bg)
        mAreaDrawHint!!.visibility = View.GONE
        mTitleBar!!.visibility = View.GONE
        horizontalBackBtn!!.visibility = View.VISIBLE
        // The landscape save icon copies the drawing view's visibility, so it stays hidden until a
        // snapshot has made that view visible.
        horizontalSaveBtn!!.visibility = mDisplayView!!.visibility

        // Half of the converted 60 dp value becomes every margin, which insets the preview equally
        // on all four sides.
        val padding = Utils.dpToPx(this, 60f)
        dll.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dll.weight = 1f
        dll.height = ViewGroup.LayoutParams.MATCH_PARENT
        val paddingHalf = padding / 2
        dll.leftMargin = paddingHalf
        dll.rightMargin = paddingHalf
        dll.topMargin = paddingHalf
        dll.bottomMargin = paddingHalf
        val height = resources.displayMetrics.heightPixels
        cll.width = ViewGroup.LayoutParams.MATCH_PARENT
        // In landscape the content area is pinned to the full screen height.
        cll.height = height
    }

    private fun applyPortraitLayout(dll: LinearLayout.LayoutParams, cll: LinearLayout.LayoutParams) {
        val width = resources.displayMetrics.widthPixels
        setFullScreen(false)
        mBgLayout!!.setBackgroundColor(Color.TRANSPARENT)
        mAreaDrawHint!!.visibility = View.VISIBLE
        mTitleBar!!.visibility = View.VISIBLE
        horizontalBackBtn!!.visibility = View.GONE
        horizontalSaveBtn!!.visibility = View.GONE

        dll.width = ViewGroup.LayoutParams.MATCH_PARENT
        dll.weight = 0f
        // Recomputes the 16:9 height from the width the screen has now.
        dll.height = width * 9 / 16
        mDisplayMainLayout!!.setPadding(0, 0, 0, 0)
        dll.leftMargin = 0
        dll.rightMargin = 0
        dll.topMargin = 0
        dll.bottomMargin = 0
        cll.width = ViewGroup.LayoutParams.MATCH_PARENT
        cll.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun onSaveClicked(view: View) {
        saveDisplayArea()
    }

    /**
     * The saved area is queried only after the snapshot is on screen, so showFrame always draws
     * over an image.
     */
    override fun showBitmap(bit: Bitmap) {
        mDisplayView!!.setImageBitmap(bit)
        presenter.queryMotionArea(deviceId!!, channelNo, isapi)
        mNoDisplayImageLayout!!.visibility = View.GONE
        mDisplayView!!.visibility = View.VISIBLE
        imageLoaded = true
    }

    override fun showLoading() {
        mDisplayView!!.visibility = View.GONE
        mNoDisplayImageLayout!!.visibility = View.VISIBLE
    }

    override fun showFrame(selectArray: ByteArray, blockHeight: Int, blockWidth: Int) {
        mDisplayView!!.setEnable(true)
        // The grid is reset to the reported block dimensions before the selection array is applied
        // to it.
        mDisplayView!!.recoverInitData(blockHeight, blockWidth)
        mDisplayView!!.setSelectArray(selectArray)
        mLoadingDisplayLayout!!.visibility = View.GONE
        // Adds the title-bar save button once, on the first frame shown.
        if (titleSaveButton == null) {
            titleSaveButton = mTitleBar!!.addRightButton(
                R.drawable.title_save, 0
            ) { view -> onSaveClicked(view) }
        }
    }

    override fun hideLoading() {
        mDisplayView!!.setEnable(false)
        mLoadingDisplayLayout!!.visibility = View.GONE
        mLoadingDisplayFailLayout!!.visibility = View.VISIBLE
    }

    override fun showLoadFail() {
        mDisplayView!!.setEnable(false)
        mLoadingDisplayLayout!!.visibility = View.VISIBLE
        mLoadingDisplayFailLayout!!.visibility = View.GONE
    }

    override fun showDisplayLayout() {
        this.mDisplayView!!.visibility = View.VISIBLE
        showToast(R.string.account_head_upload_success)
    }

    override fun hideDisplayLayout() {
        showToast(R.string.save_fail_retry)
    }

    override fun getContext(): Context {
        return this
    }

    @OnClick(R.id.query_motion_iv, R.id.start_priview_tv, R.id.horizontal_back_btn, R.id.horizontal_save_btn)
    fun onViewClicked(view: View) {
        val id = view.id
        if (id == R.id.query_motion_iv) {
            // Reloads the saved area from the device, which replaces any unsaved drawing once
            // showFrame runs.
            presenter.queryMotionArea(deviceId!!, channelNo, isapi)
        } else if (id == R.id.start_priview_tv) {
            ARouter.getInstance().navigation(LivePlayService::class.java)
                .openLivePlayByCameraId(this, deviceId!!, 1)
        } else if (id == R.id.horizontal_back_btn) {
            // On a phone in landscape, back rotates to portrait instead of leaving. This replaces
            // the sensor orientation set in onCreate. Tablets, and phones in portrait, leave the
            // screen.
            if (isPad()) {
                onBackPressed()
            } else {
                val configuration = resources.configuration
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    onBackPressed()
                }
            }
        } else if (id == R.id.horizontal_save_btn) {
            // saveDisplayArea logs event 140005.
            saveDisplayArea()
        }
    }

    /**
     *
     * 保存选择区域信息
     */
    private fun saveDisplayArea() {
        YsLog.log(AppBtnEvent(140005))
        // With blocks selected it saves at once. With none it asks first, and on confirm it saves
        // the empty selection with the same arguments.
        if (mDisplayView!!.hasSelection()) {
            presenter.saveMotionArea(
                deviceId!!,
                channelNo,
                mDisplayView!!.getSmallWidth(),
                mDisplayView!!.getSmallHeight(),
                mDisplayView!!.getSelectArray(),
                isapi
            )
        } else {
            AlertDialog.Builder(this)
                .setMessage(R.string.motion_detection_has_not_selected)
                .setPositiveButton(
                    R.string.hc_public_confirm,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            presenter.saveMotionArea(
                                deviceId!!,
                                channelNo,
                                mDisplayView!!.getSmallWidth(),
                                mDisplayView!!.getSmallHeight(),
                                mDisplayView!!.getSelectArray(),
                                isapi
                            )
                        }
                    }
                )
                .setNegativeButton(
                    R.string.hc_public_cancel,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    }
                )
                .show()
        }
    }

    companion object {

        /**
         * Intent keys read in onCreate. start writes the device id and FORCE_ISAPI but never the
         * channel.
         */
        private val EXTRA_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        private val EXTRA_CHANNEL_NO = "com.hikvision.hikconnect.EXTRA_CHANNEL_NO"
        private val FORCE_ISAPI = "FORCE_ISAPI"

        /**
         * Launches the screen for one device with ISAPI not forced, so the channel falls back to 1
         * and isapi follows the device's own support flag.
         */
        @JvmStatic
        fun start(context: Context, deviceId: String) {
            val intent = Intent(context, AreaDrawingActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra(FORCE_ISAPI, false)
            context.startActivity(intent)
        }
    }
}
