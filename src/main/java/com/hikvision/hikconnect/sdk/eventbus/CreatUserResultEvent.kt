/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.hikvision.hikconnect.sdk.eventbus

class CreatUserResultEvent
