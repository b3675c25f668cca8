/*
 * Split-screen layouts; windowCount always equals row times column, e.g. TWELVE is four rows of
 * three; DYNAMIC declares one by one.
 */
package com.hikvision.hikconnect.liveplay.base.page

/**
 * 分屏模式：行数、列数、每页窗口数，以及竖屏时单元格的高宽比(16:9画面为0.5625)；DYNAMIC 窗口数随画面数变化
 */
enum class WindowMode(val row: Int, val column: Int, val windowCount: Int, val ratio: Float) {
    ONE(1, 1, 1, 9f / 16f),
    FOUR(2, 2, 4, 9f / 16f),
    NINE(3, 3, 9, 9f / 16f),
    TWELVE(4, 3, 12, 9f / 16f),
    SIXTEEN(4, 4, 16, 9f / 16f),
    DYNAMIC(1, 1, 1, 9f / 16f)
}
