package com.hikvision.hikconnect.sdk.util;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XML mapping of the ISAPI and transmit beans (Simple XML annotations) and plain tag lookups.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Writes the annotated bean as an XML document.
     */
    public static String toXml(Object model) throws Exception {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        serializer.write(model, writer);
        return writer.toString();
    }

    /**
     * Reads the XML into the annotated type; elements the type doesn't map are skipped.
     */
    public static <T> T fromXml(String xml, Class<T> type) throws Exception {
        Serializer serializer = new Persister();
        return serializer.read(type, xml, false);
    }

    /**
     * The text of the first element named tag, or null when there is none.
     */
    public static String getTagValue(String xml, String tag) {
        if (xml == null || tag == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">",
                Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(2).trim() : null;
    }
}
