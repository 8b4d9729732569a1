/*
 * Shows one picture book class: its content is loaded into a web view through MediaUrlUtils and
 * its videos are placed in a banner. The data comes from a standalone lookup (type 1, find_action
 * 145 by tid) or from a LessonPackage (training_camp_action 65). showContent records how many
 * videos there are in pageCount, and onMessageEvent counts StateFlag events with state 1 in
 * eventCount; for type 0, action 81 is sent when the count reaches pageCount. initData registers
 * with EventBus and onDestroy unregisters. onResume and onPause time each visible stretch for
 * analytics.
 */
package com.selsavia.android.yaya.ui.training.scene;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.MediaInfo;
import com.selsavia.android.yaya.domain.evaluate.StoryContent;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.CheckedFlag;
import com.selsavia.android.yaya.domain.event.StateFlag;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.banner.ClassBannerHolder;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.MediaUrlUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureBookFragment extends BaseFragment {
    ViewStub viewStub;
    // 横幅
    private MZBannerView<MediaInfo> banner;
    // 名称
    private TextView nameText;
    // 内容
    private CustomWebView webView;
    // 横幅适配器
    MZHolderCreator<ClassBannerHolder> bannerAdapter;
    // 查看类别
    int type;
    // 课程id
    String classId;
    // 扩展id
    String tid;
    // 事件开始时间
    long startTime;

    /**
     * Starts from the "finish" argument; when true, onMessageEvent sends no action 81. Only
     * initData assigns it.
     */
    boolean finish;

    // 所属Id
    String unitId;

    boolean endUnitClass;

    /**
     * Standalone lookup: only type and tid are set, so classId and unitId read as null and both
     * flags as false in initData.
     */
    public static PictureBookFragment newInstance(String tid) {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("tid", tid);
        PictureBookFragment fragment = new PictureBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A training camp class (type 0): the class, camp and unit ids and the completion flags. */
    public static PictureBookFragment newInstance(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
        PictureBookFragment fragment = new PictureBookFragment();
        fragment.setArguments(campClassArgs(classId, tid, unitId, finish, endUnitClass));
        return fragment;
    }

    /**
     * modeOne and modeZero also serve as the 1 and 0 sent for endUnitClass with action 81.
     */
    private final int modeZero = 0;
    private final int modeOne = 1;
    // 横幅视频数量
    int pageCount;
    // 已收到的完成事件数
    int eventCount;


    /**
     * A null content leaves the view empty and posts no CheckedFlag. pageCount is set only when
     * the content has a video list; otherwise it keeps its previous value, 0 at first.
     */
    private void showContent(StoryContent content) {
        if (content != null) {
            MediaUrlUtils.loadContent(getBaseActivity(), webView, content.getContent());

            // Videos use category "3", the same string onPause logs under; with no videos the
            // banner gets a single MediaInfo(0) page instead.
            List<MediaInfo> videoList = new ArrayList<>();
            if (content.getVideos() != null) {
                // Example: three videos give pageCount 3, so completion is sent on the third
                // state-1 event if that event is enabled.
                pageCount = content.getVideos().size();
                for (VideoItem icon : content.getVideos()) {
                    videoList.add(new MediaInfo(icon.getId(), icon.getVideoBackground(), icon.getUrl(),
                            icon.getTitle(), "3"));
                }
            }

            // 横幅信息
            if (videoList.size() > 0) {
                banner.setPages(videoList, bannerAdapter);
            } else {
                videoList.add(new MediaInfo(0));
                banner.setPages(videoList, bannerAdapter);
            }
            // 见面课信息加载完成，通知加载结束
            EventBus.getDefault().post(new CheckedFlag(true));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_training_class;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        // Inflate runs before the lookups below, so views from the stub's layout can be found in
        // the tree.
        viewStub = this.findView(viewStub, view, R.id.id_trainingClass_fragment_viewStub_huiben);
        viewStub.inflate();

        banner = findView(banner, view, R.id.id_trainingClass_fragment_banner);
        nameText = findView(nameText, view, R.id.id_picture_books_fragment_name_tv);
        webView = findView(webView, view, R.id.id_picture_books_fragment_web);

        // 横幅适配器
        bannerAdapter = new MZHolderCreator<ClassBannerHolder>() {
            @Override
            public MZViewHolder createViewHolder() {
                return createHolder();
            }

            public ClassBannerHolder createHolder() {
                return new ClassBannerHolder();
            }
        };

        // 初始化对话框
        initDialog(R.style.LoadingDialog);
        // The loading dialog stays up until dispatchMessage handles a reply and dismisses it.
        showLoading();
        // 查看绘本
        if (1 == type) {
            // type comes from initData, which must have run first; type 0 requests nothing here
            // and gets its content from the camp package reply.
            this.getBaseActivity().sendAction("find_action", 145, 0L, tid);
        }
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
    }

    @Override
    public void dispatchMessage(ApiResponse message) {
        super.dispatchMessage(message);
        // Content is shown only for a status of 1 on the matching action and id; the dialog is
        // dismissed after every message, matched or not.
        if ("training_camp_action".equals(message.getAction())) {
            if (65 == message.getActionId() && 1 == message.getStatus()) {
                LessonPackage classInfoDetail = (LessonPackage) message.data;
                showContent(classInfoDetail.getHuiben());
            }
        } else if ("find_action".equals(message.getAction())) {
            if (145 == message.getActionId() && 1 == message.getStatus()) {
                showContent((StoryContent) message.data);
            }
        }
        dismissDialog();
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        classId = bundle.getString("classid");
        tid = bundle.getString("tid");
        unitId = bundle.getString("unitId");
        finish = bundle.getBoolean("finish");
        endUnitClass = bundle.getBoolean("endUnitClass");

        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the register call in initData so the bus stops delivering StateFlag events to
     * this fragment.
     */
    @Override
    public void onDestroy() {
        //注销事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateFlag flag) {
        if (flag != null) {
            if (flag.getState() == 1) {// 见面课
                // Every state-1 event is counted, whatever the type or isEnabled and even before
                // showContent has run, so early events still count toward pageCount.
                eventCount = eventCount + 1;
                if (type == modeZero) {
                    // Action 81 goes out only on the event whose count equals pageCount, and only
                    // if that event is enabled. With no videos, pageCount is 0 while the count is
                    // already at least 1 here, so nothing is sent.
                    if (!finish && pageCount == eventCount && flag.isEnabled()) {
                        this.getBaseActivity().sendAction("training_camp_action", 81, 0L, classId, tid, unitId,
                                endUnitClass ? modeOne : modeZero);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Milliseconds since the last onResume, logged under category "3" after an int cast.
        long times = System.currentTimeMillis() - startTime;//时长
        AnalyticsEvents.logDuration(getBaseActivity(), "3", (int) times);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the clock each time the fragment resumes, so each pause logs only the latest
        // visible stretch.
        startTime = System.currentTimeMillis();
    }
}
