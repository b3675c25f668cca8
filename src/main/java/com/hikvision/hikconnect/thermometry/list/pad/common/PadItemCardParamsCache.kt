/*
 * Private grid defaults for pad cards: four columns, item height, width, spacing and card ids.
 */
package com.hikvision.hikconnect.thermometry.list.pad.common

class PadItemCardParamsCache {
    private var columnCount = 4
    private var itemHeight = 20
    private var itemWidth = 24
    private var itemSpacing = 24
    private var cardIds:MutableList<Int> = mutableListOf()
    companion object{

    }
}
