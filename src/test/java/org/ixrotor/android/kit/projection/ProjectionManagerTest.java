/*
 * Drives the projection kit against a TvRenderer started for each test. The renderer's location is
 * given through the ControlPoint.LOCATIONS system property. The manager finds the renderer and
 * reports it through its listener, and a Player casts to it. A remote URI arrives as Stop,
 * SetAVTransportURI and Play. A local file under external storage is offered at the kit's media
 * server address.
 */
package org.ixrotor.android.kit.projection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.ixrotor.android.kit.ps.cling.ClingUpnpService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.TvRenderer;

@RunWith(RobolectricTestRunner.class)
public class ProjectionManagerTest {
    private final TvRenderer tv = new TvRenderer();

    @Before
    public void setUp() throws Exception {
        tv.start();
        // Set before the service is created in the test, and cleared in tearDown so later tests
        // don't see it.
        System.setProperty(ControlPoint.LOCATIONS, tv.getLocation());
    }

    @After
    public void tearDown() {
        System.clearProperty(ControlPoint.LOCATIONS);
        tv.stop();
    }

    @Test
    public void castReachesTheRendererAsSetUriAndPlayAndStopStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system creates the kit's UPnP service and hands its binder to whoever binds it
        ClingUpnpService service = Robolectric.setupService(ClingUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingUpnpService.class),
                new ComponentName(app, ClingUpnpService.class), service.onBind(null));
        final BlockingQueue<List<Device>> found = new LinkedBlockingQueue<>();
        ProjectionManager manager = ProjectionManager.getInstance(app);
        manager.addListener(new EventListener() {
            @Override
            public void onEvent(int event, int state, Object data, String description) {
                // Event 1 is taken as the discovery result, with the device list as the second
                // element of an Object[]. The cast is unchecked.
                if (event == 1) {
                    found.add((List<Device>) ((Object[]) data)[1]);
                }
            }
        });
        manager.start();
        // Runs the main looper so the service connection and the start it leads to are delivered.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stop();
        // The list arrives from another thread, so the test waits up to 10 s. A timeout gives
        // null, and the next line then fails.
        List<Device> devices = found.poll(10, TimeUnit.SECONDS);
        assertEquals("Stand-in TV", devices.get(0).toString());

        Player player = manager.getPlayer(devices.get(0));
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The %20 stays escaped, and the renderer must receive the string exactly as given.
        player.play(URI.create("http://media.example/cartoon%201.mp4"), collect(results));
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("http://media.example/cartoon%201.mp4", tv.getUri());
        assertEquals("PLAYING", tv.getState());
        // A Stop comes first, even on the first cast.
        assertEquals(Arrays.asList("Stop", "SetAVTransportURI", "Play"), tv.getActions());

        player.stop(collect(results));
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        assertEquals("STOPPED", tv.getState());

        // a local file reaches the TV as its address on the kit's media server, which serves it
        File clip = File.createTempFile("clip", ".mp4", Environment.getExternalStorageDirectory());
        Files.write(clip.toPath(), "not really a video".getBytes("UTF-8"));
        // A bare absolute path with no scheme is treated as a local file to serve.
        player.play(URI.create(clip.getAbsolutePath()), collect(results));
        assertEquals("success", results.poll(10, TimeUnit.SECONDS));
        // The address is the server's host and port followed by the file's absolute path.
        assertEquals("http://127.0.0.1:9418" + clip.getAbsolutePath(), tv.getUri());
        assertEquals("video/*", new URL(tv.getUri()).openConnection().getContentType());
        // Frees port 9418, which FileHttpServerTest also binds on another address.
        manager.getServer().stop();
    }

    /**
     * Success and failure both put their status into one queue, so the tests tell them apart only
     * by the string success.
     */
    private static ProjectionCallback collect(final BlockingQueue<String> results) {
        return new ProjectionCallback() {
            @Override
            public void onSuccess(String status, Object data) {
                results.add(status);
            }

            @Override
            public void onFailure(String status, Object data) {
                results.add(status);
            }
        };
    }
}
