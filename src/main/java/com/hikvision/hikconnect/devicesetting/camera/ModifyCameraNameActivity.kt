/*
 * Lets the user rename one channel of a device. onCreate looks up the device and its channel from
 * the intent extras, wires the title bar, the name field and its clear button, and then fills the
 * field with the current name. A TextWatch on the field rejects banned characters and names over
 * 32 bytes as they are typed, and enables the save button only while the field has text. Saving
 * starts from the save button or the keyboard done action. It sends the names of all of the
 * device's channels in one batch request, with the edited name swapped in. On success it stores
 * the name locally, posts refresh events and returns the name to the caller.
 */
package com.hikvision.hikconnect.devicesetting.camera

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.NoEmojiEdtiText
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * 通道名修改页面。
 */
class ModifyCameraNameActivity : BaseActivity() {

    private val requestCode = 100
    /**
     * Assigned in onCreate only when the device has a local record; modifyChannelName reads its
     * serial, name and model.
     */
    private lateinit var mDeviceInfo: DeviceInfoExt
    /**
     * The channel being renamed. It is lateinit, so every listener that reads it is attached only
     * after it has been assigned.
     */
    private lateinit var mCameraInfo: CameraInfoExt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_camera_name)


        // finish() does not end this method, so this flag keeps the view wiring below from running
        // after any failed lookup.
        var initSuccess = true

        val deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // The channel number defaults to 1 when the extra is absent.
        val channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)

        // deviceSerial为空，直接退出
        if (deviceSerial.isNullOrEmpty()) {
            showToast(R.string.hc_public_operational_fail)
            finish()
            initSuccess = false
        } else {
            // 若能实例化成功，直接使用deviceInfo/cameraInfo
            // 不能实例化，直接退出
            DeviceManager.getDevice(deviceSerial).local()?.let {
                mDeviceInfo = it

                val cameraInfos = DeviceManager.getCameraInfoIgnoreSignal(deviceSerial)

                // 通道号不存在，直接退出
                val find = cameraInfos.firstOrNull {
                    it.channelNo == channelNo
                }
                if (find == null) {
                    showToast(R.string.hc_public_operational_fail)
                    finish()
                    initSuccess = false
                }else{
                    mCameraInfo = find
                }
            } ?: let {
                showToast(R.string.hc_public_operational_fail)
                finish()
                initSuccess = false
            }
        }

        if(initSuccess) {

            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.title_modify_camera_name)
            findViewById<TitleBar>(R.id.title_bar).addBackButton { onBackPressed() }
            // find有值，才允许设置标题栏保存图标的响应
            findViewById<TitleBar>(R.id.title_bar).addRightButton(R.drawable.title_confirm, 0) {
                modifyChannelName()
            }.id = R.id.title_bar_right_save
            findViewById<NoEmojiEdtiText>(R.id.et_camera_name)
                    .setOnEditorActionListener { v, actionId, event ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            modifyChannelName()
                            return@setOnEditorActionListener true
                        }
                        return@setOnEditorActionListener false
                    }

            findViewById<ImageButton>(R.id.name_del).setOnClickListener {
                findViewById<NoEmojiEdtiText>(R.id.et_camera_name).setText(null)
            }
            // The watcher is attached before setText, so the stored name also passes its checks
            // and sets the save button state; an empty stored name leaves save disabled.
            findViewById<NoEmojiEdtiText>(R.id.et_camera_name)
                    .addTextChangedListener(TextWatch(findViewById<NoEmojiEdtiText>(R.id.et_camera_name), mCameraInfo))
            findViewById<NoEmojiEdtiText>(R.id.et_camera_name).setText(mCameraInfo.cameraInfo.cameraName)
        }
    }

    /**
     * 修改名称
     */
    private fun ModifyCameraNameActivity.modifyChannelName() {
        // Trimmed, so a name made only of spaces counts as empty.
        val channelName = findViewById<NoEmojiEdtiText>(R.id.et_camera_name).text.toString().trim()

        if (TextUtils.isEmpty(channelName)) {
            showToast(R.string.kErrorDeviceNameNull)
            return
        }

        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            showToast(R.string.offline_warn_text)
            return
        }
        // 上报格式：通道号#通道名称，多个以逗号分隔
        val batchName = mutableListOf<String>()
        // Every channel of the device is listed with its current name, and only the edited channel
        // takes the new text; with channels 1 "A" and 2 "B", renaming 2 to "C" gives 1#A and 2#C.
        DeviceManager.getCameraInfoIgnoreSignal(mDeviceInfo.deviceSerial).forEach {
            if(it.channelNo != mCameraInfo.channelNo) {
                batchName.add("${it.channelNo}#${it.cameraInfoEx.cameraName}")
            }else{
                batchName.add("${it.channelNo}#$channelName")
            }
        }
        // Joins the entries with commas, so the example above becomes "1#A,2#C".
        Observable.just(batchName).map {
            val batchNameBuilder = StringBuilder()
            for ((i, item) in batchName.withIndex()) {
                if (i != 0) {
                    batchNameBuilder.append(",")
                }
                batchNameBuilder.append(item)
            }
            return@map batchNameBuilder.toString()
        }.flatMap({
            BizFactory.create(IDeviceBiz::class.java).batchUpdateName(mDeviceInfo.deviceInfo.name, mDeviceInfo.deviceInfo.deviceSerial, it)
        }, false).compose(Utils.ioMainTransformer()).subscribe({
            dismissWaitingDialog()
            // The local record changes only after the batch request succeeds.
            mCameraInfo.cameraInfo.cameraName = channelName
            mCameraInfo.cameraInfo.save()
            // ACUSENCE devices also get an UpdateChannelListEvent before the general refresh.
            if (mDeviceInfo.deviceModel == DeviceModel.ACUSENCE) {
                EventBus.getDefault().post(UpdateChannelListEvent())
            }
            EventBus.getDefault().post(RefreshChannelListViewEvent())
            // Hands the new name back to the caller under the channel-info extra with RESULT_OK.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_INFO", channelName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, {
            dismissWaitingDialog()
            // On failure the page stays open and keeps the edited text.
            showToast(R.string.detail_modify_fail)
        })
    }

    inner class TextWatch(private val cameraNameEt: EditText, private var cameraInfo: CameraInfoExt) :
            TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val charsequenceOld = s.toString();
            // Matches any text that contains a backslash, slash, colon, asterisk, question mark,
            // double quote, angle bracket, pipe, apostrophe, percent, ampersand or comma. The
            // comma is also the separator of the batch string.
            val pattern = Pattern.compile("^.*[\\\\/:\\*\\?\"<>\\|'%&,]+.*$")
            //特殊字符需要增加反斜杠转义
            val matcher = pattern.matcher(charsequenceOld)
            if (matcher.matches()) {
                //去掉最后一个字符
                val newChar = charsequenceOld.substring(0, charsequenceOld.length - 1)
                // setText runs this watcher again, so the shortened text is checked once more.
                cameraNameEt.setText(newChar)
                cameraNameEt.setSelection(cameraNameEt.text.toString().length)
                com.hikvision.hikconnect.sdk.util.Utils.showShortToastRes(this@ModifyCameraNameActivity, R.string.camera_name_contain_illegel_word)
            } else {
                // Counts bytes in the platform default charset (UTF-8 on Android): "abc" is 3
                // bytes, but a CJK character is 3 bytes, so at most 10 of them fit in 32.
                val byteLength = charsequenceOld.toByteArray().size
                if (byteLength > 32) {
                    //去掉最后一个字符
                    val newChar = charsequenceOld.substring(0, charsequenceOld.length - 1)
                    cameraNameEt.setText(newChar)
                    cameraNameEt.setSelection(cameraNameEt.text.toString().length)
                    Utils.showShortToastRes(this@ModifyCameraNameActivity, R.string.device_rename_limit_tip)
                }
            }
            // Evaluated after any trimming above, so save stays disabled while the field is empty.
            findViewById<TitleBar>(R.id.title_bar).findViewById<View>(R.id.title_bar_right_save).isEnabled =
                    cameraNameEt.text.isNotEmpty()
        }

        /**
         * Only onTextChanged does any work.
         */
        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    }
}
