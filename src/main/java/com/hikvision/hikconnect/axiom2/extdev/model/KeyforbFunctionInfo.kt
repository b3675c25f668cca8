/*
 * A check option that pairs its name, which is also passed to CheckInfo as displayName, with an
 * optional function.
 */
package com.hikvision.hikconnect.axiom2.extdev.model

import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum

class KeyforbFunctionInfo(val name: String,val function: KeyforFunctionEnum?, checked: Boolean = false) : CheckInfo(name, checked)
