/*
 * Lets a screen pick or capture pictures and videos. A popup offers up to four actions. Each
 * stores its kind in the static mediaType (1 pick picture, 2 take photo, 3 pick video, 4 record
 * video) and starts the picker, the camera, the Aliyun crop screen or the Aliyun recorder, with
 * startActivityForResult codes 1 to 4 equal to those kinds. When permissions are missing, a
 * permission request with code 0 or 1 is shown instead, and handlePermissionResult reads mediaType
 * to resume the same action. The photo file comes from createOutputUri, whose path and Uri are
 * left in public static fields. All state is static and shared by every caller.
 */
package com.selsavia.android.yaya.domain.method;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.demo.crop.AliyunVideoCrop;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.FileStorage;
import com.selsavia.android.yaya.utils.Logger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;

public class MediaCapture {

    /**
     * Requested as one set by checkStoragePermission, so grantResults follow this order: index 0
     * camera, 1 audio, 2 read storage, 3 write storage. handlePermissionResult reads those indexes
     * directly, so reordering this array changes which grant it checks.
     */
    private static final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by createOutputUri for the latest capture and public so the code handling the camera
     * result can find the file; each new capture overwrites both.
     */
    public static Uri captureUri;
    public static String capturePath;
    /**
     * The chooser currently shown. Its click listeners dismiss it through this field, and each
     * showSelectPopupWithMode call replaces it.
     */
    private static ConfigurablePopup selectPopup;
    // 1 pick picture, 2 take photo, 3 pick video, 4 record video
    private static int mediaType;
    /**
     * Cached directory for captured files. It is null until the first createOutputUri call and is
     * reset to null after a failure, so the next call resolves it again.
     */
    static String baseDir;

    /**
     * Returns null when no frame can be read from the video. Otherwise extractThumbnail scales and
     * center-crops the frame to width by height, and OPTIONS_RECYCLE_INPUT recycles the full-size
     * frame, so only the returned bitmap stays usable. kind is handed to createVideoThumbnail as
     * its thumbnail kind.
     */
    public static Bitmap getVideoThumbnail(String uri, int width, int height,
                                           int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);
        if (bitmap == null) {
            return null;
        }
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Names a file under baseDir as prefix plus the current time in milliseconds, ending in .jpeg
     * when mediaType is 2 and .mp4 when it is 4. For example, prefix TakePic gives TakePic
     * followed by the millisecond count and .jpeg. Any other type keeps the previous capturePath,
     * and if none was ever set, new File fails and the catch returns null.
     */
    public static Uri createOutputUri(Context context, Intent intent, String prefix){
        Uri outputUri = null;
        try{
            // The directory is resolved once and cached; mkdirs creates it when it does not exist
            // yet.
            if(baseDir == null){
                baseDir = FileStorage.ensureDir("IMAGE");
                File baseDirFile = new File(baseDir);
                if(!baseDirFile.exists()){
                    baseDirFile.mkdirs();
                }
            }
            if(2 == mediaType){
                capturePath = baseDir + File.separator + prefix + String.valueOf(System.currentTimeMillis()) + ".jpeg";
            }
            else if(4 == mediaType){
                capturePath = baseDir + File.separator + prefix + String.valueOf(System.currentTimeMillis()) + ".mp4";
            }
            File file = new File(capturePath);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                outputUri = FileProvider.getUriForFile(context, context.getString(R.string.install_apk_path), file);
                context.grantUriPermission(context.getPackageName(), outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // intent may be null when a caller only needs the Uri; then nothing is added to an
                // intent.
                if(intent != null){
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            else{
                // Below N the plain file Uri is returned and no extras are added, so the caller
                // must put it on the intent itself, as takePhoto does.
                outputUri = Uri.fromFile(file);
            }
        } catch (Exception e){
            e.printStackTrace();
            baseDir = null;
            Logger.log("xjxjx",e.getMessage());
            return null;
        }
        return outputUri;
    }

    /**
     * Resumes the action that checkStoragePermission held back. Request 0 (pick picture or pick
     * video) needs only read storage at grantResults[2]. Request 1 (take photo or record video)
     * needs camera and audio at grantResults[0] and [1]. The action is chosen by the mediaType
     * stored when the popup button was clicked. A prompt closed with no answer gives empty
     * grantResults and so shows the toast, and any other requestCode is ignored.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults){
        if (requestCode == 0) {
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if(mediaType == 1){
                    // Resumed picking allows 9 images, not the maxCount the popup was opened with.
                    MediaCapture.openMatisse(activity, 9);
                }
                else{
                    // Only the two pick buttons use request 0, so any type other than 1 here is 3.
                    MediaCapture.startVideoCrop(activity);
                }
            } else {
                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        else if (1 == requestCode) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if(mediaType == 2){
                    MediaCapture.takePhoto(activity);
                } else{
                    MediaCapture.startVideoRecord(activity);
                }
            } else {
                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void showSelectPopup(final Activity activity, View rootView, int mediaType){
        // Single-selection variant: the picker allows one image.
        showSelectPopupWithMode(activity, rootView, mediaType, 1);
    }

    /**
     * Shows the chooser centred over rootView. The mediaType argument here only decides which rows
     * are visible: 1 shows the picture rows, 2 the video rows, and anything else all four. The
     * clicked row then sets the static mediaType to its own kind, 1 to 4. maxCount limits the
     * picker only when it opens directly without a permission prompt.
     */
    public static void showSelectPopupWithMode(final Activity activity, View rootView, final int mediaType, final int maxCount) {
        selectPopup = new ConfigurablePopup.Builder(activity)
                .setLayoutId(R.layout.popup_res_select)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                 public void onViewReady(View view, int layoutId) {
                         TextView somePic = (TextView) view.findViewById(R.id.id_resselect_popup_chose_pic);
                         TextView takePic = (TextView) view.findViewById(R.id.id_resselect_popup_take_pic);
                          TextView someVideo = (TextView) view.findViewById(R.id.id_resselect_popup_chose_video);
                         TextView takeVideo = (TextView) view.findViewById(R.id.id_resselect_popup_take_video);
                          View d1 =view.findViewById(R.id.id_resselect_popup_d1);
                         View d2 =view.findViewById(R.id.id_resselect_popup_d2);
                         View d3 =view.findViewById(R.id.id_resselect_popup_d3);
                         if (mediaType == 1) {
                                 somePic.setVisibility(View.VISIBLE);
                                 takePic.setVisibility(View.VISIBLE);
                                 d1.setVisibility(View.VISIBLE);
                             } else if (mediaType == 2) {
                                 someVideo.setVisibility(View.VISIBLE);
                                 takeVideo.setVisibility(View.VISIBLE);
                                 d3.setVisibility(View.VISIBLE);
                             } else {
                                 somePic.setVisibility(View.VISIBLE);
                                 takePic.setVisibility(View.VISIBLE);
                                 someVideo.setVisibility(View.VISIBLE);
                                 takeVideo.setVisibility(View.VISIBLE);
                                 d1.setVisibility(View.VISIBLE);
                                 d2.setVisibility(View.VISIBLE);
                                 d3.setVisibility(View.VISIBLE);
                             }

                         // Each button stores its kind before the permission check so
                         // handlePermissionResult can resume it. The popup is dismissed whether
                         // the action started or a permission prompt was shown.
                         somePic.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                         MediaCapture.mediaType = 1;
                                         // Request 0: picking needs only read storage.
                                         if (MediaCapture.checkStoragePermission(activity, 0)) {
                                                 MediaCapture.openMatisse(activity, maxCount);
                                             }
                                         selectPopup.dismiss();
                                     }
                             });
                         takePic.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                         MediaCapture.mediaType = 2;
                                         // Request 1: camera capture also needs camera and audio.
                                         if (MediaCapture.checkStoragePermission(activity, 1)) {
                                                 MediaCapture.takePhoto(activity);
                                             }
                                         selectPopup.dismiss();
                                     }
                             });
                         someVideo.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                         MediaCapture.mediaType = 3;
                                         if (MediaCapture.checkStoragePermission(activity, 0)) {
                                                 MediaCapture.startVideoCrop(activity);
                                             }
                                         selectPopup.dismiss();
                                     }
                             });
                         takeVideo.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                         MediaCapture.mediaType = 4;
                                         if (MediaCapture.checkStoragePermission(activity, 1)) {
                                                 MediaCapture.startVideoRecord(activity);
                                             }
                                         selectPopup.dismiss();
                                     }
                             });
                     }
                })
                .setOutsideTouchable(true)
                .create();
        selectPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens an image-only picker with numbered selection up to maxCount and an in-picker camera;
     * results return with request code 1. The capture strategy's authority is a literal that must
     * match the app's FileProvider.
     */
    private static void openMatisse(Activity activity, int maxCount){
        Matisse.from(activity)
                .choose(MimeType.ofImage(), true)
                .countable(true)
                .maxSelectable(maxCount)
                .capture(true)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(new CaptureStrategy(true, "com.selsavia.android.yaya.fileprovider"))
                .forResult(1);
    }

    /**
     * Starts the system camera with request code 2, writing to the file from createOutputUri. The
     * Uri is put on the intent here as well because below N createOutputUri adds no extras.
     * Nothing starts when createOutputUri returns null.
     */
    private static void takePhoto(Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureUri = createOutputUri(activity, intent, "TakePic");
        if(captureUri != null){
            intent.putExtra(MediaStore.EXTRA_OUTPUT  ,captureUri);
            activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * READ_EXTERNAL_STORAGE is checked, plus CAMERA and RECORD_AUDIO for requestCode 1, but all
     * four permissions are requested together. A
     * false return means a prompt is showing, and the action resumes in handlePermissionResult
     * with the same requestCode.
     */
    private static boolean checkStoragePermission(Activity activity, int requestCode){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (requestCode == 1 && (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED))) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return false;
                }
            return true;
    }
    //裁剪视频
    private static void startVideoCrop(Activity activity) {
        // Opens the Aliyun crop screen with result code 3, the same number as the pick-video kind.
        // Its duration values are in milliseconds.
        AliyunVideoCrop.startCropForResult(activity, 3,
                new AliyunSnapVideoParam.Builder()
                        .setCropMode(ScaleMode.LB)
                        .setVideoQuality(VideoQuality.SD)
                        .setResolutionMode(0)
                        .setNeedRecord(true)
                        .setMinVideoDuration(2000)  //最短裁剪视频时长
                        .setMaxVideoDuration(60000) //最长裁剪视频时长
                        .setCropUseGPU(true)
                        .setSortMode(0)
                        .setRecordMode(2)
                        .setBeautyLevel(80)
                        .setBeautyStatus(true)
                        .setCameraType(CameraType.BACK)
                        .setFlashType(FlashType.OFF)
                        .setMaxDuration(30000)
                        .setMinDuration(2000)
                        .setNeedClip(true)
                        .build());

    }
    //录制视频
    private static void startVideoRecord(Activity activity) {
        // Opens the Aliyun recorder with result code 4, matching the record kind. The recorder is
        // given no output Uri from createOutputUri, so capturePath and captureUri are not set for
        // recordings.
        AliyunVideoRecorder.startRecordForResult(activity, 4,
                new AliyunSnapVideoParam.Builder()
                        .setResulutionMode(2)
                        .setRatioMode(2)
                        .setRecordMode(2)
                        .setBeautyLevel(80)
                        .setBeautyStatus(true)
                        .setCameraType(CameraType.BACK)
                        .setFlashType(FlashType.OFF)
                        .setNeedClip(true)
                        .setMaxDuration(30000)         //设置录制视频的最大时长
                        .setMinDuration(2000)           //设置录制视频的最小时长
                        .setVideQuality(VideoQuality.HD)
                        .setSortMode(0)
                        .build());
    }
}
