// Stand-in TV: a UPnP media renderer on loopback that records the URI it is given and its play/stop state.
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class TvRenderer extends NanoHTTPD {
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private volatile String uri;
    private volatile String state = "NO_MEDIA_PRESENT";

    public TvRenderer() {
        super("127.0.0.1", 0);
    }

    /** The description URL, what a UPnP search answer would point at. */
    public String getLocation() {
        return "http://127.0.0.1:" + getListeningPort() + "/description.xml";
    }

    public String getUri() {
        return uri;
    }

    public String getState() {
        return state;
    }

    public List<String> getActions() {
        return actions;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if ("/description.xml".equals(session.getUri())) {
            // Each service lists only serviceType and controlURL; a real UPnP description also
            // carries serviceId, SCPDURL and eventSubURL.
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>Stand-in TV</friendlyName><UDN>uuid:standin-tv-" + getListeningPort() + "</UDN>"
                    + "<serviceList><service><serviceType>" + AV_TRANSPORT + "</serviceType>"
                    + "<controlURL>/AVTransport/control</controlURL></service></serviceList></device></root>");
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
        }
        String soapAction = String.valueOf(session.getHeaders().get("soapaction")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        String body = String.valueOf(files.get("postData"));
        if ("SetAVTransportURI".equals(action)) {
            uri = unescape(arg(body, "CurrentURI"));
            state = "STOPPED";
        } else if ("Play".equals(action) && uri != null) {
            state = "PLAYING";
        } else if ("Stop".equals(action)) {
            state = uri == null ? state : "STOPPED";
        } else {
            // Other actions, and Play before any URI, get a 500 with plain text, where a real
            // renderer sends a SOAP Fault with a UPnPError code.
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml", "UPnPError: " + action);
        }
        actions.add(action);
        return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
                + "Response xmlns:u=\"" + AV_TRANSPORT + "\"/></s:Body></s:Envelope>");
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}
