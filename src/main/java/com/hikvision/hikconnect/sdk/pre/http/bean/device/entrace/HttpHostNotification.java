package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A device's HTTP host notification (ISAPI Event/notification/httpHosts): which events it pushes,
 * as comma lists of hex minor codes ("0x400,0x401") per category.
 */
@Root(name = "HttpHostNotification", strict = false)
public class HttpHostNotification {

    @Element(name = "SubscribeEvent", required = false)
    public SubscribeEvent subscribeEvent = new SubscribeEvent();

    /** The subscription: its list of event entries. */
    @Root(name = "SubscribeEvent", strict = false)
    public static class SubscribeEvent {

        @ElementList(name = "EventList", entry = "Event", required = false)
        public List<Event> eventList = new ArrayList<>();

        /** One event entry: the minor codes of each category, comma separated, in hex. */
        @Root(name = "Event", strict = false)
        public static class Event {

            @Element(required = false)
            public String minorAlarm;

            @Element(required = false)
            public String minorException;

            @Element(required = false)
            public String minorOperation;

            @Element(required = false)
            public String minorEvent;

            public void addAlarm(int code) {
                minorAlarm = append(minorAlarm, code);
            }

            public void addException(int code) {
                minorException = append(minorException, code);
            }

            public void addOperation(int code) {
                minorOperation = append(minorOperation, code);
            }

            public void addEvent(int code) {
                minorEvent = append(minorEvent, code);
            }

            private static String append(String list, int code) {
                String hex = String.format(Locale.US, "0x%x", code);
                return list == null || list.isEmpty() ? hex : list + "," + hex;
            }
        }
    }
}
