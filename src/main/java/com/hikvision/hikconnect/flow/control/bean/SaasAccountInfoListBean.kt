/*
 * Serializable holder for a nullable list of account credential entries.
 */
package com.hikvision.hikconnect.flow.control.bean

import java.io.Serializable

class SaasAccountInfoListBean :Serializable {
    var list:List<AccountInfo>?=null
}
