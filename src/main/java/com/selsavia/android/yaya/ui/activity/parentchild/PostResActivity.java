/*
 * Form for posting a recommended resource: a message, one tag chosen from four, and up to nine
 * images. resources holds the picked images (type 1) plus a trailing add placeholder (type 0)
 * while there are fewer than nine. On publish, picked images are uploaded one by one,
 * AddressHandler collects the results, and once every entry has reported, submitPost sends the
 * comma-joined addresses in request 4145. Results from the gallery, the camera and the photo
 * viewer are merged back into resources in onActivityResult.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.TypedItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.MediaCapture;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.ui.adapter.item3.ImageGridFourAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.activity.common.other.PhotoViewActivity;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhihu.matisse.Matisse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostResActivity extends BaseActivity2 {
    private TagFlowLayout tagLayout;
    private GridView gridView;
    private EditText contentEdit;
    private RelativeLayout rootLayout;
    /**
     * Request code for the photo viewer; it must differ from 1 and 2, which onActivityResult reads
     * as gallery and camera results.
     */
    private final int pickRequestCode = 16;
    /**
     * The tapped tag's text becomes resourceType and is sent unchanged with the post.
     */
    private String[] tagNames = new String[]{"句子", "视频", "童谣", "绘本"};
    /**
     * Image entries in display order, followed by the add placeholder while there are fewer than
     * nine.
     */
    List<TypedItem> resources;
    ImageGridFourAdapter imageAdapter;
    /**
     * Stays null until a tag is tapped, and publishing is refused while it is empty.
     */
    String resourceType;
    String sceneName;
    /**
     * Upload addresses by position in resources after the placeholder is removed; empty strings
     * mark entries without an upload.
     */
    String[] addresses;
    /**
     * Position to address, or "" for entries that are not uploaded; its size counts how many
     * entries have reported.
     */
    Map<Integer, String> addressMap;
    AddressHandler uploadHandler;

    private void addImages(List<String> photos) {
        // Drop the trailing "add" placeholder before appending
        resources.remove(resources.size() - 1);

        for (String photo : photos) {
            resources.add(new TypedItem(1, photo));
        }

        // The placeholder returns only below nine entries: 3 images plus 5 picked gives 8, then
        // the placeholder; 9 images get none.
        if (resources.size() < 9) {
            resources.add(new TypedItem(R.drawable.ic_add));
        }

        imageAdapter.setItems(resources);
    }

    private void resolveAddresses() {
        addressMap = new HashMap<>();

        // Below nine entries a placeholder can only be last; with nine or more, index 8 is checked
        // instead.
        if (resources.size() < 9) {
            if (resources.get(resources.size() - 1).getType() == 0) {
                resources.remove(resources.size() - 1);
            }
        } else {
            if (resources.get(8).getType() == 0) {
                resources.remove(8);
            }
        }

        addresses = new String[resources.size()];

        for (int i = 0; i < resources.size(); i++) {
            // An image with a path is uploaded asynchronously; any other entry reports "" at once.
            // Either way each entry sends exactly one message, so the handler sees
            // resources.size() reports.
            if (resources.get(i).getType() == 1 && !TextUtils.isEmpty(resources.get(i).getPath())) {
                final int position = i;
                OssManager.getInstance(this).upload(OssManager.buildPicKey(), resources.get(i).getPath(),
                        OssManager.createUploadCallback(new OssManager.UploadCallback() {
                            @Override
                            public void onUploaded(String address) {
                                Logger.debug("xjxjx", "address:" + address);
                                addressMap.put(position, address);
                                uploadHandler.sendEmptyMessage(0);
                            }
                        }), null);
            } else {
                addressMap.put(i, "");
                uploadHandler.sendEmptyMessage(0);
            }
        }
    }

    private void submitPost() {
        String addressList = null;

        // addresses is null when publishing skipped the upload step, which leaves addressList
        // null.
        if (addresses != null) {
            StringBuffer buffer = new StringBuffer();

            for (String address : addresses) {
                if (!TextUtils.isEmpty(address)) {
                    buffer.append(address).append(",");
                }
            }

            // Drops the trailing comma: "a", "", "b" build "a,b," and become "a,b"; if every
            // address is empty, addressList stays null.
            if (buffer.length() > 0) {
                addressList = buffer.substring(0, buffer.length() - 1);
            }
        }

        // Sends the trimmed message, the addresses, two empty strings, a label of "推荐资源," plus the
        // scene name, and the chosen tag; 4145 must match onRequestResult.
        sendRequest("parent_child_action", 4145, 0L, contentEdit.getText().toString().trim(), addressList,
                "", "", "推荐资源," + sceneName, resourceType);
        AnalyticsEvents.logUserQuanPost(this, "推荐资源");
    }

    public static void start(boolean animation, String sceneName) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneName", sceneName);
        ActivityLauncher.getInstance().launch(PostResActivity.class, animation, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("推荐资源");
        setRightText("  发布  ", 0);
        getRightView().setTextColor(getResources().getColor(R.color.gc_white));
        getRightView().setBackgroundResource(R.drawable.corner_solid_btn_green_bg);

        this.tagLayout = findView(tagLayout, R.id.id_activity_upload_res_tl);
        this.gridView = findView(gridView, R.id.id_activity_upload_quan_gv);
        this.contentEdit = findView(contentEdit, R.id.id_activity_upload_res_et);
        this.rootLayout = findView(rootLayout, R.id.id_activity_upload_res_root);

        TagAdapter tagAdapter = new TagAdapter<String>(tagNames) {
            @Override
            public View getView(FlowLayout helper, int position, String name) {
                TextView textView = (TextView) LayoutInflater.from(PostResActivity.this)
                        .inflate(R.layout.item_tab_lab, tagLayout, false);
                textView.setText(name);
                return textView;
            }
        };

        tagLayout.setAdapter(tagAdapter);

        imageAdapter = new ImageGridFourAdapter(this);
        gridView.setAdapter(imageAdapter);
        // The grid starts with only the placeholder; resources comes from initData, so initData
        // must run first.
        resources.add(new TypedItem(R.drawable.ic_add));
        imageAdapter.setItems(resources);
    }

    @Override
    public void onRequestResult(ApiResponse event) {
        super.onRequestResult(event);

        if ("parent_child_action".equals(event.getAction()) && 4145 == event.getCode()) {
            // The loading dialog shown on publish is dismissed whatever the outcome.
            dismissLoading();

            // Status 1 means success and opens UserQuanActivity for the same scene; a failure
            // toasts the server message when one is present.
            if (1 == event.getStatus()) {
                ToastHelper.show(this, "上传成功");
                UserQuanActivity.start(true, sceneName);
            } else {
                if (!TextUtils.isEmpty(event.getMessage())) {
                    ToastHelper.show(this, "上传失败，" + event.getMessage());
                } else {
                    ToastHelper.show(this, "上传失败");
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        sceneName = getIntent().getExtras().getString("sceneName");
        resources = new ArrayList<>();
        // The handler is created here, so upload reports are handled on the thread running
        // initData.
        uploadHandler = new AddressHandler(this);
        setLoadingStyle(R.style.LoadingDialog);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_upload_res;
    }

    @Override
    protected void initListener() {
        super.initListener();

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A later tap replaces the choice, but nothing clears it back to empty.
                resourceType = tagNames[position];
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtils.hideKeyboard(view);

                if (resources.get(position).getType() == 0) {
                    // The size includes the placeholder, so 10 - size is the room left: 4 images
                    // plus the placeholder allow 5 more, for 9 in all.
                    if (resources.size() < 10) {
                        MediaCapture.showSelectPopupWithMode(PostResActivity.this, rootLayout, 1, 10 - resources.size());
                    }
                } else if (resources.get(position).getType() == 1) {
                    // The placeholder is dropped so the viewer gets only images; it is restored
                    // when the viewer returns its list to onActivityResult.
                    if (resources.get(resources.size() - 1).getType() == 0) {
                        resources.remove(resources.size() - 1);
                    }

                    Intent intent = new Intent(PostResActivity.this, PhotoViewActivity.class);
                    intent.putExtra("res", (Serializable) resources);
                    // The viewer receives position + 1 under "index".
                    intent.putExtra("index", position + 1);
                    startActivityForResult(intent, pickRequestCode);
                }
            }
        });

        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is checked before the message, so only the first missing field is
                // reported.
                if (TextUtils.isEmpty(resourceType)) {
                    ToastHelper.show(PostResActivity.this, "请选择资源类型");
                } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    ToastHelper.show(PostResActivity.this, "请添加留言");
                } else {
                    SystemUtils.hideKeyboard(view);
                    showLoading(true);

                    // Upload images first when any were picked, otherwise post right away
                    if (resources.size() > 0 && resources.get(0).getType() != 0) {
                        resolveAddresses();
                    } else {
                        submitPost();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Code 1 results are read through Matisse; code 2 takes the single camera path stored
            // on MediaCapture.
            if (1 == requestCode) {
                if (data != null) {
                    List<String> result = Matisse.obtainPathResult(data);

                    if (result != null && result.size() > 0) {
                        addImages(result);
                    }
                }
            } else if (2 == requestCode) {
                // The presence check uses captureUri, but the file path added is capturePath.
                if (MediaCapture.captureUri != null) {
                    List<String> photos = new ArrayList<>();
                    photos.add(MediaCapture.capturePath);
                    addImages(photos);
                }
            } else if (pickRequestCode == requestCode) {
                if (data != null) {
                    List<TypedItem> photoItems = (List<TypedItem>) data.getSerializableExtra("res");

                    if (photoItems != null) {
                        // The viewer's list replaces resources entirely, which keeps any removals
                        // made there, and the placeholder is re-added below nine.
                        resources.clear();
                        resources.addAll(photoItems);

                        if (resources.size() < 9) {
                            resources.add(new TypedItem(R.drawable.ic_add));
                        }
                    }

                    imageAdapter.setItems(resources);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded so MediaCapture can continue the capture or pick that asked
        // for them.
        MediaCapture.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Collects upload reports for the activity. The weak reference keeps queued messages from
     * holding a finished activity in memory, and messages for a collected activity are dropped.
     */
    static class AddressHandler extends Handler {
        WeakReference<PostResActivity> activityRef;

        public AddressHandler(PostResActivity activity) {
            activityRef = new WeakReference<PostResActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PostResActivity activity = activityRef.get();

            if (activity != null) {
                if (msg.what == 0) {
                    // Submit once every image has an upload result
                    if (activity.addressMap.size() == activity.resources.size()) {
                        for (Integer key : activity.addressMap.keySet()) {
                            String address = activity.addressMap.get(key);
                            activity.addresses[key] = address;
                        }

                        activity.submitPost();
                        // The map is emptied after submitting, so a further message does not pass
                        // the size test again for the same batch.
                        activity.addressMap.clear();
                    }
                }
            }
        }
    }
}
