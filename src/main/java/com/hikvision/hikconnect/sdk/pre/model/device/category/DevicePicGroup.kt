/*
 * Maps each device category to three drawable resource ids: a main icon, a second picture and a
 * detail image. Each entry passes its ids to the constructor, and the public properties keep them,
 * putting a default drawable in place of any id given as 0. Every entry shown passes the same
 * second and detail drawables, so only the first icon varies.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.category

import com.hikvision.hikconnect.sdk.R

enum class DevicePicGroup(
    icon1Id : Int,
    icon2Id:Int,
    iconDetailId:Int,
) {
    ALARM_HOST(
        R.drawable.ic_alarm_host,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    ALARM_BOX(
        R.drawable.device_alarm_box,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    VIS(
        R.drawable.device_visible_intercom_set,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    ENTRANCE_DOOR(
        R.drawable.entrace_door,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    DOORBELL(
        R.drawable.device_doorbell_set,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    W2S(
        R.drawable.device_w2s,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    IPC(
        R.drawable.device_ipc_dome,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    DVR(
        R.drawable.device_dvr,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),

    /**
     * Its icon is the same drawable that drawable1ResId falls back to.
     */
    OTHER(
        R.drawable.device_other,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),

    EVBEZA(
        R.drawable.home_evbeza,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    ),
    YS_LC1(
        R.drawable.device_lc1,
        R.drawable.results_pic_default,
        R.drawable.device_default_details
    )
    /**
     * The semicolon ends the entry list so that the properties below can follow.
     */
    ;

    /**
     * Android treats resource id 0 as "no resource", so a 0 here falls back to the generic device
     * icon.
     */
    val drawable1ResId= if(icon1Id==0) R.drawable.device_other else icon1Id;

    /**
     * Same fallback for the second picture.
     */
    val drawable2ResId= if(icon2Id==0) R.drawable.results_pic_default else icon2Id;

    /**
     * Same fallback for the detail image.
     */
    val detailDrawableResId= if(iconDetailId==0) R.drawable.device_default_details else iconDetailId;
}
