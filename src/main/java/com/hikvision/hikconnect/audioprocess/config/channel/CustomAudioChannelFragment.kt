/*
 * Lists a device's channels so the user can tick those to configure with custom audio. It then
 * opens CustomAudioConfigActivity with one ChannelAudioParam for each ticked channel. The serial
 * comes from the arguments set by newInstance. onViewCreated reads it, asks the presenter for the
 * device's API ability, and then loads channels through loadData. Selection lives in each item's
 * isSupported flag, which the adapter callback toggles. A RESULT_OK for request 1001, relayed by
 * the host activity, closes the screen.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.config.CustomAudioConfigActivity
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelAudioParam
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelCameraInfoModel
import com.hikvision.hikconnect.library.view.LoadingContentLayout
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.widget.TitleBar

class CustomAudioChannelFragment : BaseListFragment<ChannelCameraInfoModel>(), CustomAudioChannelContract.View {

    /**
     * Stays empty until onViewCreated copies it from the arguments, which happens just before the
     * first presenter calls.
     */
    private var deviceSerial: String = ""

    companion object {
        fun newInstance(deviceSerial: String): CustomAudioChannelFragment {
            val fragment = CustomAudioChannelFragment()
            val args = Bundle()
            args.putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_audio_channel

    @SuppressLint("LongLogTag", "CheckResult")
    override fun createAdapter(): BaseRecycleViewAdapter<ChannelCameraInfoModel> {
        return CustomAudioChannelAdapter {
            // Flips the flag in place and redraws only that row, so its checkbox shows the new
            // state at once.
            val isSelect = baseAdapter2.items[it].isSupported
            baseAdapter2.items[it].isSupported = !isSelect
            baseAdapter2.notifyItemChanged(it)
        }
    }

    override fun createPresenter() = CustomAudioChannelPresenter(this)

    override fun initViews() {
        refreshLayout = getCachedView(R.id.rv_audio_channel) as PullToRefreshRecyclerView?
        loadingLayout = getCachedView(R.id.ll_loading_content) as LoadingContentLayout?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 添加下拉刷新
        refreshLayout?.setMode(IPullToRefresh.Mode.PULL_FROM_START)
        val titleBar = getCachedView(R.id.title_bar) as TitleBar?
        titleBar!!.setTitle(R.string.custom_voice_select_channel)
        titleBar.addBackButton()

        (getCachedView(R.id.tv_audio_channel_bottom) as TextView?)?.setOnClickListener {
            // Ticked channels are gathered in list order. That order becomes the order of the
            // params passed on.
            val selectedList: MutableList<ChannelCameraInfoModel> = mutableListOf()
            baseAdapter2.items.forEach {
                if (it.isSupported) {
                    selectedList.add(it)
                }
            }
            // With nothing ticked, a toast is shown and no activity is started.
            if (selectedList.isNullOrEmpty()) {
                showToast(R.string.select_channel_tips)
                return@setOnClickListener
            }
            val channelAudioList = arrayListOf<ChannelAudioParam>()
            selectedList.forEach {
                val channelAudioParam = ChannelAudioParam()
                // If cameraInfo or channelNo is null, toString on the nullable value gives the
                // text "null".
                channelAudioParam.paramId = it.cameraInfo?.channelNo.toString()
                channelAudioParam.paramName = it.cameraInfo?.cameraDescription ?: ""
                // Only the first audioType entry is used as the codec. A null audioTypeInfo leaves
                // each of these fields as an empty string.
                channelAudioParam.codec = it.audioTypeInfo?.audioType?.get(0) ?: ""
                channelAudioParam.bitrate = it.audioTypeInfo?.bitRate ?: ""
                channelAudioParam.sampleRate = it.audioTypeInfo?.samplingRate ?: ""
                channelAudioParam.channelNo = it.audioTypeInfo?.samplingBits ?: ""
                channelAudioParam.encryptKey = it.audioTypeInfo?.AudioChannelNum ?: ""
                channelAudioParam.sampleRateHz = it.audioTypeInfo?.AudioFileMaxCapacity ?: ""
                // Every param gets the same enabled value, read from the presenter when the button
                // is tapped.
                channelAudioParam.enabled = (presenter2 as CustomAudioChannelPresenter).supportHttpsAudioUrl
                channelAudioList.add(channelAudioParam)
            }
            CustomAudioConfigActivity.start(deviceSerial, requireActivity(), channelAudioList)
        }
        // Read here, after the click listener is set but before the presenter calls below, because
        // both calls need the serial.
        deviceSerial = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL") ?: ""
        (presenter2 as CustomAudioChannelPresenter).getDeviceIsApiAbility(deviceSerial)
        loadData(true)
    }

    /**
     * The refresh flag is ignored: each call, including a pull-to-refresh, reloads the whole
     * channel list for the stored serial.
     */
    override fun loadData(refresh: Boolean) {
        (presenter2 as CustomAudioChannelPresenter).loadChannels(deviceSerial)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 with RESULT_OK finishes the host activity. Any other result
        // leaves the list open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

}
