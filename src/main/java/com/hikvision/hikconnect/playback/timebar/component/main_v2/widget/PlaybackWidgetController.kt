/*
 * An empty marker interface that gives implementers no members to provide.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

interface PlaybackWidgetController {

}
