// Stand-in for Cling's ControlPoint: finds renderers from their description URLs and sends them actions.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlPoint {
    /** Where search() looks instead of SSDP multicast: comma-separated device description URLs. */
    public static final String LOCATIONS = "upnp.device.locations";
    private static final Pattern SERVICE = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL);
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "cling");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        for (final String location : System.getProperty(LOCATIONS, "").split(",")) {
            if (location.trim().length() > 0) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            registry.addDevice(describe(new URL(location.trim())));
                        } catch (IOException e) {
                            // A description that fails to load reaches no listener here; Cling
                            // reports it through remoteDeviceDiscoveryFailed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void execute(ActionCallback callback) {
        executor.execute(callback);
    }

    private static RemoteDevice describe(URL location) throws IOException {
        String xml = read(location.openStream());
        RemoteDevice device = new RemoteDevice(tag(xml, "UDN"), DeviceType.valueOf(tag(xml, "deviceType")),
                new DeviceDetails(tag(xml, "friendlyName")));
        Matcher m = SERVICE.matcher(xml);
        while (m.find()) {
            // The control URL is resolved against the description's own URL, and any URLBase
            // element is ignored, whereas Cling resolves it against URLBase when one is given.
            device.addService(new Service(ServiceType.valueOf(tag(m.group(1), "serviceType")),
                    new URL(location, tag(m.group(1), "controlURL"))));
        }
        return device;
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
