/*
 * Checkable row for a possibly null function, whose name is also the inherited display name.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum

class KeyforbFunctionInfo (val name: String, val function: KeyforFunctionEnum?, checked: Boolean = false) :
        CheckInfo(name, checked)
