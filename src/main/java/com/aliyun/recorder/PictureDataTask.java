/*
 * Delivers a captured picture in the background. If a picture callback is set, it receives the raw
 * bytes; when bitmap output is also enabled, the bytes are turned into an ARGB bitmap, rotated for
 * the camera and passed on.
 */
package com.aliyun.recorder;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.nio.ByteBuffer;

class PictureDataTask extends AsyncTask {
    final PictureDataOwner owner;
    final ByteBuffer buffer;
    final int width;
    final int height;
    final Camera.CameraInfo cameraInfo;

    PictureDataTask(PictureDataOwner owner, ByteBuffer buffer, int width, int height, Camera.CameraInfo cameraInfo) {
        this.owner = owner;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.cameraInfo = cameraInfo;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if(this.owner.recorder.pictureCallback != null) {
            // array() needs an array-backed, writable buffer.
            this.owner.recorder.pictureCallback.onPictureDataBack(buffer.array());
            if(owner.recorder.pictureBitmapEnabled) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Rewinding makes the copy start at byte 0; for ARGB_8888 the buffer must hold
                // width × height × 4 bytes.
                buffer.rewind();
                bitmap.copyPixelsFromBuffer(buffer);
                Bitmap rotatedBitmap = owner.recorder.rotateBitmap(bitmap, owner.recorder.getPictureRotation(cameraInfo));
                this.owner.recorder.pictureCallback.onPictureBack(rotatedBitmap);
            }
        }
        return null;
    }
}
