/*
 * Builds the pad home page's card grid. Device and favorite sections are built as cards, each card
 * holding the items of one block, and getDataSource flattens them into a single adapter list.
 * addMyDeviceSection gives some devices their own card and gathers grouped single-channel devices
 * into shared cards, flushing any pending group before a standalone card so the device order is
 * kept. getDataSource pads every card to whole rows of PadItemCardParamsCache.columnCount and
 * records the first-row positions of some cards in the cache's shared cardStateIndexes, which
 * addMyDeviceSection clears.
 */
package com.hikvision.hikconnect.cameralist.home.pad.page

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.cameralist.home.pad.adapter.model.PadBaseCardListInfo
import com.hikvision.hikconnect.cameralist.home.pad.adapter.model.PadBlankModel
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.elvoro.iVMS.manager.favorite.FavoriteManager

internal class PadHomeChannelListPresenter(view: PadHomeChannelListContract.View) : BaseChannelListPresenter(view), PadHomeChannelListContract.Presenter {

    companion object

    /**
     * Stays 0, so getMaxCameraCount returns 0; getDataSource reads its own local spanCount from
     * the cache instead.
     */
    private val spanCount = 0
    private val expanded = false
    /**
     * Stays false, so addMyDeviceSection skips filterDevicesWithCameras and shouldFilterDevices
     * returns false.
     */
    private val filterOnline = false

    private val showHeader: Boolean = true
    private val showMyDevice: Boolean
    private val showCollection: Boolean

    init {
        Platform.isDebugBuild()
        // Both flags are set true on every construction, whatever isDebugBuild returns.
        showMyDevice = true
        showCollection = true
    }

    override fun getMaxCameraCount(): Int {
        return spanCount
    }

    /**
     * Returns showHeader, fixed at true.
     */
    override fun isMyDeviceSectionEnabled(): Boolean {
        return showHeader
    }

    /**
     * Returns showMyDevice, which init sets to true.
     */
    override fun isFavoriteSectionEnabled(): Boolean {
        return showMyDevice
    }

    /**
     * Returns showCollection, also true from init.
     */
    override fun isBannerEnabled(): Boolean {
        return showCollection
    }

    override fun isRecentEnabled(): Boolean {
        return expanded
    }

    override fun shouldFilterDevices(): Boolean {
        return filterOnline
    }

    /**
     * Ignores the devices argument and reads the full list from CameraListUtils; only IDeviceInfo
     * entries become cards.
     */
    override fun addMyDeviceSection(list: MutableList<Any>, devices: List<IDeviceInfo>) {
        val resultList = mutableListOf<PadBaseCardListInfo>()

        var myDevices = CameraListUtils.getDeviceList()

        if (filterOnline) {
            myDevices = filterDevicesWithCameras(myDevices)
        }

        if (myDevices.isNotEmpty()) {
            val myDeviceListInfo = mutableListOf<Any>()
            // Without a context no header card is added, but the device cards below are still
            // built.
            if (baseView.getContext() != null) {
                myDeviceListInfo.add(LineDeviceInfo(baseView.getContext()!!.getString(R.string.my_device)))
                resultList.add(PadBaseCardListInfo(myDeviceListInfo))
            }
        }

        val itemList = mutableListOf<IDeviceInfo>()
        // cardStateIndexes lives in the shared cache and is filled later by getDataSource through
        // addCardIndexes; clearing it here drops indexes left from the previous build.
        PadItemCardParamsCache.getInstance().cardStateIndexes.clear()
        // Example: devices A and B (protocol version 1, type2 ≤ 1), then a VIS device C, then D
        // like A give the cards [A, B], [C], [D].
        for (item in myDevices) {

            if (item is IDeviceInfo) {
                val deviceInfo = item

                // 有session的设备
                if (deviceInfo.hasSession()) {

                    // With a session, only type2 equal to 1 joins the pending group; any other
                    // value gets its own card.
                    if (deviceInfo.getDeviceType2() != 1) {
                        flushDeviceGroup(resultList, itemList)
                        // 直接显示
                        resultList.add(PadBaseCardListInfo(deviceInfo))
                    } else {
                        itemList.add(item)
                    }
                } else if (deviceInfo.getDeviceModel() === DeviceModel.VIS
                        || DeviceModelGroup.ALARM_HOST.isBelong(deviceInfo.getDeviceModel())
                        || DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel()) // 门禁设备卡片独占一行
                        || DeviceModelGroup.HIK_DOORBELL.isBelong(deviceInfo.getDeviceModel()) // 可视门铃卡片独占一行
                        || deviceInfo.getDeviceModel() === DeviceModel.W2S) { // W2S卡片独占一行

                    // VIS(可视对讲) 等设备需要单独处理
                    flushDeviceGroup(resultList, itemList)
                    // 直接显示
                    resultList.add(PadBaseCardListInfo(deviceInfo))
                } else {
                    // 其他单通道设备加入到单通道设备集合中,最后进行归类处理
                    if (deviceInfo.getProtocolVersion() == 1 &&
                            deviceInfo.getDeviceType2() <= 1) {

                        itemList.add(item)
                    } else {
                        // 检测前面是否有单通道设备, 有则全部归类并加入到结果集, 再单独添加当前设备
                        flushDeviceGroup(resultList, itemList)
                        resultList.add(PadBaseCardListInfo(deviceInfo))
                    }
                }
            }
        }

        // Flushes devices still pending after the last standalone card, such as the trailing [D]
        // in the example above.
        flushDeviceGroup(resultList, itemList)

        // Nothing is appended to list until every card is built.
        list.addAll(resultList)
    }

    override fun addFavoriteSection(list: MutableList<Any>, devices: List<IDeviceInfo>) {
        val resultList = mutableListOf<PadBaseCardListInfo>()

        val favoriteList = FavoriteManager.getInstance().favorites
        // Adds nothing when there are no favorites or no context, so the header never appears
        // without its items.
        if (favoriteList.isNotEmpty() && baseView.getContext() != null) {
            val collectionDeviceListInfo = mutableListOf<Any>()
            collectionDeviceListInfo.add(LineDeviceInfo(baseView.getContext()!!.getString(R.string.decice_manage_collection)))
            resultList.add(PadBaseCardListInfo(collectionDeviceListInfo))

            // All favorites go into one card, forming a single block under the header.
            @Suppress("UNCHECKED_CAST")
            resultList.add(PadBaseCardListInfo(favoriteList as MutableList<Any>))
            list.addAll(resultList)
        }
    }

    /**
     * 单通道设备归类
     */
    private fun flushDeviceGroup(resultList: MutableList<PadBaseCardListInfo>,
                                 list: MutableList<IDeviceInfo>) {
        // Copies the pending devices into a new ArrayList before clearing, so the emitted card
        // keeps them; an empty pending list adds no card.
        if (list.size > 0) {
            @Suppress("UNCHECKED_CAST")
            resultList.add(PadBaseCardListInfo(ArrayList<Any>(list)))
            list.clear()
        }
    }

    /**
     * Appends addCount PadBlankModel placeholders; a count of zero adds nothing.
     */
    private fun addBlankCards(deviceList: MutableList<Any>, addCount: Int) {
        for (i in 0 until addCount) {
            deviceList.add(PadBlankModel())
        }
    }

    /**
     * Marks spanCount consecutive flat-list positions starting at cardIndex, which are the cells
     * of a card's first row.
     */
    private fun addCardIndexes(spanCount: Int, cardIndex: Int) {
        val cardStateIndexes = PadItemCardParamsCache.getInstance().cardStateIndexes
        for (i in 0 until spanCount) {
            cardStateIndexes.add(i + cardIndex)
        }
    }

    override fun getDataSource(): List<Any> {
        val orderedObjectList = buildListItems()
        val deviceObjectList = mutableListOf<Any>()

        // This local column count hides the field of the same name; it must be positive, since a
        // non-empty card would otherwise reach % 0 and throw ArithmeticException.
        val spanCount = PadItemCardParamsCache.getInstance().columnCount

        var previousCard: PadBaseCardListInfo? = null
        // Entries from buildListItems that are not cards are skipped.
        for (item in orderedObjectList) {
            if (item is PadBaseCardListInfo) {
                val card = item

                // 用空白卡片补齐最后一行
                val addCount = if (card.items.size > spanCount) (spanCount - card.items.size % spanCount) % spanCount else spanCount - card.items.size
                // With 4 columns, 6 items get 2 blanks, 8 get 0, 3 get 1 and an empty card gets a
                // full row of 4; a header card holding one LineDeviceInfo gets 3.
                addBlankCards(card.items, addCount)

                // Indexes are recorded only when neither this card nor the previous one starts
                // with a LineDeviceInfo, so headers and the first card under a header stay
                // unmarked. With 4 columns: header at 0–3, card A at 4–7 unmarked, card B marked
                // 8–11.
                if ((card.items.size <= 0 || card.items[0] !is LineDeviceInfo)
                        && (previousCard == null || previousCard!!.items.size <= 0 || previousCard!!.items[0] !is LineDeviceInfo)) {
                    addCardIndexes(spanCount, deviceObjectList.size)
                }

                deviceObjectList.addAll(card.items)
                // The padded card becomes the comparison point for the next card.
                previousCard = card
            }
        }
        return deviceObjectList
    }

}
