/*
 * Runs one upload through OssManager against a local object server started by the test, then
 * checks both the URL that the upload callback reports and the bytes the server stored under the
 * key. The upload finishes asynchronously, so the test polls and drains the main looper until the
 * callback has written its result. A shadow replaces InetAddresses.isNumericAddress so that the
 * server's host name is not taken for a numeric address.
 */
package com.selsavia.android.yaya.domain.method.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.InetAddresses;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

import standin.OssServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OssManagerTest.NumericOnlyInetAddresses.class)
public class OssManagerTest {

    /** As on a device, a host name is not a numeric address (Robolectric's resolver says it is). */
    @Implements(InetAddresses.class)
    public static class NumericOnlyInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    @Test
    public void uploadLandsInTheStorageAndReportsItsKey() throws Exception {
        OssServer oss = new OssServer();
        oss.start();
        try {
            File file = File.createTempFile("voice", ".wav");
            byte[] content = "recorded voice".getBytes("UTF-8");
            FileOutputStream out = new FileOutputStream(file);
            out.write(content);
            out.close();
            // The one-slot array lets the anonymous callback hand the URL back to the test thread,
            // and it stays null until onUploaded runs.
            final String[] address = new String[1];
            String key = OssManager.buildVoiceKey("g1", OssManager.wavExtension);
            OssManager.getInstance(RuntimeEnvironment.getApplication()).upload(key, file.getPath(),
                    OssManager.createUploadCallback(new OssManager.UploadCallback() {
                        @Override
                        public void onUploaded(String url) {
                            address[0] = url;
                        }
                    }), null);
            // The test waits for at most 200 rounds of 50 ms, about ten seconds, and then asserts
            // on whatever has arrived.
            for (int i = 0; i < 200 && address[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("http://img.cdn.example/" + key, address[0]);
            assertArrayEquals(content, oss.getObjects().get(key));
        } finally {
            // Stopping the server in finally releases it even when an assertion fails.
            oss.stop();
        }
    }
}
