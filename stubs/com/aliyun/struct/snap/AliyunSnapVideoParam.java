// Stand-in for the Aliyun short-video SDK's AliyunSnapVideoParam: the recorder/crop options, kept in a Bundle.
package com.aliyun.struct.snap;

import android.os.Bundle;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

public class AliyunSnapVideoParam {
    private final Bundle options;

    private AliyunSnapVideoParam(Bundle options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return options;
    }

    public static class Builder {
        private final Bundle options = new Bundle();

        /**
         * Each option is only stored as text. Only "maxDuration" is read back, by
         * AliyunVideoRecorder, so the other options change nothing here, unlike the SDK, which
         * applies them.
         */
        private Builder put(String key, Object value) {
            options.putString(key, String.valueOf(value));
            return this;
        }

        public Builder setCropMode(ScaleMode mode) { return put("cropMode", mode); }
        public Builder setVideoQuality(VideoQuality quality) { return put("videoQuality", quality); }
        public Builder setVideQuality(VideoQuality quality) { return put("videoQuality", quality); }
        public Builder setResolutionMode(int mode) { return put("resolutionMode", mode); }
        public Builder setResulutionMode(int mode) { return put("resolutionMode", mode); }
        public Builder setRatioMode(int mode) { return put("ratioMode", mode); }
        public Builder setNeedRecord(boolean needRecord) { return put("needRecord", needRecord); }
        public Builder setNeedClip(boolean needClip) { return put("needClip", needClip); }
        public Builder setCropUseGPU(boolean useGpu) { return put("cropUseGPU", useGpu); }
        public Builder setSortMode(int mode) { return put("sortMode", mode); }
        public Builder setRecordMode(int mode) { return put("recordMode", mode); }
        public Builder setBeautyLevel(int level) { return put("beautyLevel", level); }
        public Builder setBeautyStatus(boolean on) { return put("beautyStatus", on); }
        public Builder setCameraType(CameraType type) { return put("cameraType", type); }
        public Builder setFlashType(FlashType type) { return put("flashType", type); }
        public Builder setMinVideoDuration(int millis) { return put("minVideoDuration", millis); }
        public Builder setMaxVideoDuration(int millis) { return put("maxVideoDuration", millis); }
        public Builder setMinDuration(int millis) { return put("minDuration", millis); }
        public Builder setMaxDuration(int millis) { return put("maxDuration", millis); }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam(options);
        }
    }
}
