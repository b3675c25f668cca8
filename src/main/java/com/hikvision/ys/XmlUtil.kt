/*
 * Forwards the library's XML delegate calls to the SDK XmlUtils.
 */
package com.hikvision.ys

import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.ys.libs.utils.XmlUtilDelegate

@Suppress("unused")
object XmlUtil: XmlUtilDelegate {

    @Throws(Exception::class)
    override fun toXml(model: Any): String {
        return XmlUtils.toXml(model)
    }

    override fun getXmlValue(xml: String, tag: String): String? {
        return XmlUtils.getTagValue(xml, tag)
    }

    /**
     * Looks up path first, then looks up the tag to inside the text returned for path.
     */
    override fun getXmlValueByPath(xml: String, path: String, to: String): String? {
        return XmlUtils.getTagValue(XmlUtils.getTagValue(xml, path), to)
    }
}
