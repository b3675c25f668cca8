/*
 * Router-registered service that opens the person thermometry list screen.
 */
package com.hikvision.hikconnect.thermometry.arouter

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.arouter.ThermometryArouterService
import com.hikvision.hikconnect.thermometry.list.PersonThermometryActivity

@Route(path = "/thermometry/service")
class PersonThermometryArouterServiceImpl : ThermometryArouterService {

    override fun init(context: Context?) {

    }

    /**
     * Starts the screen with an explicit intent and no extras; no new-task flag is added, so the
     * context should be an Activity.
     */
    override fun openThermometry(context: Context) {
        val intent = Intent(context, PersonThermometryActivity::class.java)
        context.startActivity(intent)
    }
}
