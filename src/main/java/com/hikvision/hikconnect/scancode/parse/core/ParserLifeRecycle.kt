package com.hikvision.hikconnect.scancode.parse.core

/**
 * Marker interface with no members, implemented by QRCodeParser.
 */
interface ParserLifeRecycle
