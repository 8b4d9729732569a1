/*
 * Checks that MediaCapture.getVideoThumbnail returns null, not a bitmap, when its source file
 * holds no readable video frame.
 */
package com.selsavia.android.yaya.domain.method;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A picked video whose first frame can't be taken gives no thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {

    @Test
    public void aVideoWithoutAFrameGivesNoThumbnail() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Four bytes give a file that exists and can be opened but has nothing to decode.
            out.write(new byte[]{0, 1, 2, 3});
        }
        assertNull(MediaCapture.getVideoThumbnail(video.getPath(), 360, 200, 1));
    }
}
