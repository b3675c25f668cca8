/*
 * Carries one nullable Image, exposed to Java as a plain field through @JvmField.
 */
package com.hikvision.hikconnect.events

import com.hikvision.hikconnect.sdk.filesmgt.Image

class DeleteImageInPreviewEvent(@JvmField val image: Image?) {

}
