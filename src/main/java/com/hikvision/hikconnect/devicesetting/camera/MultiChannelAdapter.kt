/*
 * Lists one device's channels in a RecyclerView. Rows are either read-only, showing status,
 * battery, a show/hide toggle and a tap action, or, in edit mode, editable name fields. Each call
 * to getItemCount and onBindViewHolder re-reads the channel list from DeviceManager by device
 * serial, and bind indexes that list by position. In edit mode, a TextWatch attached to each row
 * checks typed names and records accepted ones in channelNames, keyed by channel number; callers
 * read them through getChannelNames. Taps go to the listener given to setClickListener, and cover
 * images load through HCImageCache in both modes.
 */
package com.hikvision.hikconnect.devicesetting.camera

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoDataManager
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.BatteryView
import com.ys.devicemgr.DeviceManager

import java.util.regex.Pattern

/**
 * editMode is set once at construction and the class offers no way to change it, so each mode
 * needs its own adapter instance.
 */
class MultiChannelAdapter(
    context: Context,
    private val deviceInfo: DeviceInfoExt,
    private var editMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = context
    /**
     * Holds names typed in edit mode, keyed by channel number. An empty string means the field was
     * cleared, and bind then falls back to the camera's stored name.
     */
    private val channelNames = HashMap<Int?, String?>()
    private var clickListener: OnMultiChannelItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val cameraInfo =
            DeviceManager.getCameraInfoIgnoreSignal(deviceInfo.deviceSerial)[position] as CameraInfoExt
        when (editMode) {
            true -> {
                // A recycled view keeps its watcher in the EditText tag. Retargeting that watcher
                // to this row's channel, instead of adding another, keeps one edit from being
                // written under two channels.
                val tag = viewHolder.cameraNameEt.tag
                if (null != tag && tag is TextWatch) {
                    tag.cameraInfo = cameraInfo
                } else {
                    val tw = TextWatch(viewHolder.cameraNameEt, cameraInfo)
                    viewHolder.cameraNameEt.addTextChangedListener(tw)
                    viewHolder.cameraNameEt.tag = tw
                }
                viewHolder.statusTv.visibility = View.GONE
                viewHolder.batteryView.visibility = View.GONE
                viewHolder.rightArrow.visibility = View.GONE
                viewHolder.hideShowChannelIv.visibility = View.GONE
                viewHolder.cameraNameTv.visibility = View.GONE
                viewHolder.cameraNameEt.visibility = View.VISIBLE
                // The setText calls below fire the watcher, which already points at this channel,
                // so the text shown is recorded in channelNames during bind.
                val name = channelNames[cameraInfo.channelNo]
                if (name.isNullOrEmpty()) {
                    viewHolder.cameraNameEt.setText(cameraInfo.cameraInfo.cameraName)
                } else {
                    viewHolder.cameraNameEt.setText(name)
                }
            }
            false -> {
                viewHolder.cameraNameEt.visibility = View.GONE
                viewHolder.cameraNameTv.text = cameraInfo.cameraInfo.cameraName
                viewHolder.rightArrow.visibility = View.VISIBLE
                if (deviceInfo.deviceModel == DeviceModel.W2S) {
                    // The battery level is set only when deviceChannelInfo is present; whether the
                    // view is visible is decided further down.
                    cameraInfo.cameraInfo.deviceChannelInfo?.let { viewHolder.batteryView.setPrecent(it.powerStatus) }
                } else {
                    viewHolder.batteryView.visibility = View.GONE
                }
                // A channel whose signalStatus equals 2 gets only a status label and no tap
                // action. The click listener is cleared explicitly because a recycled row may
                // still carry one from another channel. DVR devices get a different label text.
                if (null != cameraInfo.cameraInfo.deviceChannelInfo && cameraInfo.cameraInfo.deviceChannelInfo.signalStatus == 2) {
                    context?.resources?.getColor(R.color.c3)?.let { viewHolder.statusTv.setTextColor(it) }
                    viewHolder.content.setOnClickListener(null)
                    viewHolder.statusTv.visibility = View.VISIBLE
                    viewHolder.batteryView.visibility = View.GONE
                    viewHolder.hideShowChannelIv.visibility = View.GONE
                    viewHolder.rightArrow.visibility = View.GONE
                    if (DeviceModel.DVR == deviceInfo.deviceModel) {
                        viewHolder.statusTv.setText(R.string.device_setting_hikdvr_state_unuse)
                    } else {
                        viewHolder.statusTv.setText(R.string.not_link)
                    }
                } else {
                    // When the device is offline, every row shows the offline label. When it is
                    // online, a row shows that label only if its own channel is offline.
                    if (deviceInfo.isOnline) {
                        if (deviceInfo.deviceModel == DeviceModel.W2S) {
                            viewHolder.batteryView.visibility = View.VISIBLE
                        } else {
                            viewHolder.batteryView.visibility = View.GONE
                        }
                        if (!cameraInfo.cameraInfo.isOnline) {
                            context?.resources?.getColor(R.color.c3)
                                ?.let { viewHolder.statusTv.setTextColor(it) }
                            viewHolder.statusTv.setText(R.string.offline_text)
                            viewHolder.statusTv.visibility = View.VISIBLE
                        } else {
                            viewHolder.statusTv.visibility = View.GONE
                        }
                    } else {
                        context?.resources?.getColor(R.color.c3)
                            ?.let { viewHolder.statusTv.setTextColor(it) }
                        viewHolder.statusTv.setText(R.string.offline_text)
                        viewHolder.statusTv.visibility = View.VISIBLE
                        viewHolder.batteryView.visibility = View.GONE
                    }

                    //添加级联相关提示
                    if (deviceInfo.deviceSupport.supportWifiCascade == 1) {
                        if (WifiTopoDataManager.getChannelCascadeEnable(
                                cameraInfo.deviceSerial,
                                cameraInfo.channelNo
                            ) == true
                        ) {
                            context?.resources?.getColor(R.color.c4)?.let {
                                viewHolder.statusTv.setTextColor(it)
                            }
                            viewHolder.statusTv.setText(R.string.label_wifi_cascade_on)
                            viewHolder.statusTv.visibility = View.VISIBLE
                        } else if (WifiTopoDataManager.getChannelCascadeEnable(
                                cameraInfo.deviceSerial,
                                cameraInfo.channelNo
                            ) == false
                        ) {
                            context?.resources?.getColor(R.color.c4)?.let {
                                viewHolder.statusTv.setTextColor(it)
                            }
                            viewHolder.statusTv.setText(R.string.label_wifi_cascade_off)
                            viewHolder.statusTv.visibility = View.VISIBLE
                        }
                    }

                    viewHolder.hideShowChannelIv.visibility = View.VISIBLE
                    if (cameraInfo.cameraInfo.isShow == 1) {
                        viewHolder.hideShowChannelIv.setBackgroundResource(R.drawable.show_2x)
                    } else {
                        viewHolder.hideShowChannelIv.setBackgroundResource(R.drawable.hidden_2x)
                    }
                    // Both listeners capture this bind's cameraInfo, so they are set again on
                    // every bind to follow the row's current channel.
                    viewHolder.hideShowChannelIv.setOnClickListener {
                        if (clickListener != null) {
                            clickListener?.onShowHideClick(cameraInfo)
                        }
                    }
                    viewHolder.content.setOnClickListener {
                        if (clickListener != null) {
                            clickListener?.onItemClick(cameraInfo);
                        }
                    }
                }
            }
        }
        // This runs in both modes and uses the default cover both as the placeholder and when
        // loading fails.
        val builder =
            HCImageCache.with(context).load(cameraInfo.cameraInfoEx as KeyProvider)
        builder.placeholderResId = R.drawable.default_camera_cover
        builder.errorResId = R.drawable.default_camera_cover
        builder.into(viewHolder.channelBg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.multi_channel_item,
            parent, (false)
        )
        return ViewHolder(view)
    }

    /**
     * The count is fetched again on every call and must match the list that onBindViewHolder
     * indexes by position.
     */
    override fun getItemCount(): Int {
        return DeviceManager.getCameraInfoIgnoreSignal(deviceInfo.deviceSerial).size
    }

    fun setClickListener(clickListener: OnMultiChannelItemClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Returns the live map rather than a copy, so callers see later edits, and their changes
     * affect what bind shows.
     */
    fun getChannelNames(): HashMap<Int?, String?> {
        return channelNames
    }

    interface OnMultiChannelItemClickListener {
        fun onItemClick(cameraInfoExt: CameraInfoExt)
        fun onShowHideClick(cameraInfoExt: CameraInfoExt)
    }

    /**
     * Views are looked up once per holder, so multi_channel_item must contain every one of these
     * ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelBg: ImageView = itemView.findViewById(R.id.channel_bg)
        val cameraNameTv: TextView = itemView.findViewById(R.id.camera_name_tv)
        val statusTv: TextView = itemView.findViewById(R.id.status_tv)
        val batteryView: BatteryView = itemView.findViewById(R.id.battery_view)
        val rightArrow:ImageView = itemView.findViewById(R.id.right_arrow)
        val hideShowChannelIv: ImageView = itemView.findViewById(R.id.hide_show_channel_iv)
        val cameraNameEt: EditText = itemView.findViewById(R.id.camera_name_et)
        val content: ViewGroup = itemView.findViewById(R.id.content)
    }

    /**
     * Declared inner so it can reach the adapter's context and channelNames. cameraInfo is a var
     * so bind can retarget a watcher that has been reused.
     */
    inner class TextWatch(
        private val cameraNameEt: EditText,
        var cameraInfo: CameraInfoExt,
    ) : TextWatcher {

        /**
         * A name is checked on every change. A rejected name is undone by dropping its last
         * character. The setText call re-enters onTextChanged with the shorter text, which is
         * checked again, and the cursor is then moved to the end.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val name = s.toString()
            if (name.isNotEmpty()) {
                // Matches any name that contains at least one of the listed punctuation characters
                // anywhere in it.
                val pattern = Pattern.compile("^.*[\\\\/:\\*\\?\"<>\\|'%&,]+.*$");
                val matcher = pattern.matcher(name);
                if (matcher.matches()) {
                    val last = name.length - 1
                    cameraNameEt.setText(name.substring(0, last))
                    cameraNameEt.setSelection(cameraNameEt.text.toString().length)
                    Utils.showLongToastRes(context, R.string.camera_name_contain_illegel_word)
                } else {
                    // 名称按 UTF-8 最多 32 字节，一个中文 3 字节，一个英文或者一个符号一个字节
                    if (name.toByteArray().size > 32) {
                        // toByteArray encodes as UTF-8. For example, ten Chinese characters take
                        // 30 bytes, and an eleventh makes 33, which is over 32, so the last
                        // character is dropped and nothing is stored.
                        val last = name.length - 1
                        cameraNameEt.setText(name.substring(0, last))
                        cameraNameEt.setSelection(cameraNameEt.text.toString().length)
                    } else {
                        channelNames[cameraInfo.channelNo] = name
                    }
                }
            } else {
                // A cleared field is stored as empty, so rebinding this row shows the camera's
                // original name again.
                channelNames[cameraInfo.channelNo] = ""
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }
}
