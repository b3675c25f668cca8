// Stands in for the cloud service's linkage record log (not reachable here): the account's
// linkage runs, newest first, one page of pageSize older than lastRecordTime (all when 0),
// skipping the repeatCount records of exactly lastRecordTime already given
// (HikConvergenceApi.getLinkageRecordList, "/v3/smarthome/automation/v1/HC/record"). Answered
// from the linkage records CloudState keeps per account.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LinkageEndpoints {

    private LinkageEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("GET", "v3/smarthome/automation/v1/HC/record", (request, rest) -> records(state, request));
    }

    private static CloudRequest.Reply records(CloudState state, CloudRequest request) {
        CloudState.Session session = state.session(request.sessionId());
        if (session == null) {
            return CloudRequest.unauthorized();
        }
        int pageSize = Math.max(1, request.intParam("pageSize", 15));
        long lastRecordTime = Long.parseLong(valueOr(request.param("lastRecordTime"), "0"));
        int skip = request.intParam("repeatCount", 0);
        JsonArray records = new JsonArray();
        long lastTime = 0;
        int repeatCount = 0;
        boolean hasNext = false;
        for (CloudState.LinkageRecord record : state.linkageRecordsOf(session.account)) {
            if (lastRecordTime > 0 && record.executeTime > lastRecordTime) {
                continue;
            }
            if (lastRecordTime > 0 && record.executeTime == lastRecordTime && skip-- > 0) {
                continue;
            }
            if (records.size() == pageSize) {
                hasNext = true;
                break;
            }
            records.add(json(record));
            repeatCount = record.executeTime == lastTime ? repeatCount + 1 : 1;
            lastTime = record.executeTime;
        }
        JsonObject body = CloudRequest.v3Body();
        body.add("hcInterconnectRecordVos", records);
        // the records of the last time given, for the next page to skip
        body.addProperty("repeatCount", repeatCount);
        JsonObject page = new JsonObject();
        page.addProperty("hasNext", hasNext);
        body.add("page", page);
        return CloudRequest.v3(body);
    }

    private static String valueOr(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** A record in the fields of the app's LinkageRecordInfo. */
    private static JsonObject json(CloudState.LinkageRecord record) {
        JsonObject item = new JsonObject();
        item.addProperty("triggerDeviceSerial", record.triggerSerial);
        item.addProperty("triggerChannelNo", record.triggerChannelNo);
        item.addProperty("triggerType", record.triggerType);
        item.addProperty("actionDeviceSerial", record.actionSerial);
        item.addProperty("actionChannel", record.actionChannel);
        item.addProperty("actionType", record.actionType);
        item.addProperty("actionValue", "");
        item.addProperty("executeTime", record.executeTime);
        item.addProperty("result", record.result);
        return item;
    }
}
