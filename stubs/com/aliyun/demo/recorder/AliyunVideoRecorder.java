// Stand-in for the Aliyun short-video recorder screen (its engine is native and not served): records with the
// system camera app, within the maximum duration, and returns the clip the way the SDK does ("crop_path",
// "output_path", "result_type" 4001, "duration" in ms).
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import com.aliyun.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AliyunVideoRecorder extends Activity {
    protected static final String PARAM = "snap_param";

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class).putExtra(PARAM, param.toBundle()), requestCode);
    }

    protected Intent sourceIntent(Bundle param) {
        // The limit comes only from maxDuration and is cut to whole seconds, as
        // EXTRA_DURATION_LIMIT is in seconds: 30000 gives 30. Camera, flash, beauty and
        // minimum-duration options go unused here.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(param.getString("maxDuration", "30000")) / 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(sourceIntent(getIntent().getBundleExtra(PARAM)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File clip = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".mp4");
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(clip);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            setResult(RESULT_OK, new Intent().putExtra("result_type", 4001).putExtra("crop_path", clip.getPath())
                    .putExtra("output_path", clip.getPath()).putExtra("duration", duration == null ? 0L : Long.parseLong(duration)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
