/*
 * Cloud plan kinds; NULL means no plan, not a null reference.
 */
package com.hikvision.hikconnect.sdk.cloud

enum class CloudPlanType {
    /**
     * 周套餐
     */
    WEEK,

    /**
     * 月套餐
     */
    MONTH,

    /**
     * 不存在套餐
     */
    NULL
}
