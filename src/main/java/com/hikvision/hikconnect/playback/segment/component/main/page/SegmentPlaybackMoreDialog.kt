/*
 * Offers a bottom dialog for the segment-playback page whose download action saves an alarm
 * picture to the local album. The click reads the play source from the parent fragment and picks
 * either the first sub-alarm or the alarm itself. It hands that alarm to saveAlarmImage, which
 * checks storage and finds the image in the loader's disk caches. saveAlarmImage then writes a
 * full image and a thumbnail and records them through insertImageRecord in the images content
 * provider. Outcomes are reported by toasts, and the dialog closes after every click.
 */
package com.hikvision.hikconnect.playback.segment.component.main.page

import android.content.ContentValues
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.GenerateFilePath
import com.hikvision.hikconnect.sdk.util.StorageUtils
import com.ys.universalimageloader.core.ImageLoader
import java.util.Calendar

class SegmentPlaybackMoreDialog : BaseDialog() {
    /**
     * Lazy, so the shared loader is fetched only when a save first needs its caches.
     */
    private val imageLoader: ImageLoader by lazy {
        ImageLoader.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with setSizeAndGravity below, the dialog spans the full width at the bottom and
        // is only as tall as its content.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialog)
        setSizeAndGravity(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.segment_playback_more_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.download_picture).setOnClickListener {
            // A missing parent or play source yields null here and falls through to the failure
            // toast below.
            val fragment = parentFragment as SegmentPlaybackMainPortraitFragment?
            val playSource = fragment?.currentPlaySource() as MessagePlaySource?
            if (playSource != null) {
                val alarmInfo = playSource.alarmInfo
                val subItems = alarmInfo.subItems
                // The "type" attribute is compared against two fixed codes in the condition below.
                val eventType = alarmInfo.attrMap["type"] as String?
                // Eligible alarms save the picture of their first related alarm, others their own
                if (subItems != null
                    && subItems.size > 0
                    && eventType != "1008"
                    && eventType != "10"
                    && TextUtils.isEmpty(
                        HikConvergenceRepository.getSiteIdByDeviceSerial(alarmInfo.deviceSerial)
                            .local()
                    )
                ) {
                    saveAlarmImage(this@SegmentPlaybackMoreDialog, subItems[0])
                } else {
                    saveAlarmImage(this@SegmentPlaybackMoreDialog, alarmInfo)
                }
            } else {
                showToast(R.string.fail_save_by_encrypt)
            }
            // Dismiss runs after every branch, including after a failed or skipped save.
            dismiss()
        }
    }

    /**
     * Returns the new row's Uri, or null when there is no context or the insert throws; the only
     * caller ignores the result.
     */
    private fun insertImageRecord(deviceId: String, filePath: String, thumbPath: String): Uri? {
        // The initial capacity of 7 matches the seven columns put below.
        val values = ContentValues(7)
        values.put("cameraID", deviceId)
        values.put("deviceID", deviceId)
        val calendar = Calendar.getInstance()
        // Keeps today's date but zeroes hour, minute and second. A save at 14:35:20, for example,
        // stores that day's 00:00:00 plus the current milliseconds.
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0,
            0,
            0
        )
        values.put("osdTime", calendar.timeInMillis)
        values.put("type", 0)
        values.put("filePath", filePath)
        values.put("thumbPath", thumbPath)
        val userInfo = AccountManager.getUserInfo()
        // With no user info, an empty user name is stored.
        values.put("user", userInfo?.username ?: "")
        return try {
            context?.contentResolver?.insert(Image.ImageColumns.imagesUri, values)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun saveAlarmImage(dialog: SegmentPlaybackMoreDialog, alarm: AlarmLogInfo) {
            if (!StorageUtils.isExternalStorageMounted()) {
                dialog.showToast(R.string.remoteplayback_SDCard_disable_use)
            } else if (StorageUtils.getAvailableSpace() < 1024 * 1024 * 10) {
                dialog.showToast(R.string.remoteplayback_capture_fail_for_memory)
            } else {
                // Look in the decrypted cache first, then in the raw disk cache
                var file = dialog.imageLoader.decryptDiskCache.get(alarm.title)
                if (!file.exists()) {
                    file = dialog.imageLoader.diskCache.get(alarm.title)
                    if (!file.exists()) {
                        dialog.showToast(R.string.fail_save_by_encrypt)
                        return
                    }
                }
                // An unreadable file decodes to null, which the elvis at the end turns into the
                // failure toast.
                val bitmap = BitmapFactory.decodeFile(file.path)
                bitmap?.let {
                    val albumPath = CommonVariables.newAlbumFolderPath.value as String
                    val filePath = GenerateFilePath.generateFilePath(
                        albumPath,
                        "",
                        alarm.deviceSerial
                    )
                    // When no thumbnail path can be derived, the method returns without any toast.
                    val thumbPath =
                        GenerateFilePath.generateThumbnailPath(filePath) ?: return
                    // The .jpg suffix is added only after the thumbnail path has been derived from
                    // the bare file path.
                    val localFilePath = "$filePath.jpg"
                    val localThumPath = "$thumbPath.jpg"

                    // A false result shows the failure toast and inserts no image record.
                    val result = GenerateFilePath.saveBitmap(it, localFilePath, localThumPath)
                    if (result) {
                        val deviceId = alarm.deviceSerial
                        // The device serial is stored as both cameraID and deviceID.
                        dialog.insertImageRecord(deviceId, localFilePath, localThumPath)
                        // The first save shows a dedicated message, later saves the plain one
                        if (CommonVariables.saveMessageImageFirstTime
                                .value!! as Boolean
                        ) {
                            dialog.showToast(R.string.alarm_message_save_success)
                            CommonVariables.saveMessageImageFirstTime
                                .value = false
                        } else {
                            dialog.showToast(R.string.kSaveSucess)
                        }
                    } else {
                        dialog.showToast(R.string.fail_save_by_encrypt)
                    }
                } ?: dialog.showToast(R.string.fail_save_by_encrypt)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
