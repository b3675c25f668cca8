/*
 * Shows alarm messages as a scrolling list of playback items and handles screen rotation and
 * device password entry for them. onViewCreated builds one MessagePlaySource per AlarmLogInfo from
 * the arguments, hands the list to the adapter, and sets up the layout manager, item decoration,
 * scroll tracking and an orientation sensor listener. Outside isDebugMode, isPlayable refuses
 * landscape, and the sensor listener releases a held orientation once the device physically
 * matches it. Confirming the password dialog stores the password, then checks on an IO thread
 * whether the cached alarm image can now be read, refreshing the item or offering a retry. A
 * result with request code 35 fills the dialog's field, which changes how later dialogs look.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.SingleLineTransformationMethod
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService
import com.hikvision.hikconnect.sdk.main.MyImageDownloader
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.DevPwdUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.download.ImageDownloader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.Callable

/**
 * 智联消息回放fragment
 */
class LinkageMessagePlaybackFragment : PlayFragment() {

    /**
     * Set only when scrolling stops in portrait, outside isDebugMode; onConfigurationChanged
     * replays it after leaving landscape.
     */
    private var scrollOffset = 0
    /**
     * At most one dialog is kept; dismissPasswordDialog closes and clears it before a new one is
     * built.
     */
    private var passwordDialog: Dialog? = null
    private var passwordEdit: EditText? = null
    /**
     * Set by onActivityResult and never reset here; once true, later dialogs have no title, and
     * the forgot-password link is hidden unless the device's own support flag already hides it.
     */
    private var passwordFilled = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onViewCreated; onDestroyView disables it, so it must be created before the view
     * is torn down.
     */
    private lateinit var orientationListener: OrientationEventListener

    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        // 5 dp converted to pixels on first use, so the fragment must be attached by then.
        private val paddingLazy = lazy { Utils.dpToPx(context, 5f) }

        // Width times 0.17 divided by 8, computed once: a 1080 px wide screen gives 1080 × 0.17 /
        // 8 = 22.95, truncated to 22; later width changes are not picked up.
        private val paddingOnPadLazy = lazy {
            (context!!.resources.displayMetrics.widthPixels * 0.17F / 8F).toInt()
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (isDebugMode) {
                val position = parent.getChildLayoutPosition(view)
                // Horizontal gaps only: with 22 px, the first item gets 88 on its left and 22 on
                // its right, inner items get 22 on both sides, and the last item gets 88 on its
                // right; a lone item matches both ends and gets 88 on each side.
                outRect.set(
                    if (position == 0) paddingOnPad * 4 else paddingOnPad,
                    0,
                    if (position == state.itemCount - 1) paddingOnPad * 4 else paddingOnPad,
                    0
                )
                return
            }
            // In landscape outside isDebugMode, items touch with no gaps.
            if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                outRect.set(0, 0, 0, 0)
                return
            }
            // In portrait outside isDebugMode, each item gets the 5 dp gap above and below.
            outRect.set(0, padding, 0, padding)
        }

        private val padding: Int
            get() = paddingLazy.value

        private val paddingOnPad: Int
            get() = paddingOnPadLazy.value
    }

    /**
     * Uses requireView, so it throws if called before onCreateView or after the view is destroyed.
     */
    override fun getPlayLayout(): PlayLayout = requireView().findViewById(R.id.play_layout)

    override fun getLayoutManager(): RecyclerView.LayoutManager? = getPlayLayout().layoutManager as LinkageMessagePlaybackLayoutManager?

    private val messageAdapter: LinkageMessagePlaybackAdapter
        get() = playAdapter as LinkageMessagePlaybackAdapter

    /**
     * Owned by this fragment and passed to the adapter; the password flow uses indexOf on it to
     * find which item to refresh.
     */
    private val messageSources = arrayListOf<MessagePlaySource>()
    private val imageLoaderLazy = lazy { com.ys.universalimageloader.core.ImageLoader.getInstance() }
    private val imageDownloaderLazy = lazy { MyImageDownloader(context) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.linkage_message_playback_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared because the fragment instance, and this list, can outlive its view, so a
        // recreated view would otherwise add the alarms again.
        messageSources.clear()
        arguments?.let { bundle ->
            if (bundle.containsKey("com.hikvision.hikconnect.EXTRA_ALARM_LIST")) {
                // Alarms that make the MessagePlaySource constructor throw
                // IllegalArgumentException are skipped, so the list can be shorter than the alarm
                // list.
                arguments!!.getParcelableArrayList<AlarmLogInfo>("com.hikvision.hikconnect.EXTRA_ALARM_LIST")?.let {
                    for (alarmInfo in it) {
                        try {
                            messageSources.add(MessagePlaySource(alarmInfo))
                        } catch (e: IllegalArgumentException) {
                            // do nothing.
                            continue
                        }
                    }
                }
            }
        }
        orientationListener = object : OrientationEventListener(context) {
            // Readings are degrees: within 10 of 0 counts as upright, within 10 of 90 or 270 as
            // sideways. Nothing happens while the adapter's lastPosition is NO_POSITION. For
            // example, a reading of 355 while the activity is locked to portrait hands rotation
            // back to the sensor.
            override fun onOrientationChanged(orientation: Int) {
                //竖屏
                val isPortrait = orientation > 350 || orientation < 10
                val isLandScape = orientation > 80 && orientation < 100 || (orientation > 260
                        && orientation < 280)
                val isVisible = messageAdapter.lastPosition != RecyclerView.NO_POSITION
                if (isVisible) {
                    if (isPortrait && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        //竖屏时设置传感器方向
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        return
                    }

                    if (isLandScape && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        //横屏时设置传感器方向
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                }
            }
        }
        // Enabled only outside isDebugMode, when the hardware can report orientation, and when at
        // least one message was built.
        if (!isDebugMode && orientationListener.canDetectOrientation() && messageSources.size > 0) {
            orientationListener.enable()
        } else {
            orientationListener.disable()
        }
        bindComponentManager(LinkageMessagePlaybackComponentManager(this))
        // Creates the play adapter; the messageAdapter cast depends on it being
        // LinkageMessagePlaybackAdapter, so setDataSources must come after this call.
        initPlayLayout(LinkageMessagePlaybackLayoutManager(context!!), LinkageMessagePlaybackAdapter(context!!))
        getPlayLayout().addItemDecoration(itemDecoration)
        messageAdapter.setDataSources(messageSources)
        // A null source forces the activity back to a portrait lock; the slide direction is not
        // used.
        messageAdapter.setOnItemViewPagerListener { isSlideToUp, source ->
            if (source == null) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        getPlayLayout().canDragChild = false
        if (isDebugMode) {
            // In isDebugMode, flings settle on exactly one item at a time instead of tracking the
            // scroll offset.
            PagerSnapHelper().attachToRecyclerView(getPlayLayout())
        } else { // 如果是手机，滚动状态改变时，记录滚动到的位置
            getPlayLayout().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Landscape stops are ignored so the portrait position survives a rotation.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { // 滚动停留
                        scrollOffset = getPlayLayout().computeVerticalScrollOffset()
                    }
                }
            })
        }
        // 没有消息时显示空数据图片
        if (messageSources.size == 0) {
            // The empty-state image differs between isDebugMode and the other mode.
            requireView().findViewById<ImageView>(R.id.no_data_image).setImageResource(if (isDebugMode) R.drawable.hik_convergence_pad else R.drawable.hik_convergence)
            requireView().findViewById<ImageView>(R.id.no_data_image).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops sensor callbacks that would otherwise keep touching the adapter and activity after
        // the view is gone.
        orientationListener.disable()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Item offsets depend on orientation, so cached ones must be recomputed.
        getPlayLayout().invalidateItemDecorations()
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Jumps to the top and then scrolls by the recorded offset to restore the portrait
            // position; landscape instead jumps straight to the adapter's lastPosition.
            getPlayLayout().scrollToPosition(0)
            getPlayLayout().smoothScrollBy(0, scrollOffset)
        } else {
            getPlayLayout().scrollToPosition(messageAdapter.lastPosition)
        }
    }

    override fun isPlayable(): Boolean {
        // Outside isDebugMode, playback is refused in landscape, and portrait is requested so it
        // can be retried.
        if (!isDebugMode && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return false
        }
        return super.isPlayable()
    }

    /**
     * 弹出密码对话框
     */
    fun showPasswordDialog(source: MessagePlaySource) {
        // Without being added there is no activity to inflate the dialog or show it from.
        if (!isAdded) {
            return
        }
        dismissPasswordDialog()
        val alarm = source.alarmInfo
        // May be null when the device has no local record; the password is then saved by serial
        // only.
        val info = DeviceManager.getDevice(alarm.deviceSerial).local() as DeviceInfoExt?
        val view = LayoutInflater.from(activity).inflate(R.layout.password_error_layout, null)
        passwordEdit = view.findViewById(R.id.new_password)
        passwordEdit?.run {
            // Caps input at 16 characters.
            filters = arrayOf(InputFilter.LengthFilter(16))
        }
        val message1 = view.findViewById<TextView>(R.id.message1)
        val message2 = view.findViewById<TextView>(R.id.message2)
        val forgetPwd = view.findViewById<TextView>(R.id.forget_pwd)
        // The link is hidden when the device is known and supportRemoteAuthRandcode is not 1, or
        // once the field was filled; it is shown for an unknown device or a supporting device that
        // has not been filled.
        if (info != null && info.deviceSupport.supportRemoteAuthRandcode != 1) {
            forgetPwd.visibility = View.GONE
        } else if (passwordFilled) {
            //密码已回填时不再显示忘记密码
            forgetPwd.visibility = View.GONE
        } else {
            forgetPwd.visibility = View.VISIBLE
        }
        forgetPwd.setOnClickListener {
            ARouter.getInstance().navigation(IHcCommonService::class.java).run {
                // Uses activity!!, so a click after the fragment detaches would throw.
                openCommonPage(activity!!, alarm.deviceSerial)
                activity?.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade)
            }
        }
        message2.visibility = View.GONE
        message1.visibility = View.GONE
        passwordDialog = AlertDialog
            .Builder(activity)
            .setView(view)
            .setNegativeButton(R.string.hc_public_cancel, null)
            .setPositiveButton(R.string.hc_public_confirm,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val password = passwordEdit!!.text.toString()
                        if (info != null) {
                            val deviceInfoEx = info.deviceInfoEx
                            // When the device holds a stored encrypted password, the typed one is
                            // set and saved only if its MD5 matches it; with none stored, it is
                            // always saved. The offline notify and login passwords are set in
                            // every case.
                            val encryptPassword = info.statusInfo?.encryptPwd ?: ""
                            if (!TextUtils.isEmpty(encryptPassword)) {
                                if (TextUtils.equals(encryptPassword, MD5Util.md5(password))) {
                                    deviceInfoEx.setPassword(password)
                                    DevPwdUtil.savePasswordByMode(info.deviceSerial, password,
                                        info.deviceSupport.supportChangeSafePasswd)
                                }
                            } else {
                                deviceInfoEx.setPassword(password)
                                DevPwdUtil.savePasswordByMode(info.deviceSerial, password,
                                    info.deviceSupport.supportChangeSafePasswd)
                            }
                            deviceInfoEx.offlineNotify = password
                            deviceInfoEx.setLoginPassword(password)
                        } else {
                            DevPwdUtil.savePassword(alarm.deviceSerial, password)
                        }
                        // defer makes isImageAvailable run on the IO thread at subscription rather
                        // than on the main thread while the chain is built; the result is handled
                        // on the main thread.
                        Observable.defer(Callable { Observable.just(isImageAvailable(alarm)) })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Boolean> { aBoolean ->
                                if (aBoolean) { // 刷新图片
                                    // The image is readable, so the item is redrawn after a 300 ms
                                    // delay.
                                    Handler().postDelayed({ playAdapter.notifyItemChanged(messageSources.indexOf(source)) }, 300)
                                } else if (isAdded) {
                                    // The image is still unreadable; the retry button reopens this
                                    // dialog for the same source, unless the fragment has since
                                    // been removed.
                                    AlertDialog.Builder(activity).setMessage(R.string.common_passwd_error)
                                        .setNegativeButton(R.string.hc_public_cancel, null)
                                        .setPositiveButton(R.string.hc_public_retry, object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface, i: Int) {
                                                showPasswordDialog(source)
                                            }
                                        }).show()
                                }
                            })
                    }
                })
            .create()
        // After an automatic fill the dialog is shown without this title.
        if (!passwordFilled) {
            passwordDialog!!.setTitle(R.string.enter_the_live_password)
        }
        val window = passwordDialog!!.window
        // Asks for the keyboard as soon as the dialog window appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        passwordDialog!!.show()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun isImageAvailable(alarmInfo: AlarmLogInfo): Boolean {
        try {
            // Finds the cached file keyed by the alarm title and opens it through the decrypt
            // scheme, with the serial and image URL passed as the decryption extra. The stream is
            // closed at once by use: true when one is returned, false when it is null or an
            // IOException occurs.
            val options = DisplayImageOptions.Builder().extraForDownloader(DecryptFileInfo(alarmInfo.deviceSerial, alarmInfo.imageUrl)).build()
            val source = imageLoaderLazy.value.diskCache[alarmInfo.title]
            return imageDownloaderLazy.value.getStream(ImageDownloader.Scheme.DECRYPT.wrap(source.absolutePath), options)?.use { true } ?: false
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    private fun dismissPasswordDialog() {
        // Hides the keyboard on the activity window before the dialog goes away.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        passwordDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        // Cleared even when the dialog was not showing, so a stale reference is never reused.
        passwordDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 35 counts, and only while a dialog's field
        // exists. The "encryptKey" extra is shown as plain single-line text, editing is disabled,
        // and the cursor goes to the end, or to 0 if the extra is missing.
        if (requestCode == 35 && resultCode == Activity.RESULT_OK && passwordEdit != null) {
            val pwd = data?.getStringExtra("encryptKey")
            passwordEdit?.run { setText(pwd) }
            passwordEdit?.run { transformationMethod = SingleLineTransformationMethod.getInstance() }
            passwordEdit?.isEnabled = false
            passwordEdit?.run { setSelection(pwd?.length ?: 0) }
            passwordFilled = true
        }
    }

}
