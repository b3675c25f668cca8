/*
 * Turns the base presenter's item list into the flat list of card models for the home card page,
 * and fixes the section switches the base presenter asks for. getDataSource walks buildListItems
 * and gives each device one header card, chosen by model checks run in a fixed order. Devices with
 * several channels also get channel rows and a trailing "more" item from addChannelsAndMore.
 * expandStates remembers, per device serial, whether a device with more than eight channels is cut
 * down to eight, and it lasts as long as the presenter.
 */
package com.hikvision.hikconnect.cameralist.home.card.page

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmBoxModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmHostModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAxiomModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardCloudHostModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDeviceDividerModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDoorbellInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardFourChannelInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiMoreInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEvbezaInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardTwoChannelInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardVisInfo
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.elvoro.iVMS.manager.favorite.FavoriteManager

class HomeCardChannelListPresenter(private val homeView: HomeCardChannelListContract.View) : BaseChannelListPresenter(homeView), HomeCardChannelListContract.Presenter {

    init {
        Platform.isDebugBuild()
    }

    /**
     * These fixed values are returned as they are by the getters below. showMore backs
     * isMyDeviceSectionEnabled and showDivider backs isBannerEnabled. Inside addChannelsAndMore a
     * local variable named showMore hides this field.
     */
    private val maxCameraCount = 4
    private val showMore = true
    private val showCollection = true
    private val showDivider = true
    private val isRecentEnabled = true
    /**
     * Keyed by device serial: true keeps only the first eight channels and false keeps them all.
     * It is internal, so other code in the module can change an entry before the next
     * getDataSource.
     */
    internal val expandStates = HashMap<String, Boolean>()

    override fun getMaxCameraCount(): Int {
        return maxCameraCount
    }

    override fun isMyDeviceSectionEnabled(): Boolean {
        return showMore
    }

    override fun isFavoriteSectionEnabled(): Boolean {
        return showCollection
    }

    override fun isBannerEnabled(): Boolean {
        return showDivider
    }

    override fun isRecentEnabled(): Boolean {
        return isRecentEnabled
    }

    override fun shouldFilterDevices(): Boolean {
        return false
    }

    public override fun addPhoneLine(datas: MutableList<Any>, title: String) {
        datas.add(HomePhoneLineInfo(title))
    }

    /**
     * Adds the header and one item holding all favorites only when CameraListUtils returns
     * cameras, at least one favorite exists and the view has a context for the title string;
     * otherwise nothing is added.
     */
    public override fun addFavoriteSection(datas: MutableList<Any>, listFromCloud: List<IDeviceInfo>) {
        val collect = FavoriteManager.getInstance()
        val collectList = collect.getFavorites()
        val cameraCollectList = CameraListUtils.getCameraList()
        if (!cameraCollectList.isEmpty() && collectList.size > 0 && baseView.getContext() != null) {
            val title = baseView.getContext()!!.getString(R.string.decice_manage_collection)
            addPhoneLine(datas, title)
            datas.add(HomePhoneCollectionInfo(collectList))
        }
    }

    /**
     * Items that are not devices are copied through unchanged. Each device gets the card of the
     * first model check it matches, and most branches end it with a divider.
     */
    public override fun getDataSource(): List<Any> {
        val datas = ArrayList<Any>()
        for (`object` in buildListItems()) {
            if (`object` is IDeviceInfo) {
                val deviceInfo = `object`
                if (DeviceModel.ALARM_HOST === deviceInfo.deviceModel) {
                    datas.add(CardAlarmHostModel(deviceInfo))
                    addChannelsAndMore(datas, deviceInfo)
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                if (DeviceModel.ALARM_BOX === deviceInfo.deviceModel) {
                    datas.add(CardAlarmBoxModel(deviceInfo))
                    addChannelsAndMore(datas, deviceInfo)
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                if (DeviceModelGroup.AXIOM.isBelong(deviceInfo.deviceModel)) {
                    datas.add(CardAxiomModel(deviceInfo))
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                // Without channels, a divider closes the entrance card here. With channels, a
                // later check may add a second card, and if none matches, only the divider at the
                // end of the loop follows.
                if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.deviceModel)) {
                    datas.add(CardEntranceModel(deviceInfo))
                    if (deviceInfo.cameraList == null || deviceInfo.cameraList.size == 0) {
                        datas.add(CardDeviceDividerModel())
                        continue
                    }
                    // with channels the device goes on through the checks below
                }
                if (DeviceModel.VIS === deviceInfo.deviceModel) {
                    datas.add(CardVisInfo(deviceInfo))
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                if (DeviceModelGroup.DOORBELL.isBelong(deviceInfo.deviceModel)) {
                    datas.add(CardDoorbellInfo(deviceInfo))
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                if (DeviceModel.EVBEZA === deviceInfo.deviceModel) {
                    datas.add(CardEvbezaInfo(deviceInfo))
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                if (DeviceModelGroup.IPC.isBelong(deviceInfo.deviceModel) || DeviceModel.YS_LC1 === deviceInfo.deviceModel) {
                    datas.add(CardIPCInfo(deviceInfo))
                    datas.add(CardDeviceDividerModel())
                    continue
                }
                // Cloud hosts get channel rows and the more item, but no divider after them.
                if (DeviceModel.CLOUD_HOST === deviceInfo.deviceModel) {
                    datas.add(CardCloudHostModel(deviceInfo))
                    addChannelsAndMore(datas, deviceInfo)
                    continue
                }
                // A device that matched none of the checks above skips this block and gets only
                // the divider below.
                if (DeviceModel.DVR === deviceInfo.deviceModel || DeviceModel.NVR === deviceInfo.deviceModel
                        || DeviceModel.ACUSENCE === deviceInfo.deviceModel) {

                    datas.add(CardMultiDeviceInfo(deviceInfo))
                    addChannelsAndMore(datas, deviceInfo)
                }
                datas.add(CardDeviceDividerModel())
            } else {
                datas.add(`object`)
            }
        }
        return datas
    }

    /**
     * Only the channel count is passed to the row helpers, which read info.cameraList by index, so
     * they always take its first entries. showMore stays null for eight or fewer channels.
     * Example: with 10 channels and expand true, 8 are kept, giving two rows of four. With expand
     * false, all 10 are kept, giving rows of 4, 4 and 2.
     */
    private fun addChannelsAndMore(datas: ArrayList<Any>, info: IDeviceInfo) {
        var showMore: Boolean? = null
        val cameraList = info.cameraList
        val channels = ArrayList<ICameraInfo>()
        // 更多。
        if (cameraList.size > 8) {
            var expand: Boolean? = expandStates[info.deviceSerial]

            // A serial seen for the first time starts cut down to eight, and this default is
            // stored so later builds reuse it.
            if (expand == null) {
                expand = true
                expandStates[info.deviceSerial] = expand
            }

            if (expand!!) {
                for ((count, cameraInfo) in cameraList.withIndex()) {
                    if (count < 8) {
                        channels.add(cameraInfo)
                    } else {
                        break
                    }
                }
            } else {
                channels.addAll(cameraList)
            }

            showMore = expand
        } else {
            // Dropping the entry means that if the device later has more than eight channels
            // again, it starts over at true.
            expandStates.remove(info.deviceSerial)
            channels.addAll(cameraList)
        }
        if (Constant.FLAG_ENABLED) {
            addFourChannelRows(info, datas, channels.size)
        } else {
            addTwoChannelRows(info, datas, channels.size)
        }
        datas.add(CardMultiMoreInfo(info, showMore))
    }

    companion object {

        /**
         * Pairs the first deviceCountLess cameras into rows, and an odd last camera gets a row of
         * its own. Example: 5 gives rows (0,1), (2,3) and (4), while 0 adds nothing. Each even
         * index starts a new pair, so channels is set before any odd index appends to it.
         */
        private fun addTwoChannelRows(info: IDeviceInfo, datas: ArrayList<Any>, deviceCountLess: Int) {
            val cameraList = info.cameraList
            var channels: MutableList<ICameraInfo>? = null
            for (i in 0 until deviceCountLess) {
                if (i % 2 == 0) {
                    channels = ArrayList()
                    channels.add(cameraList[i])
                } else {
                    channels!!.add(cameraList[i])
                }

                if ((i + 1) % 2 == 0 || i == deviceCountLess - 1) {
                    if (channels!!.size == 1) {
                        datas.add(CardTwoChannelInfo(channels[0], info))
                    } else if (channels.size == 2) {
                        datas.add(CardTwoChannelInfo(channels[0], channels[1], info))
                    }
                }
            }
        }

        /**
         * A row is flushed whenever index 4, 8 and so on starts a new group, and the leftover is
         * flushed after the loop. The check i != 0 stops an empty first row. Example: 6 gives
         * [0..3] and [4,5].
         */
        private fun addFourChannelRows(info: IDeviceInfo, datas: ArrayList<Any>, deviceCountLess: Int) {
            val cameraList = info.cameraList

            var channels: MutableList<ICameraInfo> = ArrayList()
            // 4 counts.
            for (i in 0 until deviceCountLess) {
                if (i % 4 == 0 && i != 0) {
                    datas.add(CardFourChannelInfo(channels, info))
                    channels = ArrayList()
                }
                channels.add(cameraList[i])
            }
            if (channels.size > 0) {
                datas.add(CardFourChannelInfo(channels, info))
            }
        }
    }
}
