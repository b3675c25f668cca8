/*
 * Local-device intercom that adds nothing to IntercomController, so only the base dialog, audio
 * and callback steps run.
 */
package com.hikvision.hikconnect.playui.base.component.intercom.controller

import com.hikvision.hikconnect.playui.base.controller.IPlayController

class IntercomLocalController(
    playController: IPlayController
): IntercomController(
    playController
) {
}
