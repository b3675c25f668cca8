/*
 * Shows a list of locally stored PCM clips so the user can pick one and apply it to a device's
 * audio channels. newInstance puts the device serial and channel audio parameters into the
 * arguments, and onViewCreated reads them back. onResume then asks the presenter to load the
 * clips, or shows the empty view if there are no parameters. Row clicks either start playback
 * through the presenter or toggle the selection. The bottom button sends the selection to
 * handleConfig, the presenter reports results through showAudioConfigs, and confirming the result
 * dialog finishes the activity with RESULT_OK.
 */
package com.hikvision.hikconnect.audioprocess.config

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelAudioParam
import com.hikvision.hikconnect.audioprocess.config.widget.AudioConfigResultDialog
import com.hikvision.hikconnect.audioprocess.config.widget.CustomAudioConfigResultModel
import com.hikvision.hikconnect.audioprocess.manage.CustomAudioManageActivity
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import kotlinx.android.synthetic.main.fragment_audio_config.*

/**
 * description：自定义音频配置界面
 */
class CustomAudioConfigFragment : BaseListFragment<PcmModel>(), CustomAudioConfigContract.View {

    // Stays null when the arguments hold no list; the empty view is then shown and the apply
    // button does nothing.
    private var audioParams: ArrayList<ChannelAudioParam>? = null
    // Falls back to an empty string when the argument is missing.
    private var deviceSerial = ""

    override fun getLayoutId() = R.layout.fragment_audio_config

    @SuppressLint("LongLogTag", "CheckResult")
    override fun createAdapter(): BaseRecycleViewAdapter<PcmModel> {
        return CustomAudioConfigAdapter({ onPlayClick(it) }, { onSelectClick(it) })
    }

    override fun createPresenter(): BasePresenter = CustomAudioConfigPresenter(this)

    override fun initViews() {
        refreshLayout = rv_audio_config
        loadingLayout = ll_loading_content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only pulling down from the top of the list is enabled.
        refreshLayout?.mode = IPullToRefresh.Mode.PULL_FROM_START

        val titleBar = title_bar
        titleBar.setTitle(R.string.select_voice)
        titleBar.addRightButton(getString(R.string.management_voice)) { CustomAudioManageActivity.launch(requireContext()) }
        titleBar.addBackButton()

        val applyView = tv_audio_config_bottom
        applyView.setOnClickListener {
            // The selection is kept in each PcmModel's cached flag, and the first flagged item is
            // the one applied.
            val selectedItem = baseAdapter2.items.firstOrNull { it.cached }
            if (null == selectedItem) {
                showToast(R.string.select_voice_tips)
            } else {
                // A null parameter list makes the click a silent no-op even when a clip is
                // selected.
                audioParams?.also { audioParams ->
                    (presenter2 as CustomAudioConfigPresenter).handleConfig(selectedItem, audioParams, deviceSerial)
                }
            }
        }

        // These are read here, before onResume runs, so the check in onResume sees the values.
        audioParams = arguments?.getParcelableArrayList("EXTRA_AUDIO_PARAM")
        deviceSerial = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // For an empty or null list the presenter is never called and the empty view is shown
        // instead.
        audioParams?.takeIf { it.isNotEmpty() }?.also {
            loadData(true)
        }?:also {
            showEmptyView()
        }
    }

    override fun loadData(refresh: Boolean) {
        (presenter2 as CustomAudioConfigPresenter).refreshLocalPcmAudio()
        // Any clip that is playing is stopped each time the list reloads.
        if (RecordPlayer.isPlaying()) {
            RecordPlayer.stop { }
        }
    }

    private fun onPlayClick(position: Int) {
        (presenter2 as CustomAudioConfigPresenter).handleAudioPlay(position)
    }

    private fun onSelectClick(position: Int) {
        // For example, with A unselected and B selected, tapping A selects A and clears B. Tapping
        // A again clears everything, so tapping a selected row deselects it.
        baseAdapter2.items[position].run {
            cached = !cached
        }
        baseAdapter2.items.forEachIndexed { index, pcmModel ->
            if (index != position) pcmModel.cached = false
        }
        baseAdapter2.notifyDataSetChanged()
    }

    override fun onDetach() {
        super.onDetach()
        // Playback is stopped when the fragment leaves its activity.
        if (RecordPlayer.isPlaying()) {
            RecordPlayer.stop { }
        }
    }

    override fun showAudioConfigs(configs: ArrayList<CustomAudioConfigResultModel>) {
        // The results are loaded into the adapter before the dialog is shown.
        audioConfigResultDialog.resultAdapter.setItems(configs)
        // If there is no fragment manager, the dialog is not shown.
        fragmentManager?.let {
            audioConfigResultDialog.show(it, "audioConfigResultDialog")
        }
    }

    // Created on first use, then reused for every later result display.
    private val audioConfigResultDialog by lazy {
        AudioConfigResultDialog {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    companion object {

        /**
         * These argument keys must match the ones read in onViewCreated.
         */
        fun newInstance(deviceSerial: String, audioParam: ArrayList<ChannelAudioParam>?) =
                CustomAudioConfigFragment().apply {
                    arguments = Bundle().also { b ->
                        b.putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
                        b.putParcelableArrayList("EXTRA_AUDIO_PARAM", audioParam)
                    }
                }

    }

}
