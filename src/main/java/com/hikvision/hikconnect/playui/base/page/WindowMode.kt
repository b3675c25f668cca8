/*
 * Window grids: ONE shows one window, FOUR two rows of two.
 */
package com.hikvision.hikconnect.playui.base.page

/**
 * 分屏模式：行数、列数和每页窗口数
 */
enum class WindowMode(val row: Int, val column: Int, val windowCount: Int) {
    ONE(1, 1, 1),
    FOUR(2, 2, 4)
}
