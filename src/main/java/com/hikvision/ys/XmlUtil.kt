package com.hikvision.ys

import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.ys.libs.utils.XmlUtilDelegate

@Suppress("unused")
object XmlUtil: XmlUtilDelegate {

    /**
     * Declared so Java callers must handle failures from XmlUtils.toXml.
     */
    @Throws(Exception::class)
    override fun toXml(model: Any): String {
        return XmlUtils.toXml(model)
    }

    override fun getXmlValue(tag: String, xmlContent: String): String? {
        return XmlUtils.getXmlValue(tag, xmlContent)
    }

    override fun getXmlValueByPath(path: String, to: String, xml: String): String? {
        return XmlUtils.getXmlValueByPath(path, to, xml)
    }
}
