// Stands in for the cloud's wish list (user feedback) endpoints (not reachable here): saving a wish
// (WishListApi.saveWish, "api/wishlist/save") and reading a page of them (getWishLists,
// "api/wishlist/list"), kept in CloudState.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class WishEndpoints {

    private WishEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "api/wishlist/save", (request, rest) -> save(state, request));
        cloud.route("POST", "api/wishlist/list", (request, rest) -> list(state, request));
    }

    private static CloudRequest.Reply save(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        state.addWish(session.account, request.param("content"));
        return CloudRequest.legacy(CloudRequest.legacyBody());
    }

    private static CloudRequest.Reply list(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.legacyError(AccountManageEndpoints.SESSION_INVALID, "session invalid");
        }
        JsonArray list = new JsonArray();
        for (CloudState.Wish wish : state.wishes(Integer.parseInt(request.param("offset")),
                Integer.parseInt(request.param("limit")))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userName", wish.userName);
            entry.addProperty("createTime", wish.createTime);
            entry.addProperty("content", wish.content);
            list.add(entry);
        }
        JsonObject body = CloudRequest.legacyBody();
        body.add("wishlistInfos", list);
        return CloudRequest.legacy(body);
    }
}
