/*
 * Lets the user write a post with text plus either up to nine images or one video, uploads the
 * media to object storage, then sends the post request. The mode field decides which kind of post
 * it is: it starts from the "type" extra and is changed by addImages, setVideo, the video delete
 * button and the preview result. mediaItems backs the image grid and normally keeps an add tile
 * (type 0) last while fewer than nine items fill it. Upload callbacks post messages to
 * ActivityHandler, which calls publish once every needed address is in; onBusEvent handles the
 * server reply and closes the screen on success.
 */
package com.selsavia.android.yaya.ui.activity.userquan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.TypedItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.MediaCapture;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.PhotoViewActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.adapter.item3.ImageGridFourAdapter;
import com.selsavia.android.yaya.ui.view.TopicEditText;
import com.selsavia.android.yaya.utils.FileStorage;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhihu.matisse.Matisse;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostQuanActivity extends TitleBarActivity {
    private RelativeLayout rootLayout;
    private GridView gridView;
    private RelativeLayout videoLayout;
    private ImageView videoView;
    private ImageView videoDeleteButton;
    private TopicEditText contentEdit;

    String sceneName;
    String topicId;

    List<TypedItem> mediaItems;
    ImageGridFourAdapter gridAdapter;

    /**
     * Values of mode; only modeImage and modeVideo lead to an upload when the publish button is
     * tapped.
     */
    private final int modeNone = 0;     // 无图片亦无视频
    private final int modeImage = 1;    // 含图片
    private final int modeVideo = 2;    // 含视频

    /**
     * Read from the "type" extra, which is 0 (modeNone) when the sceneName starter is used because
     * getInt returns 0 for a missing key.
     */
    int mode;                           // 发帖处于什么形式
    TypedItem videoItem;                // 视频选项
    String thumbPath;                   // 视频截帧图本地路径
    String videoUrl;                    // 视频 Object Store 地址
    String thumbUrl;                    // 视频截帧图 Object Store 地址

    /**
     * ActivityHandler fills this slot by slot from pendingUrls, so each address keeps its grid
     * position; slots for non-image items hold an empty string.
     */
    String[] imageUrls;                 // 图片 Object Store 地址

    /**
     * Collects results from uploads that may finish in any order; its size reaching the size of
     * mediaItems is the signal that every slot is done.
     */
    Map<Integer, String> pendingUrls;   // 图片位置 -> 上传后的地址
    /**
     * Created in initAfterCreate; receives what 0 for image results and what 1 for video and
     * thumbnail results.
     */
    ActivityHandler handler;

    /**
     * Request code for PhotoViewActivity, kept apart from codes 1 to 4, which onActivityResult
     * reads as media picker results.
     */
    private final int requestPreview = 16;

    /**
     * Opens with a preset mode: initAfterCreate reads type back as the initial mode (0 none, 1
     * image, 2 video).
     */
    public static void start(boolean animated, int type) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);

        ActivityLauncher.getInstance().launch(PostQuanActivity.class, animated, extras, new int[0]);
    }

    /**
     * Opens with no preset mode; publish sends sceneName along with the post.
     */
    public static void start(boolean animated, String sceneName) {
        Bundle extras = new Bundle();
        extras.putString("sceneName", sceneName);

        ActivityLauncher.getInstance().launch(PostQuanActivity.class, animated, extras, new int[0]);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_post_quan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle("发表动态");
        setRightText("  发布  ", 0);
        getRightText().setTextColor(getResources().getColor(R.color.gc_white));
        getRightText().setBackgroundResource(R.drawable.corner_solid_btn_small_green_bg);

        rootLayout = findView(rootLayout, R.id.id_activity_post_quan_root);
        gridView = findView(gridView, R.id.id_activity_post_quan_gv);
        videoLayout = findView(videoLayout, R.id.id_activity_post_quan_video_rl);
        videoView = findView(videoView, R.id.id_activity_post_quan_video);
        videoDeleteButton = findView(videoDeleteButton, R.id.id_activity_post_quan_video_delete);
        contentEdit = findView(contentEdit, R.id.id_activity_post_quan_et);

        gridAdapter = new ImageGridFourAdapter(this);
        gridView.setAdapter(gridAdapter);

        // Seeds the grid with the add tile alone; mediaItems must already exist at this point, and
        // initAfterCreate creates it.
        mediaItems.add(new TypedItem(R.drawable.ic_add));
        gridAdapter.setItems(mediaItems);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);

        // Matches the request sent by publish, with the same api name and method 4145. A status of 1
        // means the post was accepted.
        if ("parent_child_action".equals(response.getApi())) {
            if (4145 == response.getApiMethod()) {
                dismissLoading();

                if (1 == response.getStatus()) {
                    ToastHelper.showToast(this, "发布成功");

                    // Tells the launching screen that a post was made before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastHelper.showToast(this, "发布失败，" + response.getMessage());
                } else {
                    ToastHelper.showToast(this, "发布失败");
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        sceneName = extras.getString("sceneName");
        mode = extras.getInt("type");

        topicId = extras.getString("topicid");

        mediaItems = new ArrayList<>();
        // Created during the activity's setup on the main thread, so its messages, and the publish
        // calls they trigger, run on that thread.
        handler = new ActivityHandler(this);

        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtils.hideKeyboard(view);

                // Tapping the add tile opens the picker with a limit of 10 minus the current size,
                // because the tile itself counts in the size: 3 images plus the tile give 10 - 4 =
                // 6, for nine images in total.
                if (mediaItems.get(position).getType() == 0) { // "ic_add"
                    if (modeImage == mode) {
                        if (mediaItems.size() < 10) {
                            MediaCapture.showSelectPopupWithMode(PostQuanActivity.this, rootLayout, 1, 10 - mediaItems.size());
                        }
                    } else if (modeVideo == mode) {
                        // Video mode offers only the video picker, with no count.
                        MediaCapture.showSelectPopup(PostQuanActivity.this, rootLayout, 2);
                    } else {
                        // With no media yet the popup gets mode 0; starting from the lone tile the
                        // limit is 10 - 1 = 9.
                        MediaCapture.showSelectPopupWithMode(PostQuanActivity.this, rootLayout, 0, 10 - mediaItems.size());
                    }
                } else if (mediaItems.get(position).getType() == 1) { // 图片
                    // The add tile is removed from mediaItems itself before the list goes to the
                    // preview, so the preview sees only images; the preview result branch adds the
                    // tile back.
                    if (mediaItems.get(mediaItems.size() - 1).getType() == 0) {
                        mediaItems.remove(mediaItems.size() - 1);
                    }

                    Intent intent = new Intent(PostQuanActivity.this, PhotoViewActivity.class);
                    intent.putExtra("res", (Serializable) mediaItems);
                    intent.putExtra("index", position + 1);
                    startActivityForResult(intent, requestPreview);
                }
            }
        });

        videoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to modeNone, so the next tap on the add tile opens the picker with mode 0
                // again.
                mode = modeNone;

                videoLayout.setVisibility(View.GONE);
                videoItem = null;
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the local file path held in videoItem; setVideo sets videoItem in the same
                // step that makes this view visible.
                VideoPlayActivity.start(false, videoItem.getLabel(), "", "", -101, 0);
            }
        });

        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is required in every mode; with modeNone and text present, nothing happens
                // beyond hiding the keyboard.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    SystemUtils.hideKeyboard(view);

                    if (mode == modeImage) {
                        // Needs at least one real image: if the first item is the add tile, the
                        // grid holds no image.
                        if (mediaItems.size() > 0 && !(mediaItems.get(0).getType() == 0)) {
                            showLoadingDialog(true);
                            uploadImages();
                        } else {
                            ToastHelper.showToast(PostQuanActivity.this, "配张图片来表达你现在的心情吧");
                        }
                    } else if (mode == modeVideo) {
                        if ((videoItem != null) && (videoItem.getType() == 2)) {
                            showLoadingDialog(true);
                            uploadVideo();
                        } else {
                            ToastHelper.showToast(PostQuanActivity.this, "亲，你忘记上传视频了呢！");
                        }
                    }
                } else {
                    ToastHelper.showToast(PostQuanActivity.this, "你就不想说点什么?");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A gallery pick can return several paths, and each one becomes an image item.
            if (1 == requestCode) { // 相册回调
                if (data != null) {
                    List<String> result = Matisse.obtainPathResult(data);

                    if (result != null && result.size() > 0) {
                        addImages(result);
                    }
                }
            } else if (2 == requestCode) { // 拍照回调
                // The camera writes to MediaCapture.capturePath; a non-null captureUri is taken as
                // the sign that a capture was set up.
                if (MediaCapture.captureUri != null) {
                    List<String> list = new ArrayList<>();
                    list.add(MediaCapture.capturePath);

                    addImages(list);
                }
            } else if (3 == requestCode) { // 视频录制回调
                String path = data.getStringExtra("crop_path");
                Logger.d("xjxjx", "文件路径为 " + path + " 时长为 " + data.getLongExtra("duration", 0L));

                setVideo(path);
            } else if (4 == requestCode) { // 相册获取视频，点播回调
                int type = data.getIntExtra("result_type", 0);
                String path = null;

                // Result type 4001 gives the cropped file and 4002 the edited one; any other type
                // leaves path null, and setVideo ignores a null path.
                if (type == 4001) {
                    path = data.getStringExtra("crop_path"); // 如果需要视频的路径的话
                } else if (type == 4002) {
                    path = data.getStringExtra("output_path"); // 如果需要编辑后的视频路径的话
                }

                Logger.d("xjxjx", "文件路径为 " + path);

                setVideo(path);
            } else if (requestPreview == requestCode) { // 预览图片后的回调
                if (data != null) {
                    List<TypedItem> change = (List<TypedItem>) data.getSerializableExtra("res");

                    if (change != null) {
                        // The preview returns the whole remaining list, which replaces the grid
                        // contents. The add tile comes back below nine items, e.g. 8 returned
                        // images give 9 items with the tile at index 8. A size of 1 then means
                        // only the tile is left, so the mode drops to modeNone.
                        mediaItems.clear();
                        mediaItems.addAll(change);

                        if (mediaItems.size() < 9) {
                            mediaItems.add(new TypedItem(R.drawable.ic_add));
                        }

                        if (mediaItems.size() == 1) {
                            mode = modeNone;
                        }
                    }

                    gridAdapter.setItems(mediaItems);
                }
            }
        }
    }

    /**
     * Assumes the last item is the add tile and drops it before appending. For example, the tile
     * alone plus 3 picks gives 3 images, and the tile makes 4. With nine images no tile is added
     * back, and since only the tile opens the picker, no more can be added.
     */
    private void addImages(List<String> paths) {
        mode = modeImage;

        mediaItems.remove(mediaItems.size() - 1);

        for (String path : paths) {
            mediaItems.add(new TypedItem(1, path));
        }

        if (mediaItems.size() < 9) {
            mediaItems.add(new TypedItem(R.drawable.ic_add));
        }

        gridAdapter.setItems(mediaItems);
    }

    /**
     * A null path leaves everything unchanged. The thumbnail is drawn at 360 by 200 and also saved
     * to a file named with the current time; thumbPath stays null when no frame could be read, and
     * then only the video is uploaded.
     */
    private void setVideo(String path) {
        if (path != null) {
            mode = modeVideo;
            videoLayout.setVisibility(View.VISIBLE);

            Bitmap video = MediaCapture.getVideoThumbnail(path, 360, 200, 1);
            videoView.setImageBitmap(video);
            videoItem = new TypedItem(2, path);

            thumbPath = video == null ? null : FileStorage.saveBitmap(video, "Thumb" + System.currentTimeMillis());
        }
    }

    // 上传图片
    private void uploadImages() {

        // Reset for this round; ActivityHandler counts its entries against the size of mediaItems.
        pendingUrls = new HashMap<>();

        // Strips the add tile before uploading. Below nine items it is last when present. At nine
        // items it is at index 8 only when eight images were chosen, and it is absent when all
        // nine are images.
        if (mediaItems.size() < 9) {
            if (mediaItems.get(mediaItems.size() - 1).getType() == 0)
                mediaItems.remove(mediaItems.size() - 1);
        } else if (mediaItems.get(8).getType() == 0) {
            mediaItems.remove(8);
        }

        // Sized after the tile is stripped, so the slots match the positions of the items that
        // remain.
        imageUrls = new String[mediaItems.size()];

        for (int i = 0; i < mediaItems.size(); i++) {

            // Captured per iteration so each callback writes its own slot whatever order the
            // uploads finish in: with three images finishing as 2, 0, 1, publish runs on the third
            // message.
            final int position = i;

            if (mediaItems.get(i).getType() == 1 && !TextUtils.isEmpty(mediaItems.get(i).getLabel())) {
                OssManager.getInstance(this).upload(OssManager.buildPicKey(), mediaItems.get(i).getLabel(), OssManager.createUploadCallback(new OssManager.UploadCallback() {
                    @Override
                    public void onUploaded(String address) {
                        Logger.d("xjxjx", "address:" + address);

                        pendingUrls.put(position, address);

                        handler.sendEmptyMessage(0);
                    }
                }), null);
            } else {
                // Items without an uploadable path still fill their slot with an empty string so
                // the count can reach the list size; publish skips empty strings.
                pendingUrls.put(i, "");

                handler.sendEmptyMessage(0);
            }
        }
    }

    // 上传视频
    private void uploadVideo() {
        // Cleared first so the handler waits for fresh addresses from this round.
        videoUrl = null;
        thumbUrl = null;
        OssManager.getInstance(this).upload(OssManager.buildVideoKey(), videoItem.getLabel(), OssManager.createUploadCallback(new OssManager.UploadCallback() {
            @Override
            public void onUploaded(String address) {
                Logger.d("xjxjx", "address:" + address);

                videoUrl = address;

                handler.sendEmptyMessage(1);
            }
        }), null);

        // The thumbnail is uploaded only if setVideo saved one; the handler checks thumbPath the
        // same way to decide how many addresses to wait for.
        if (!TextUtils.isEmpty(thumbPath)) {
            OssManager.getInstance(this).upload(OssManager.buildPicKey(), thumbPath, OssManager.createUploadCallback(new OssManager.UploadCallback() {
                @Override
                public void onUploaded(String address) {

                    Logger.d("xjxjx", "address:" + address);

                    thumbUrl = address;

                    handler.sendEmptyMessage(1);
                }
            }), null);
        }

    }

    // 收到上传结果，所需文件都上传完毕后发布
    static class ActivityHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep a closed activity alive; once the activity is
         * collected, messages do nothing.
         */
        WeakReference<PostQuanActivity> activityRef;

        public ActivityHandler(PostQuanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PostQuanActivity activity = activityRef.get();

            if (activity != null) {
                if (msg.what == 0) {

                    // Publishes only when every position has reported. Clearing the map afterwards
                    // means a later what 0 message fails this size check as long as mediaItems is
                    // not empty.
                    if (activity.pendingUrls.size() == activity.mediaItems.size()) {

                        for (Integer position : activity.pendingUrls.keySet()) {
                            String address = activity.pendingUrls.get(position);

                            activity.imageUrls[position] = address;
                        }

                        activity.publish();
                        activity.pendingUrls.clear();
                    }
                } else if (msg.what == 1) {

                    // With a thumbnail, both addresses must be in, arriving in either order;
                    // without one, the single message from the video upload publishes. The
                    // addresses are reset only after publish, because publish reads them.
                    if (!TextUtils.isEmpty(activity.thumbPath)) {
                        if (!TextUtils.isEmpty(activity.thumbUrl) && !TextUtils.isEmpty(activity.videoUrl)) {
                            activity.publish();
                            activity.videoUrl = null;
                            activity.thumbUrl = null;
                        }
                    } else {
                        activity.publish();
                    }
                }
            }
        }
    }

    private void publish() {
        // Joins the non-empty image addresses with commas and drops the trailing one: {"a", "",
        // "b"} gives "a,b". imgs stays null when imageUrls was never built or holds no address.
        String imgs = null;

        if (imageUrls != null) {
            StringBuffer imgbuffer = new StringBuffer();
            for (String url : imageUrls) {
                if (!TextUtils.isEmpty(url))
                    imgbuffer.append(url).append(",");
            }

            if (imgbuffer.length() > 0)
                imgs = imgbuffer.substring(0, imgbuffer.length() - 1);
        }

        // The video and thumbnail addresses are sent as they are, which is null unless a video
        // round has set them.
        sendRequest("parent_child_action", 4145, 0L, contentEdit.getText().toString().trim(),
                imgs, videoUrl, thumbUrl, sceneName, topicId);

        AnalyticsEvents.logUserQuanPost(this, "发表动态");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // MediaCapture decides what to do with the granted or refused permissions.
        MediaCapture.handlePermissionResult(this, requestCode, grantResults);
    }
}
