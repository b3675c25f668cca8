/*
 * Shows the locally stored custom voice clips as a list and lets the user play, delete, rename and
 * record them. Row taps go to CustomAudioManagePresenter for playback, while the second row
 * callback opens a popup with delete and rename actions. Recording starts through the presenter
 * once RECORD_AUDIO is granted, and the presenter reports back through setRecording and
 * showRecordCompleteDialog. Each change to stored clips is followed by loadData(true), which
 * reloads the list from local storage through the presenter and stops any running playback.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.manage.data.LocalAudioStorageManager
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.CommonEditText
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.ui.component.CustomDialog
import java.io.File

/**
 * 自定义语音管理界面
 **/
class CustomAudioManageFragment : BaseListFragment<PcmModel>(),
    CustomAudioManageContract.View {

    /**
     * Created once on first use and shared by every row; each time a row's menu opens, its delete
     * and rename handlers are replaced, so they act on that row's position.
     */
    private val editPopupWindow by lazy {
        val width = Utils.dpToPx(context, 160f)
        AudioCustomPopwindow(requireContext(), width)
    }

    @SuppressLint("LongLogTag", "CheckResult")
    override fun createAdapter(): BaseRecycleViewAdapter<PcmModel> {
        // The first callback receives only the row position, for playback; the second receives the
        // position and the row view used as the popup anchor.
        return CustomAudioManagerAdapter(
            { position ->
                (presenter2 as CustomAudioManagePresenter).handleAudioPlay(position)
            },   // 点击
            { position, view ->
                editPopupWindow.setDelete {
                        // The popup is dismissed right after this dialog is shown, and the row is
                        // read from the adapter only when the user confirms.
                        AlertDialog.Builder(requireContext())
                            .setMessage(R.string.delete_local_voice_tips)
                            .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                                val pcmModel: PcmModel = baseAdapter2.items[position]
                                // The file is removed straight from disk. loadData then reloads
                                // the list from storage, so the adapter is never edited by hand.
                                File(pcmModel.modelHash).delete()
                                loadData(true)
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.kCancel) { dialog, _ -> dialog.dismiss() }
                            .create().show()
                        editPopupWindow.dismiss()
                    }
                editPopupWindow.setRename {
                        // Rename reuses the record-complete dialog: the current display name
                        // (modelPath) is the default text, modelHash is the file path, and
                        // deleteOnCancel is false, so cancelling keeps the file.
                        val pcmModel: PcmModel = baseAdapter2.items[position]
                        showRecordCompleteDialog(
                            getString(R.string.rename_voice_file_tip),
                            pcmModel.modelPath, pcmModel.modelHash, pcmModel.modelVersion, false
                        )
                        editPopupWindow.dismiss()
                    }
                // Half the anchor width minus 80dp (half the 160dp popup width) centres the popup
                // under the view; for a 400px view at density 2, 200 - 160 gives a 40px offset.
                editPopupWindow.showAsDropDown(view, view.width / 2 - Utils.dpToPx(context,80f), 0)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_manager
    }

    override fun createPresenter(): BasePresenter {
        return CustomAudioManagePresenter(this)
    }

    override fun initViews() {
        // These two views are the ones BaseListFragment drives for the list and its loading state.
        refreshLayout = view?.findViewById(R.id.rv_audio_manage)
        loadingLayout = view?.findViewById(R.id.ll_loading_content)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only pulling down from the top triggers a refresh.
        refreshLayout?.mode = IPullToRefresh.Mode.PULL_FROM_START
        requireView().findViewById<TitleBar>(R.id.title_bar).apply {
            this.setTitleText(R.string.custom_voice_management)
            addBackButton()
        }
        // The list is loaded once when the view is created.
        loadData(true)
        requireView().findViewById<TextView>(R.id.tv_audio_manage_record)
            .setOnClickListener {
                // Recording is started only after RECORD_AUDIO is granted; denial and cancellation
                // do nothing.
                checkAndRequestPermission(
                    object : PermissionCallback {
                        @SuppressLint("LongLogTag")
                        override fun onPermissionGranted() {
                            // 开始录制音频
                            (presenter2 as CustomAudioManagePresenter).apply {
                                val tipTitle = getString(R.string.voice_record_complete)
                                // The presenter gets the completion title and the fragment manager
                                // it needs when recording starts.
                                handleRecord(tipTitle, requireFragmentManager())
                            }
                        }

                        @SuppressLint("LongLogTag")
                        override fun onPermissionDenied() {}

                        @SuppressLint("LongLogTag")
                        override fun onPermissionCancelled() {}
                    },
                    Manifest.permission.RECORD_AUDIO
                )
            }
        requireView().findViewById<ImageView>(R.id.iv_audio_manage_record_tip)
            .setOnClickListener {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.voice_remind)
                    .setMessage(R.string.voice_remind_tips)
                    .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create().show()
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The list is reloaded only when this result covers both storage permissions, with
        // grantResults[0] and [1] read as their outcomes.
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                loadData(true)
            }
        }
    }

    /**
     * The dialog names a clip file; a new record arrives with deleteOnCancel true, a rename with
     * false.
     */
    override fun showRecordCompleteDialog(
        title: String,
        defaultName: String, filePath: String, version: String, deleteOnCancel: Boolean
    ) {
        // When the app is not in the foreground, no dialog is shown and the file is deleted
        // whatever deleteOnCancel says.
        if (!Utils.isAppInForeground()) {
            File(filePath).apply {
                if (isFile) {
                    delete()
                }
            }
            return
        }
        val customView = View.inflate(activity, R.layout.common_dialog_verify_editview_layout, null)
        val editText = customView.findViewById<CommonEditText>(R.id.password_text)
        with(editText) {
            // Plain text input lets the user type a name. The text is still set and watched
            // below.
            inputType = InputType.TYPE_CLASS_TEXT
        }
        with(editText) {
            setText(defaultName)
            addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Names are limited to 24 bytes in the default charset (UTF-8 on Android). When
                // the text is longer, its last character is dropped; setText fires this method
                // again, so trimming repeats until the limit holds. For example, eight 3-byte CJK
                // characters make 24 bytes, and a ninth (27 bytes) is removed.
                override fun onTextChanged(editContent: CharSequence?, start: Int, before: Int, count: Int) {
                    if (editContent != null) {
                        val length = editContent.toString().toByteArray().size
                        if (length > 24) {
                            setText(editContent.subSequence(0, editContent.length - 1).toString())
                            // After trimming, the caret is moved back to the end of the text.
                            setSelection(text.toString().length)
                        }
                    }
                }
                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        // The dialog cannot be dismissed by outside touches, and the positive button keeps it open
        // so an empty name can show a toast and let the user retry; it is closed explicitly once
        // saved.
        CustomDialog.Builder(activity)
            .setNotCancelable()
            .setTitle(title)
            .setContentView(customView)
            .setPositiveButtonKeepOpen(R.string.kConfirm) { dialog, _ ->
                val text = editText.text.toString()
                if (TextUtils.isEmpty(text)) {
                    showToast(R.string.company_addr_is_empty)
                    return@setPositiveButtonKeepOpen
                }
                File(filePath).let {
                    // The MD5 of the file content is the storage key: if a model with that hash
                    // exists, only its display name changes; otherwise a new model stores the hash
                    // as id, the file name, the typed name as modelPath and the file path as
                    // modelHash.
                    val hash = MD5Util.getFileMd5(it)
                    LocalAudioStorageManager.getModel(hash)?.apply {
                        modelPath = text
                    } ?: PcmModel().apply {
                        modelId = hash
                        modelName = it.name
                        modelPath = text
                        modelHash = filePath
                        modelVersion = version
                    }
                }.let {
                    // The model is written to storage, then the list is reloaded from it.
                    LocalAudioStorageManager.cacheModel(it)
                    loadData(true)
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.kCancel) { _, _ ->
                if (deleteOnCancel) {
                    // Only a fresh recording is discarded on cancel; a rename passes false and
                    // keeps the file.
                    File(filePath).apply {
                        if (isFile) {
                            delete()
                        }
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * isPullDown is not used; every call reloads the full list.
     */
    override fun loadData(isPullDown: Boolean) {
        (presenter2 as CustomAudioManagePresenter).refreshLocalPcmAudio()
        // Playback is stopped so an old clip does not keep playing after the list reloads.
        if (RecordPlayer.isPlaying()) {
            RecordPlayer.stop{ }
        }
    }

    /**
     * While recording, the button shows the end label with no icon; otherwise it shows the start
     * label and the record icon on its left.
     */
    override fun setRecording(recording: Boolean) {
        if (recording) {
            requireView().findViewById<TextView>(R.id.tv_audio_manage_record).apply {
                this.setText(R.string.end_record_voice)
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_audio_manage_record).apply {
                this.setText(R.string.start_record_voice)
                this.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_click_to_record,
                    0,
                    0,
                    0
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        (presenter2 as CustomAudioManagePresenter).run {
            // A recording still in progress when the fragment stops is ended through the
            // presenter's background stop.
            if (recording) {
                stopRecordInBackground()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Same stop call as in loadData, so playback does not outlive the fragment.
        if (RecordPlayer.isPlaying()) {
            RecordPlayer.stop{ }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
