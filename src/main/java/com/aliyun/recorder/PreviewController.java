/*
 * Wraps the camera manager and a native preview engine behind one set of preview settings. Size,
 * rotation, surface and callbacks can be set before the engine exists, and they are held in fields
 * until then. The first startPreview builds the engine from them; later calls push the current
 * size and rotation to the engine and the camera instead. Methods that dereference engine, such as
 * the native handle accessors, focusAt and release, need startPreview to have run first.
 */
package com.aliyun.recorder;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.aliyun.preview.CameraManager;
import com.aliyun.preview.NativeEngine;
import com.aliyun.struct.recorder.FlashType;
import com.qu.preview.NativePreview;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnNativeReady;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

class PreviewController {
    private CameraManager cameraManager = new CameraManager();
    private int previewWidth; //预览宽度
    private int previewHeight;//预览高度
    private int rotation;//预览旋转角度
    /**
     * Int form of the last FlashType set: OFF 0, AUTO 1, ON 2, TORCH 3.
     */
    private int flashMode = 0;

    private OnPictureCallBack pictureCallback;
    private OnNativeReady nativeReadyCallback;
    private OnTextureIdCallBack textureIdCallback;
    private GLSurfaceView surfaceView;
    private NativeEngine engine;

    /**
     * Both sides must be multiples of 16. Without crop, a bad side returns 0x40003043 and leaves
     * the stored size unchanged. With crop, it is rounded down; for example 1080 x 1920 becomes
     * 1072 x 1920, since 1080 % 16 is 8. Returns 0 on success.
     */
    public int setPreviewSize(int width, int height, boolean crop) {
        if (width % 16 != 0) {
            if (!crop) {
                Log.e("AliYunLog", "preview width is not 16 multiple");
                return 0x40003043;
            }

            width-=(width%16);
        }
        if (height % 16 != 0) {
            if (!crop) {
                Log.e("AliYunLog", "preview height is not 16 multiple");
                return 0x40003043;
            }

            height-=(height%16);
        }
        this.previewWidth = width;
        this.previewHeight = height;
        return 0;
    }

    public long getNativeHandle() {
        return this.engine.getHandle();
    }

    public void setNativeHandle(long previewHandle) {
        this.engine.setHandle(previewHandle);
    }

    public void setZoom(float zoom) {
        cameraManager.setZoom(zoom);
    }

    public void focusAt(float x, float y) {
        float[] ptInOriginalPreview = new float[]{x, y};
        // The native call rewrites the array in place, turning the screen point into coordinates
        // of the original preview before focusing.
        NativePreview.mapScreenToOriginalPreview(this.engine.getHandle(), ptInOriginalPreview);
        cameraManager.focus(ptInOriginalPreview[0], ptInOriginalPreview[1]);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setTrackCallback(CameraManager.FrameCallback trackCallback) {
        cameraManager.setTrackCallback(trackCallback);
    }

    public void setFrameCallback(OnFrameCallBack frameCallback) {
        cameraManager.setOnFrameCallBack(frameCallback);
    }

    /**
     * Callbacks set before the engine exists are kept and handed to it in startPreview; after that
     * they go straight to the engine.
     */
    public void setNativeReadyCallback(OnNativeReady nativeReadyCallback) {
        if (engine != null) {
            engine.setOnNativeReady(nativeReadyCallback);
        } else {
            this.nativeReadyCallback = nativeReadyCallback;
        }
    }

    public void setPictureCallback(OnPictureCallBack pictureCallback) {
        if (engine == null) {
            this.pictureCallback = pictureCallback;
        } else {
            engine.setOnPictureCallBack(pictureCallback);
        }
    }

    public void setTextureIdCallback(OnTextureIdCallBack textureIdCallback) {
        if (engine != null) {
            engine.setOnTextureIdCallBack(textureIdCallback);
        } else {
            this.textureIdCallback = textureIdCallback;
        }
    }


    public boolean setFlashMode(FlashType flash) {
        switch (flash){
            case AUTO:
                flashMode = 1;
                break;
            case OFF:
                flashMode = 0;
                break;
            case ON:
                flashMode = 2;
                break;
            case TORCH:
                flashMode = 3;
                break;
        }

        // The camera receives the enum's string form, and its result is returned.
        return cameraManager.setFlashMode(flash.toString());
    }

    public void startPreview() {
        if (this.engine == null) {
            // First call: the engine is built with the size and rotation stored so far, and it
            // receives the held callbacks.
            this.engine = new NativeEngine(surfaceView, previewWidth, previewHeight);
            this.engine.setOnNativeReady(nativeReadyCallback);
            this.engine.setCameraManager(cameraManager);
            this.engine.setRotation(rotation);
            this.engine.setOnTextureIdCallBack(textureIdCallback);
            this.engine.setOnPictureCallBack(pictureCallback);
        } else {
            // Later calls: the new size goes to the engine, and the camera is pointed at the
            // engine's preview texture again with the current size and rotation.
            this.engine.setPreviewSize(previewWidth,previewHeight);
            cameraManager.setPreviewTexture(this.engine.getPreviewTexture());
            cameraManager.setPreviewParams(previewWidth, previewHeight, rotation);
        }
    }

    public void setExposureCompensation(float exposureCompensation) {
        cameraManager.setExposureCompensation(exposureCompensation);
    }

    public void setCameraId(int cameraId) {
        cameraManager.setCameraId(cameraId);
    }

    public int getRotation() {
        // Refreshes the cached rotation from the camera, so a later first startPreview uses that
        // value.
        this.rotation = cameraManager.getRotation();
        return this.rotation;
    }

    public void setExposureMode(int exposureMode) {
        cameraManager.setExposureMode(exposureMode);
    }

    public int getZoom() {
        return cameraManager.getZoom();
    }

    public int getPreviewWidth() {
        // Returns 0 until startPreview has created the engine.
        return this.engine!=null?this.engine.getPreviewWidth():0;
    }

    public int getPreviewHeight() {
        return this.engine!=null?this.engine.getPreviewHeight():0;
    }

    public void closeCamera() {
        cameraManager.closeCamera();
    }

    public void release() {
        // The callbacks are detached from the engine before it is released.
        this.engine.setOnNativeReady(null);
        this.engine.setOnPictureCallBack(null);
        this.engine.setOnTextureIdCallBack(null);
        this.engine.release();
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraManager.getCameraInfo();
    }

    public int getCameraOrientation() {
        return cameraManager.getCameraOrientation();
    }
}
