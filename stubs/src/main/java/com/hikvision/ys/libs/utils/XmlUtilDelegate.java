// Stands in for com.hikvision.ys.libs.utils.XmlUtilDelegate of the vendor's in-house "ys libs"
// library (not served by any registry): the XML helper contract the app implements (see
// com.hikvision.ys.XmlUtil) so the library's code can map and read XML through the app.
package com.hikvision.ys.libs.utils;

public interface XmlUtilDelegate {

    /** The model written as an XML document. */
    String toXml(Object model) throws Exception;

    /** The text of the first element named tag in the XML, or null when there is none. */
    String getXmlValue(String xml, String tag);

    /** The text of the element "to" found under the element at path in the XML, or null. */
    String getXmlValueByPath(String xml, String path, String to);
}
