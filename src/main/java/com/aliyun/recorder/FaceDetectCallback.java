/*
 * Runs face tracking on each camera preview frame and feeds the results to the recorder. A frame
 * is skipped unless tracking is wanted, the detector is initialized with a model and tracking is
 * not paused. With no face effects active, the face count is simply reset to 0. Otherwise the
 * engine is created on the first such frame, and rotation and track mode are pushed to it only
 * when they change. The normalized landmarks go to updateFacePoints, and the listener hears only
 * changes in the face count.
 */
package com.aliyun.recorder;

import android.hardware.Camera;
import android.util.Log;

import com.aliyun.preview.CameraManager;
import com.aliyun.struct.recorder.FaceDetectInfo;

import component.alivc.com.facearengine.FaceAREngine;
import component.alivc.com.facearengine.FaceInfo;
import component.alivc.com.facearengine.FaceResult;

import java.lang.reflect.Array;

class FaceDetectCallback implements CameraManager.FrameCallback {
    final Recorder recorder;

    FaceDetectCallback(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFrame(byte[] data, int width, int height, Camera.CameraInfo camera) {
        if(!recorder.needTrackInternal) {
            Log.d("AliYunLog", "needTrackInternal false, so return");
        } else if(recorder.faceDetectorInitialized && recorder.faceModel != null) {
            if(!recorder.faceTrackPaused) {
                if(recorder.faceEffects.size() == 0) {
                    recorder.faceCount = 0;
                } else {
                    // Lazy creation sized by the first tracked frame; if face AR support is
                    // unavailable the engine stays null and the locked block below does nothing.
                    if(recorder.faceEngine == null && FaceArSupport.available) {
                        recorder.faceEngine = new FaceAREngine();
                        recorder.faceEngine.init(recorder.faceModel, width, height, 0);
                        recorder.faceEngine.enableTrack(true);
                    }

                    synchronized(recorder.faceEngineLock) {
                        if(recorder.faceEngine != null) {
                            // Detection rotation combines the camera orientation with the screen rotation
                            int rotation;
                            // Facing 1 is the front camera. Example: orientation 180 with screen
                            // rotation 90 gives (90 - 270 + 180 + 360) % 360 = 0, and since |270 -
                            // 180| = 90 and the screen is at 90, the result is turned by 180 to
                            // 180.
                            if(1 == camera.facing) {
                                int orientationDiff = Math.abs(270 - camera.orientation);
                                rotation = (recorder.screenRotation - 270 + camera.orientation + 360) % 360;
                                if((orientationDiff == 90 || orientationDiff == 270) && (recorder.screenRotation == 90 || recorder.screenRotation == 270)) {
                                    rotation = (rotation + 180) % 360;
                                }
                            } else {
                                // Back camera: orientation 90 with screen rotation 0 gives (0 - 90
                                // + 90 + 360) % 360 = 0.
                                rotation = (recorder.screenRotation - 90 + camera.orientation + 360) % 360;
                            }

                            // The applied rotation and mode are cached, so the engine is
                            // reconfigured only when a value changes.
                            if(recorder.faceRotation != rotation) {
                                recorder.faceEngine.setRotation(rotation, width, height);
                            }

                            if(recorder.appliedFaceTrackMode != recorder.faceTrackMode) {
                                recorder.faceEngine.setTrackMode(recorder.faceTrackMode);
                            }

                            recorder.faceRotation = rotation;
                            recorder.appliedFaceTrackMode = recorder.faceTrackMode;
                            recorder.faceEngine.detect(data, width, height);
                            FaceResult result = recorder.faceEngine.getResult();
                            int count = result.getFaceCount();
                            Log.d("AliYunLog", "face detect result " + count);
                            // A count-by-6 float array; rows for faces without points stay zero.
                            float[][] facePoints = (float[][])Array.newInstance(Float.TYPE, new int[]{count, 6});

                            // Averages of selected landmark pairs, normalized to the frame size
                            for(int i = 0; i < count; ++i) {
                                FaceInfo face = result.faces.get(i);
                                if(face.points != null && face.points.size() != 0) {
                                    // Each value is a landmark coordinate divided by the frame
                                    // width or height, so a point at x 360 in a 720-wide frame
                                    // becomes 0.5.
                                    facePoints[i][0] = (face.points.get(6).x + face.points.get(7).x) / 2.0F / (float)width;
                                    facePoints[i][1] = (face.points.get(8).y + face.points.get(9).y) / 2.0F / (float)height;
                                    facePoints[i][2] = (face.points.get(14).x + face.points.get(15).x) / 2.0F / (float)width;
                                    facePoints[i][3] = (face.points.get(16).y + face.points.get(17).y) / 2.0F / (float)height;
                                    facePoints[i][4] = face.points.get(37).x / (float)width;
                                    facePoints[i][5] = face.points.get(37).y / (float)height;
                                }
                            }

                            recorder.updateFacePoints(facePoints);
                            // faceCount is updated only when a listener is set, so without one the
                            // comparison keeps running against the old count.
                            if(recorder.faceCount != count && recorder.faceDetectListener != null) {
                                recorder.faceCount = count;
                                recorder.faceDetectListener.onFaceDetect(new FaceDetectInfo(count));
                            }
                        }
                    }
                }

            }
        } else {
            Log.d("AliYunLog", "FaceDetector not initialized, so return");
        }
    }
}
