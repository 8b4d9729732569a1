/*
 * Lists the resources the caller passes in for one scene and opens each by its type. start puts
 * the list and scene name in the bundle, initData reads them back, and initView either hands them
 * to SceneResAdapter or shows "暂无资源". Tapping a row opens VideoPlayActivity (type 1),
 * TongYaoPlayActivity (type 2) or an article (type 3), logs the tap through the action recorders,
 * and posts a ScoreEvent with the type and id. The upload text opens PostResActivity for the same
 * scene.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.scene.SceneResource;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.ActionRecorder;
import com.selsavia.android.yaya.domain.method.ActionRecordHelper;
import com.selsavia.android.yaya.ui.adapter.scene.SceneResAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.EmptyTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 场景资源
 */
public class SceneResActivity extends BaseActivity2{
    private ListView listView;
    private EmptyTextView emptyView;
    private TextView uploadText;
    List<SceneResource> resList;
    SceneResAdapter adapter;
    String sceneName;

    public static void start(boolean animate, List<SceneResource> resList, String sceneName) {
        Bundle bundle = new Bundle();
        // The cast only succeeds when the List implementation passed in is Serializable, as
        // ArrayList is. Otherwise it throws ClassCastException here.
        bundle.putSerializable("res", (Serializable)resList);
        bundle.putString("sceneName", sceneName);
        ActivityLauncher.getInstance().open(SceneResActivity.class, animate, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_res;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("精品资源");
        emptyView = findView(emptyView, R.id.id_activity_scene_res_emp);
        listView = findView(listView, R.id.id_activity_scene_res_list);
        uploadText = findView(uploadText, R.id.id_activity_scene_res_upload);

        // resList comes from initData, so this branch only finds data if initData has already run.
        // A null or empty list shows the empty text and sets no adapter, so no rows can be
        // clicked.
        if (resList != null && resList.size() > 0) {
            adapter = new SceneResAdapter(this);
            listView.setAdapter(adapter);
            //如果跳转前传过来array
            adapter.setData(resList);
        } else {
            emptyView.setText("暂无资源");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The keys "res" and "sceneName" must match the ones start writes.
        resList = (List<SceneResource>) bundle.getSerializable("res");
        sceneName = bundle.getString("sceneName");
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes resList directly. This relies on the rows following the order
                // of the list given to setData.
                SceneResource res = resList.get(position);
                // Types other than 1, 2 and 3 open nothing and log nothing, but still post the
                // ScoreEvent below.
                if (res.getType() == 1) {
                    VideoPlayActivity.start(false, res.getUrl(), res.getImage(), res.getTitle());
                    ActionRecorder.recordClick(SceneResActivity.this, "场景", res.getId(), res.getTitle());
                    ActionRecordHelper.recordResource(SceneResActivity.this, res.getId(), "场景资源", res.getTitle());
                    ActionRecorder.recordView(SceneResActivity.this, "场景资源_完整", res.getTitle());
                } else if (res.getType() == 2) {
                    TongYaoPlayActivity.start(false, res.getImage(), "精品资源", res.getSubtitle(),
                            res.getUrl(), res.getId(), res.getTitle());
                    ActionRecorder.recordView(SceneResActivity.this, "场景", res.getId(), res.getTitle());
                    ActionRecordHelper.recordDetail(SceneResActivity.this, res.getId(), "场景资源", res.getTitle());
                    ActionRecorder.recordClick(SceneResActivity.this, "场景资源_完整", res.getTitle());
                } else if (res.getType() == 3) {
                    CommnArticleActivity.start(false, res.getId(), res.getTitle(), -14);
                    ActionRecorder.recordHome(SceneResActivity.this, "首页推荐", res.getId(), res.getTitle());
                }
                EventBus.getDefault().post(new ScoreEvent(res.getType(), res.getId()));
            }
        });

        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this screen's sceneName through, so the new resource is posted to the
                // same scene.
                PostResActivity.start(false, sceneName);
            }
        });
    }
}
