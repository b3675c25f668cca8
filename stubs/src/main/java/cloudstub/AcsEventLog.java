// Stands in for an access control device's event log (ISAPI AcsEvent, not reachable here): the
// events a door station recorded, searched page by page as the device answers
// "POST /ISAPI/AccessControl/AcsEvent?format=json" with an {"AcsEventCond": {...}} condition.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AcsEventLog {

    /** One recorded event: its type (major, minor), device time with offset, card, attribute. */
    public static final class Event {
        public final int major;
        public final int minor;
        /** e.g. 2026-12-13T08:30:00+01:00 */
        public final String time;
        public final String cardNo;
        /** attendance or other */
        public final String attribute;

        public Event(int major, int minor, String time, String cardNo, String attribute) {
            this.major = major;
            this.minor = minor;
            this.time = time;
            this.cardNo = cardNo;
            this.attribute = attribute;
        }
    }

    private final List<Event> events = new ArrayList<>();

    public synchronized void add(Event event) {
        events.add(event);
    }

    /**
     * The page the condition asks for: events of its major/minor (0 = any) and attribute (none =
     * any) between its start and end time, newest first when timeReverseOrder, from
     * searchResultPosition, at most maxResults of them.
     */
    synchronized String search(String document) {
        JsonObject cond = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject("AcsEventCond");
        int major = intOf(cond, "major");
        int minor = intOf(cond, "minor");
        String attribute = cond.has("eventAttribute") && !cond.get("eventAttribute").isJsonNull()
                ? cond.get("eventAttribute").getAsString() : null;
        OffsetDateTime start = cond.has("startTime") ? parse(cond.get("startTime").getAsString()) : null;
        OffsetDateTime end = cond.has("endTime") ? parse(cond.get("endTime").getAsString()) : null;
        List<Event> matches = new ArrayList<>();
        for (Event event : events) {
            OffsetDateTime time = parse(event.time);
            if ((major == 0 || event.major == major) && (minor == 0 || event.minor == minor)
                    && (attribute == null || attribute.equals(event.attribute))
                    && (start == null || !time.isBefore(start)) && (end == null || !time.isAfter(end))) {
                matches.add(event);
            }
        }
        Comparator<Event> byTime = Comparator.comparing(e -> parse(e.time).toInstant());
        matches.sort(cond.has("timeReverseOrder") && cond.get("timeReverseOrder").getAsBoolean()
                ? byTime.reversed() : byTime);
        int from = Math.min(intOf(cond, "searchResultPosition"), matches.size());
        int to = Math.min(from + Math.max(intOf(cond, "maxResults"), 0), matches.size());
        JsonArray list = new JsonArray();
        for (Event event : matches.subList(from, to)) {
            JsonObject info = new JsonObject();
            info.addProperty("major", event.major);
            info.addProperty("minor", event.minor);
            info.addProperty("time", event.time);
            info.addProperty("cardNo", event.cardNo);
            list.add(info);
        }
        JsonObject page = new JsonObject();
        page.addProperty("searchID", cond.has("searchID") ? cond.get("searchID").getAsString() : "");
        page.addProperty("responseStatusStrg", to == from ? "NO MATCH" : to < matches.size() ? "MORE" : "OK");
        page.addProperty("numOfMatches", to - from);
        page.addProperty("totalMatches", matches.size());
        page.add("InfoList", list);
        JsonObject answer = new JsonObject();
        answer.add("AcsEvent", page);
        return answer.toString();
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    /** A device time; offsets written as +8:00 or +0800 are read as +08:00. */
    private static OffsetDateTime parse(String time) {
        return OffsetDateTime.parse(time.replaceAll("([+-])(\\d):(\\d\\d)$", "$10$2:$3")
                .replaceAll("([+-])(\\d\\d)(\\d\\d)$", "$1$2:$3"));
    }
}
