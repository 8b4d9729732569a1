/*
 * Lets the user replace their avatar with a camera shot or a gallery pick, crops it to a square
 * and uploads it. The click handlers check runtime permissions first, asking for them if needed
 * and continuing in onRequestPermissionsResult, then start the camera or the Matisse picker.
 * onActivityResult passes either result to Crop; the crop result is downsampled, saved, shown and,
 * when the user is signed in, sent under "user_relative_action" code 113. Every temporary path
 * created goes into tempFiles and is deleted in onDestroy, and a successful upload reply hands the
 * new uri back to the caller through setResult.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appframe.android.core.app.ApiResponse;
import com.soundcloud.android.crop.Crop;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.FileStorage;
import com.selsavia.android.yaya.utils.Logger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑头像页面
 */
public class EditAvatarActivity extends TitleBarActivity {

    private ImageView avatarView;

    /**
     * Uri of the current avatar; it starts from the caller's "uri" extra, is replaced by the saved
     * crop, and is returned in the result.
     */
    Uri avatarUri;

    /**
     * Remote image address from the caller; when it is set, it takes precedence over avatarUri for
     * the first display.
     */
    String headUrl;

    /**
     * File the camera writes to, which is then used as the crop source.
     */
    Uri takePhotoUri;

    /**
     * Overwritten by every createOutputUri call: after takePhoto it is
     * cacheDir/TakePhoto<millis>.jpeg, and after cropImage it is cacheDir/Photo<millis>.jpeg, the
     * file the crop result is read from.
     */
    String takePhotoPath;

    private final int pickPermissionCode = 0;

    private final int cameraPermissionCode = 1;

    /**
     * Must equal the literal 2 passed to forResult in pickPhoto, or picked images are never
     * handled.
     */
    private final int pickRequestCode = 2;

    private final int takePhotoRequestCode = 3;

    List<Uri> selectedUris;

    /**
     * Every path createOutputUri builds, deleted in onDestroy.
     */
    List<String> tempFiles;

    String cacheDir;

    private final String imageDirType = "IMAGE";

    private final String photoPrefix = "Photo";

    private final String jpegSuffix = ".jpeg";

    private final String imagePrefix = "IMG";

    /**
     * Builds the path dir + separator + access + current millis + ".jpeg", records it for cleanup
     * and returns a uri for it. On any exception, cacheDir is reset so the next call resolves it
     * again, and null is returned, which callers treat as a reason to stop.
     */
    private Uri createOutputUri(Intent intent, String access) {
        Uri uri = null;
        try {
            if (cacheDir == null) {
                cacheDir = FileStorage.ensureDir(imageDirType);
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }

            // For example, access "Photo" at millis 1000 gives cacheDir/Photo1000.jpeg.
            takePhotoPath = cacheDir + File.separator + access + System.currentTimeMillis() + jpegSuffix;
            tempFiles.add(takePhotoPath);
            uri = buildOutputUri(intent, takePhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
            cacheDir = null;
            Logger.log("xjxjx", e.getMessage());
        }
        return uri;
    }

    private void cropImage(Uri sourceUri) {
        Uri destinationUri = createTempUri(photoPrefix);
        if (destinationUri != null) {
            Crop.of(sourceUri, destinationUri).asSquare().start(this);
        }
    }

    /**
     * On N and later, a FileProvider content uri is built, because plain file uris cannot be
     * handed to other apps there; when an intent is given, it is also set as the output and
     * granted read access. Earlier versions use a plain file uri.
     */
    private Uri buildOutputUri(Intent intent, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getString(R.string.install_apk_path), file);
            // 给目标应用一个临时授权
            this.grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private Uri createTempUri(String access) {
        // Crop needs only a destination uri, so no intent is prepared.
        return createOutputUri(null, access);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoUri = createOutputUri(intent, "TakePhoto");
        if (takePhotoUri != null) {
            // Also sets EXTRA_OUTPUT on versions before N, where buildOutputUri does not add it to
            // the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            startActivityForResult(intent, takePhotoRequestCode);
        }
    }

    private void pickPhoto() {
        // Allows a single image with in-picker capture; the result comes back under request code
        // 2.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .capture(true)
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(2);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_edit_avatar_activity_edit_avatar));
        avatarView = bindView(avatarView, R.id.id_activity_editavatar_iv);
        // headUrl wins, and avatarUri is shown only when no url was passed.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.getInstance().loadPlaceholderImage(this, headUrl, avatarView);
        } else if (avatarUri != null) {
            avatarView.setImageURI(avatarUri);
        }
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        // The server message is toasted on both success and failure. On success, it sends code 81
        // and returns avatarUri to the caller with RESULT_OK before closing; super runs after this
        // handling.
        if ("user_relative_action".equals(event.getAction())) {
            if (113 == event.getActionCode()) {
                dismissLoading();
                ToastHelper.showToast(this, event.getMessage());
                if (1 == event.getResult()) {
                    sendAction("user_relative_action", 81, 0);
                    Intent intent = new Intent();
                    intent.putExtra("uri", avatarUri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        super.onBusEvent(event);
    }

    @Override
    protected void initAfterCreate(@Nullable Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        headUrl = getIntent().getStringExtra("headUrl");
        avatarUri = getIntent().getParcelableExtra("uri");
        tempFiles = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_editavatar_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs both storage read and camera permission; if either is missing,
                // both are requested together.
                if (ContextCompat.checkSelfPermission(EditAvatarActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(EditAvatarActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditAvatarActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, cameraPermissionCode);
                } else {
                    takePhoto();
                }
            }
        });

        findViewById(R.id.id_activity_editavatar_pickphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(EditAvatarActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditAvatarActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, pickPermissionCode);
                } else {
                    pickPhoto();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote to takePhotoUri, so data is not read here.
        if (takePhotoRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
            if (takePhotoUri != null) {
                cropImage(takePhotoUri);
            }
        } else if (pickRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only the first selection is cropped, matching maxSelectable(1).
                selectedUris = Matisse.obtainResult(data);
                if (selectedUris != null && selectedUris.size() > 0) {
                    cropImage(selectedUris.get(0));
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // By now takePhotoPath names the crop output; it is decoded with sampling bounded by
            // 800x800 and saved as a separate "IMG"+millis file.
            if (takePhotoPath != null) {
                try {
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(takePhotoPath, 800, 800);
                    String outPutPath = FileStorage.saveBitmap(bitmap, imagePrefix + System.currentTimeMillis());
                    // A null intent, so only a uri is built and no grant extras are set.
                    avatarUri = buildOutputUri(null, outPutPath);
                    avatarView.setImageBitmap(bitmap);
                    Logger.log("xjxjx", avatarUri.toString() + " \t\n " + takePhotoPath);

                    // 用户已登录时直接上传到服务器
                    if (UserManager.getInstance().hasCredentials()) {
                        showLoading();
                        sendAction("user_relative_action", 113, 0, outPutPath);
                    }
                } catch (Exception e) {
                    // Decode or save failures are printed and otherwise ignored, so the previous
                    // avatar stays.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the camera and crop temporary files; the saved "IMG" file is not in tempFiles
        // and is kept.
        for (String path : tempFiles) {
            FileStorage.deleteFile(path, true);
        }
        cancelLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes route back to the action the user tapped; a denial only shows a toast.
        if (requestCode == pickPermissionCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else {
                Toast.makeText(EditAvatarActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (cameraPermissionCode == requestCode) {
            // Results follow the order requested, storage at 0 and camera at 1, and both must be
            // granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(EditAvatarActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit_avatar;
    }
}
