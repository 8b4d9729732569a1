// Stand-in for the Aliyun short-video crop screen (its engine is native and not served): picks a video with the
// system picker and returns it uncut, the way the SDK returns a cropped clip.
package com.aliyun.demo.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoCrop extends AliyunVideoRecorder {

    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoCrop.class).putExtra(PARAM, param.toBundle()), requestCode);
    }

    @Override
    protected Intent sourceIntent(Bundle param) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
    }
}
