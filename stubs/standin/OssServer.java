// Stand-in for Aliyun OSS and its STS token service: a loopback server that issues temporary keys and stores
// each object put with one of them. start() points the app's settings yaya.oss.endpoint, yaya.oss.sts and
// yaya.oss.bucket at it.
package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class OssServer extends NanoHTTPD {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Set<String> keys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public OssServer() {
        super("127.0.0.1", 0);
    }

    @Override
    public void start() throws IOException {
        super.start();
        System.setProperty("yaya.oss.endpoint", "http://localhost:" + getListeningPort());
        System.setProperty("yaya.oss.bucket", "yaya-media");
        System.setProperty("yaya.oss.sts", "http://127.0.0.1:" + getListeningPort() + "/appsubject/appOsstoken");
    }

    /** What was put, by object key (the endpoint stands for the bucket's own domain). */
    public Map<String, byte[]> getObjects() {
        return objects;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().endsWith("/appOsstoken")) {
            String id = "STS." + UUID.randomUUID().toString().replace("-", "");
            // Issued ids are never removed, so unlike real STS credentials they stay accepted
            // after the Expiration given.
            keys.add(id);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"AccessKeyId\":\"" + id
                    + "\",\"AccessKeySecret\":\"" + UUID.randomUUID() + "\",\"SecurityToken\":\"" + UUID.randomUUID()
                    + "\",\"Expiration\":\"" + iso.format(new Date(System.currentTimeMillis() + 3600000L)) + "\"}");
        }
        String auth = String.valueOf(session.getHeaders().get("authorization"));
        // Only a PUT is served; real OSS also answers GET and checks the HMAC signature after the
        // colon, while this stub only checks that the key id was issued.
        if (session.getMethod() != Method.PUT || !auth.startsWith("OSS ")
                || !keys.contains(auth.substring(4, Math.max(4, auth.indexOf(':'))))) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/xml", "<Error><Code>AccessDenied</Code></Error>");
        }
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            byte[] content = files.containsKey("content") ? Files.readAllBytes(Paths.get(files.get("content"))) : new byte[0];
            objects.put(session.getUri().substring(1), content);
            Response response = newFixedLengthResponse(Response.Status.OK, "application/xml", "");
            response.addHeader("ETag", "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))) + "\"");
            response.addHeader("x-oss-request-id", UUID.randomUUID().toString());
            return response;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }
}
