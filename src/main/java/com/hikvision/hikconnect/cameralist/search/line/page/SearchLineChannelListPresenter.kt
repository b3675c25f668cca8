/*
 * Builds the row list for the search results page from two public lists, favorites and
 * searchDevices, which callers fill before calling getDataSource. Each section and feature
 * override returns one private flag, and every flag starts false. normalizeKeyword, with charToHex
 * as its helper, lowercases a keyword and replaces each character listed in its code tables with a
 * single plain letter, leaving every other character as it is.
 */
package com.hikvision.hikconnect.cameralist.search.line.page

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.cameralist.search.line.model.SearchDeviceInfo
import com.elvoro.iVMS.entity.Favorite

/**
 * 关于搜索获取的通道列表页面的处理类，只处理数据相关的逻辑
 */
class SearchLineChannelListPresenter(val view: SearchLineChannelListContract.View) :
        BaseChannelListPresenter(view),
        SearchLineChannelListContract.Presenter {

    /**
     * Each flag is returned by exactly one override below: isMyDeviceLoaded by
     * isMyDeviceSectionEnabled, isDcLoaded by isFavoriteSectionEnabled, isSearchFinished by
     * isBannerEnabled, isMyDeviceExpanded by isRecentEnabled and isDcExpanded by
     * shouldFilterDevices.
     */
    private var isMyDeviceLoaded = false
    private var isDcLoaded = false
    private var isSearchFinished = false
    private var isMyDeviceExpanded = false
    private var isDcExpanded = false

    /**
     * 是否显示“我的设备”
     */
    override fun isMyDeviceSectionEnabled(): Boolean {
        return isMyDeviceLoaded
    }

    /**
     * 是否显示常用
     */
    override fun isFavoriteSectionEnabled(): Boolean {
        return isDcLoaded
    }

    /**
     * 是否显示banner
     */
    override fun isBannerEnabled(): Boolean {
        return isSearchFinished
    }

    override fun isRecentEnabled(): Boolean {
        return isMyDeviceExpanded
    }

    override fun shouldFilterDevices(): Boolean {
        return isDcExpanded
    }

    override fun getMaxCameraCount(): Int {
        return 0
    }

    /**
     * Entries come in this order: the favorites title and all favorites, then the my-device title,
     * then each device followed by its channels. For example, one favorite plus one device with
     * protocolVersion 2 and two cameras gives the favorite, the device and two ChannelDeviceInfo
     * entries, with addPhoneLine called before the favorite and again before the device.
     */
    override fun getDataSource(): List<Any> {
        val devices = ArrayList<Any>()

        //添加本地常用信息
        if (favorites.isNotEmpty()) {
            // getContext() must be non-null whenever either list has content, because the !!
            // throws otherwise.
            val title = view.getContext()!!.getString(R.string.decice_manage_collection)
            addPhoneLine(devices, title)
            devices.addAll(favorites)
        }

        //添加我的设备信息
        if (searchDevices.isNotEmpty()){
            val title = view.getContext()!!.getString(R.string.my_device)
            addPhoneLine(devices, title)
        }

        //添加我的设备数据
        for (searchDeviceInfo in searchDevices) {
            devices.add(searchDeviceInfo.deviceInfo)
            // Channels are listed only when the device has cameras and protocolVersion is above 1,
            // so a device with protocolVersion 1 or lower appears as a single device entry.
            if(searchDeviceInfo.cameraList.isNotEmpty() && searchDeviceInfo.deviceInfo.protocolVersion > 1){
                for(cameraInfo in searchDeviceInfo.cameraList){
                    var gatewayDevice = ChannelDeviceInfo(searchDeviceInfo.deviceInfo,cameraInfo)
                    devices.add(gatewayDevice)
                }
            }
        }
        return devices
    }

    /**
     * 搜索设备信息的集合
     */
    val searchDevices : ArrayList<SearchDeviceInfo> =  ArrayList()

    val favorites: ArrayList<Favorite> = ArrayList()


    /**
     * The output has one character for each character of the lowercased keyword. For example,
     * "Cam-1" becomes "cam-1": '-' has code "002D", which appears in no table, so it is kept.
     */
    fun normalizeKeyword(keyword: String) : String{
        //把关键字转成小写
        val localKeyWord = keyword.toLowerCase()
        //关键字总长度
        val strLength: Int = localKeyWord.length

        val formatFilterSb: StringBuilder = StringBuilder()

        val vowel = arrayOf("0103", "00E2", "00E0", "1EB1", "1EA7", "00E1", "1EAF", "1EA5", "1EA3", "1EB3", "1EA9", "00E3", "1EB5", "1EAB", "1EA1", "1EB7", "1EAD"
        , "0102", "00C2", "00C0", "1EB0", "1EA6", "00C1", "1EAE", "1EA4", "1EA2", "1EB2", "1EA8", "00C3", "1EB4", "1EAA", "1EA0", "1EB6", "1EAC")
        val vowelE: Array<String> =
            arrayOf("00EA", "00E8", "1EC1", "00E9", "1EBF", "1EBB", "1EC3", "1EBD", "1EC5", "1EB9", "1EC7"
                   , "00CA", "00C8", "1EC0", "00C9", "1EBE", "1EBA", "1EC2", "1EBC", "1EC4", "1EB8", "1EC6")
        val vowelO: Array<String> =
            arrayOf(
                "00F4", "01A1", "00F2", "1ED3", "1EDD", "00F3", "1ED1", "1EDB", "1ECF", "1ED5", "1EDF"
            , "00F5", "1ED7", "1EE1", "1ECD", "1ED9", "1EE3"
            , "00D4", "01A0", "00D2", "1ED2", "1EDC", "00D3", "1ED0", "1EDA", "1ECE", "1ED4", "1EDE"
            , "00D5", "1ED6", "1EE0", "1ECC", "1ED8", "1EE2"
            )
        val vowelU: Array<String> =
            arrayOf("00F9", "1EEB", "00FA", "1EE9", "1EE7", "1EED", "0169", "1EEF", "1EE5", "1EF1"
            , "00D9", "1EEA", "00DA", "1EE8", "1EE6", "1EEC", "0168", "1EEE", "1EE4" ,"1EF0", "01B0", "01AF")
        val vowelY : Array<String> =
            arrayOf("1EF3", "00FD", "1EF7", "1EF9", "1EF5", "1EF2", "00DD", "1EF6", "1EF8", "1EF4")
        val vowelD : Array<String> = arrayOf("0111", "0110")


        for (i in 0 until(strLength)) {
            val char = localKeyWord[i]
            if (char in '0'..'9' || char in 'a'..'z' || char in 'A'..'Z') {
                //如果在0-9，a-z，A-Z
                formatFilterSb.append(char)
            }else {
                //换成16进制字符串
                val charHex = charToHex(char).toUpperCase()
                if (vowel.contains(charHex)){
                    formatFilterSb.append("a")
                } else if (vowelE.contains(charHex)){
                    formatFilterSb.append("e")
                } else if (vowelO.contains(charHex)){
                    formatFilterSb.append("o")
                } else if (vowelU.contains(charHex)){
                    formatFilterSb.append("u")
                } else if (vowelY.contains(charHex)){
                    formatFilterSb.append("y")
                } else if (vowelD.contains(charHex)) {
                    formatFilterSb.append("d")
                } else {
                    formatFilterSb.append(char)
                }
            }

        }
        return formatFilterSb.toString()
    }

    /**
     * Returns the 16-bit char code as four lowercase hex digits, high byte first, with each byte
     * padded to two digits. Example: '-' (0x2D) gives a high byte of "0", padded to "00", and a
     * low byte of "2d", so the result is "002d".
     */
    private fun charToHex(char: Char) : String {
        val strBuffer = StringBuilder()
        var byteHex = Integer.toHexString(char.code ushr 8)
        if (byteHex.length == 1) {
            strBuffer.append("0")
        }
        strBuffer.append(byteHex)
        byteHex = Integer.toHexString(char.code and 0xff)
        if (byteHex.length == 1) {
            strBuffer.append("0")
        }
        strBuffer.append(byteHex)
        return strBuffer.toString()
    }
}
