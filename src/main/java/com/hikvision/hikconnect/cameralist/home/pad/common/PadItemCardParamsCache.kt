package com.hikvision.hikconnect.cameralist.home.pad.common

/**
 * description: 卡片尺寸参数缓存，按固定 4 列计算
 */
class PadItemCardParamsCache {

    /** 卡片宽度 */
    var cardWidth: Int = 0

    /** 卡片高度 */
    var cardHeight: Int = 0

    /** 列数，固定 4 列 */
    var columnCount: Int = 4

    /** 卡片间距 */
    private val cardSpacing = 20

    /** 右侧边距 */
    var rightPadding = 24

    /** 左侧边距 */
    var leftPadding = 24

    /** 尺寸列表 */
    var cardSizes = mutableListOf<Int>()

    /** Positions of the first row of each card that follows another card; they get a wider top gap. */
    val cardStateIndexes = mutableListOf<Int>()

    /**
     * Sizes four cards for the given width; the height is three quarters of the card width.
     */
    fun updateCardSize(windowWidth: Int) {
        val totalWidth = windowWidth
        columnCount = 4
        // Four spacings are subtracted. Width 1920: (1920-24-24-80)/4 = 448, height 448*3/4 = 336;
        // integer division drops remainders.
        cardWidth = (totalWidth - leftPadding - rightPadding - cardSpacing * 4) / 4
        cardHeight = cardWidth * 3 / 4
    }

    companion object {

        @Volatile
        private var INSTANCE: PadItemCardParamsCache? = null

        @JvmStatic
        fun getInstance(): PadItemCardParamsCache {
            if (INSTANCE == null) {
                // Checked again under the lock so only one instance is created.
                synchronized(PadItemCardParamsCache::class) {
                    if (INSTANCE == null) {
                        INSTANCE = PadItemCardParamsCache()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
