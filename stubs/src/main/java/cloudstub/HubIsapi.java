// Stands in for an Axiom hub's ISAPI collections reached through the cloud's ISAPI pass-through
// (the hub itself is not reachable here): its users ("/ISAPI/Security/CloudUserManage/users"),
// cards ("/ISAPI/SecurityCP/Configuration/card") and sirens ("/ISAPI/SecurityCP/Configuration/
// wirelessSiren"). A collection is the JSON list document kept in CloudState.Device.isapi under the
// collection's path ({"List":[{"CloudUserManage":{...}}]}); a POST of one item gives it the next free
// id and adds it there, a search answers one page of it; a card or siren is read, changed and
// deleted by its id. In card add mode (card/mode {"CardMode":{"mode":"enter"}})
// the hub takes in the card held to its reader (CloudState.Device.cardAtReader) as a new card.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class HubIsapi {

    /** The hub's users and the search over them. */
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";
    private static final String USER_SEARCH = USERS + "/search";
    /** The hub's cards, its card add mode and the card it took in last. */
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";
    private static final String CARD_MODE = CARDS + "/mode";
    private static final String CARD_ADDED = CARDS + "/currentAddAsyn";
    /** The hub's sirens. */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private HubIsapi() {
    }

    /** The hub's answer to a request on one of its collections, or null when the path is none. */
    static String answer(CloudState.Device device, String method, String path, String url, String document) {
        if ("POST".equals(method) && USERS.equals(path)) {
            return add(device, USERS, "CloudUserManage", document, url);
        }
        if ("POST".equals(method) && USER_SEARCH.equals(path)) {
            return search(device, USERS, "CloudUserManage", "CloudUserManageCond", "CloudUserManageList", document);
        }
        if ("GET".equals(method) && CARD_ADDED.equals(path)) {
            return cardAdded(device, url);
        }
        if (path.matches(CARDS + "/\\d+")) {
            return item(device, method, CARDS, "Card", Integer.parseInt(path.substring(CARDS.length() + 1)), document, url);
        }
        if (path.matches(SIRENS + "/\\d+")) {
            return item(device, method, SIRENS, "Siren", Integer.parseInt(path.substring(SIRENS.length() + 1)), document, url);
        }
        return null;
    }

    /**
     * The card add mode's state: a card held to the reader while the mode is on is added to the
     * cards (status success); else the hub is still waiting (processing).
     */
    private static String cardAdded(CloudState.Device device, String url) {
        String mode = device.isapi.get(CARD_MODE);
        boolean adding = mode != null && "enter".equals(JsonParser.parseString(mode).getAsJsonObject()
                .getAsJsonObject("CardMode").get("mode").getAsString());
        String seq = device.cardAtReader;
        JsonObject card = new JsonObject();
        if (adding && seq != null) {
            device.cardAtReader = null;
            card.addProperty("seq", seq);
            card.addProperty("enabled", true);
            JsonObject wrapped = new JsonObject();
            wrapped.add("Card", card);
            int id = JsonParser.parseString(add(device, CARDS, "Card", wrapped.toString(), url)).getAsJsonObject()
                    .get("id").getAsInt();
            card = find(list(device, CARDS), "Card", id);
            card.addProperty("status", "success");
        } else {
            card.addProperty("status", "processing");
        }
        JsonObject answer = new JsonObject();
        answer.add("Card", card);
        return answer.toString();
    }

    /** One item ({"Key":{...}}) by its id: GET answers it, PUT sets the fields sent, DELETE removes it. */
    private static String item(CloudState.Device device, String method, String path, String key, int id,
            String document, String url) {
        JsonArray list = list(device, path);
        JsonObject item = find(list, key, id);
        if (item == null) {
            return status(url, 4, "Invalid Content", "badParameters", null);
        }
        if ("GET".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.add(key, item);
            return answer.toString();
        }
        if ("PUT".equals(method)) {
            for (java.util.Map.Entry<String, JsonElement> field
                    : JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(key).entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
        } else if ("DELETE".equals(method)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().getAsJsonObject(key).get("id").getAsInt() == id) {
                    list.remove(i);
                    break;
                }
            }
        } else {
            return status(url, 4, "Invalid Operation", "methodNotAllowed", null);
        }
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(path, stored.toString());
        return status(url, 1, "OK", "ok", null);
    }

    /** The item of the list with this id, or null. */
    private static JsonObject find(JsonArray list, String key, int id) {
        for (JsonElement entry : list) {
            JsonObject item = entry.getAsJsonObject().getAsJsonObject(key);
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    /** A JSON ResponseStatus; id is the id a POST gave its item, if any. */
    private static String status(String url, int code, String text, String subCode, Integer id) {
        JsonObject status = new JsonObject();
        status.addProperty("requestURL", url);
        status.addProperty("statusCode", code);
        status.addProperty("statusString", text);
        status.addProperty("subStatusCode", subCode);
        if (id != null) {
            status.addProperty("id", id);
        }
        return status.toString();
    }

    /** Adds the posted item ({"Key":{...}}) to the collection under the next free id; answers that id. */
    private static String add(CloudState.Device device, String path, String key, String document, String url) {
        JsonObject item = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(key);
        JsonArray list = list(device, path);
        int id = 1;
        for (JsonElement entry : list) {
            id = Math.max(id, entry.getAsJsonObject().getAsJsonObject(key).get("id").getAsInt() + 1);
        }
        item.addProperty("id", id);
        JsonObject wrapped = new JsonObject();
        wrapped.add(key, item);
        list.add(wrapped);
        JsonObject stored = new JsonObject();
        stored.add("List", list);
        device.isapi.put(path, stored.toString());
        return status(url, 1, "OK", "ok", id);
    }

    /** One page of the collection: searchResultPosition and maxResults of the condition, its searchID echoed. */
    private static String search(CloudState.Device device, String path, String key, String condKey, String resultKey,
            String document) {
        JsonObject cond = JsonParser.parseString(document).getAsJsonObject().getAsJsonObject(condKey);
        int position = cond.has("searchResultPosition") ? cond.get("searchResultPosition").getAsInt() : 0;
        int max = cond.has("maxResults") ? cond.get("maxResults").getAsInt() : 0;
        JsonArray all = list(device, path);
        JsonArray page = new JsonArray();
        for (int i = position; i < all.size() && i < position + max; i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchID", cond.has("searchID") ? cond.get("searchID").getAsString() : "");
        result.addProperty("responseStatusStrg", position + page.size() < all.size() ? "MORE" : "OK");
        result.addProperty("numOfMatches", page.size());
        result.addProperty("totalMatches", all.size());
        result.add("List", page);
        JsonObject answer = new JsonObject();
        answer.add(resultKey, result);
        return answer.toString();
    }

    private static JsonArray list(CloudState.Device device, String path) {
        String stored = device.isapi.get(path);
        if (stored == null) {
            return new JsonArray();
        }
        JsonObject document = JsonParser.parseString(stored).getAsJsonObject();
        return document.has("List") ? document.getAsJsonArray("List") : new JsonArray();
    }
}
