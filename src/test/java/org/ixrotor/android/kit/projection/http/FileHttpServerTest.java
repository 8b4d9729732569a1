package org.ixrotor.android.kit.projection.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHttpServerTest {

    @Test
    public void servesALocalFileByItsPathAndAnErrorPageForAMissingOne() throws Exception {
        File file = File.createTempFile("clip", ".mp4", Environment.getExternalStorageDirectory());
        byte[] content = "not really a video".getBytes("UTF-8");
        Files.write(file.toPath(), content);
        // 127.0.0.2: ProjectionManagerTest's cast may hold 127.0.0.1:9418 at the same time
        FileHttpServer server = new FileHttpServer("127.0.0.2", 9418);
        server.start(5000);
        try {
            // The absolute path begins with a slash, so it can be appended directly to the server
            // address.
            HttpURLConnection found = (HttpURLConnection) new URL(server.getAddress() + file.getAbsolutePath()).openConnection();
            assertEquals("video/*", found.getContentType());
            assertArrayEquals(content, read(found.getInputStream()));
            // HttpURLConnection throws on a status of 400 or more instead of returning a stream,
            // so reading the page shows that it is sent with a success status.
            String missing = new String(read(new URL(server.getAddress() + file.getAbsolutePath() + ".gone").openStream()), "UTF-8");
            assertEquals("<html><body><h1>Error</h1>\n</body></html>\n", missing);
        } finally {
            server.stop();
            file.delete();
        }
    }

    @Test
    public void aFileOutsideSharedStorageGetsTheErrorPage() throws Exception {
        // Without a directory, the file goes to java.io.tmpdir rather than the external storage
        // directory.
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "private".getBytes("UTF-8"));
        FileHttpServer server = new FileHttpServer("127.0.0.2", 9418);
        server.start(5000);
        try {
            String page = new String(read(new URL(server.getAddress() + file.getAbsolutePath()).openStream()), "UTF-8");
            assertEquals("<html><body><h1>Error</h1>\n</body></html>\n", page);
        } finally {
            server.stop();
            file.delete();
        }
    }

    /**
     * Reads in 1 KB chunks until read returns -1. With a non-empty buffer, read never returns 0,
     * so the loop can't stop early. The stream is closed here.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
