/*
 * Ends the subsystem choice for a device. In some add modes it returns the chosen subsystem to the
 * caller first; otherwise it just closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo

class RelateDevicePresenter(view: RelateSubsysContract.View, private val context: Context) : RelateSubsysPresenter(view){

    private val deviceView: RelateSubsysContract.View = view

    override fun relate(selectedSub: Int, item: RelateDeviceInfo?) {
        // A result is set when addType is 4, or when addType is 3 and the choice differs from the
        // inherited selectedSub, since && binds before ||.
        if (addType == 3 && this.selectedSub != selectedSub || addType == 4){
            val intent = Intent()
            intent.putExtra("select_sub_key", selectedSub)
            (context as Activity).setResult(Activity.RESULT_OK, intent)
        }

        (context as Activity).finish()
    }
}
