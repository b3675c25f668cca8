/*
 * Declares a singleton object with no members or behaviour.
 */
package com.hikvision.hikconnect.sdk.operation.biz

object SaasOperationConst {

}
