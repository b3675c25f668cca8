package com.hikvision.hikconnect.cameralist.home.base.adapter.model

/**
 * Promotional banner row of the home list: its text, the button label, its image and the page
 * opened on tap.
 */
class BannerInfo(val infoText: String, val buttonText: String, val imgUrl: String, val jumpUrl: String)
