package com.hikvision.hikconnect.cameralist.home.base.adapter.model

/**
 * Marker row for the recently viewed channels entry of the home list.
 */
class HomePhoneRecentInfo
