// Stands in for the cloud's file service (not reachable here): an app upload
// (FileApi.uploadFile, "/v3/clients/v1/file/upload", a multipart form whose "file" part holds the
// bytes) is kept in CloudState and answered with the https and http addresses it is fetched from
// ("files/{id}", which FileApi.downloadFile and devices read).
package cloudstub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class FileEndpoints {

    /** The path files are fetched from, after the cloud's address. */
    static final String FILES = "files/";

    private FileEndpoints() {
    }

    static void register(CloudServer cloud) {
        CloudState state = cloud.state;
        cloud.route("POST", "v3/clients/v1/file/upload", (request, rest) -> upload(cloud, state, request));
        cloud.routePrefix("GET", FILES, (request, id) -> {
            byte[] content = state.file(id);
            return content == null ? CloudRequest.notFound(FILES + id)
                    : CloudRequest.raw("application/octet-stream", content);
        });
    }

    private static CloudRequest.Reply upload(CloudServer cloud, CloudState state, CloudRequest request) {
        if (state.session(request.sessionId()) == null) {
            return CloudRequest.unauthorized();
        }
        byte[] content = filePart(request.header("Content-Type"), request.rawBody());
        if (content == null) {
            return CloudRequest.v3Error(400, "no file");
        }
        String id = state.addFile(content);
        JsonObject body = CloudRequest.v3Body();
        body.addProperty("fileUrlHttp", cloud.address() + "/" + FILES + id);
        body.addProperty("fileUrl", cloud.address().replaceFirst("^http:", "https:") + "/" + FILES + id);
        return CloudRequest.v3(body);
    }

    /** The content of the multipart form's part named "file", or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }
}
