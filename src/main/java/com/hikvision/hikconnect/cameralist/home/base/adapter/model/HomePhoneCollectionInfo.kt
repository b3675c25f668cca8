/*
 * Wraps the favorites list for a collection row and keeps the reference as passed.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.model

import com.elvoro.iVMS.entity.Favorite
import java.util.ArrayList

class HomePhoneCollectionInfo(val favorites: ArrayList<Favorite>)
