/*
 * Shows one cartoon video class: a scrolling description and a banner holding the video. The video
 * comes either from a standalone lookup (type 1, requested by tid with find_action 129) or from a
 * LessonPackage that arrives as training_camp_action 65 (type 0). initData copies the arguments
 * into fields and registers with EventBus. initViews inflates the layout, shows a loading dialog
 * and, for type 1, sends the request; dispatchMessage hands a successful reply to showClassInfo
 * and dismisses the dialog. For type 0, a StateFlag event with state 1 reports the class complete
 * with action 81, and onResume and onPause time each visible stretch for analytics.
 */
package com.selsavia.android.yaya.ui.training.scene;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.MediaInfo;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.CheckedFlag;
import com.selsavia.android.yaya.domain.event.StateFlag;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.banner.ClassBannerHolder;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartoonClassFragment extends BaseFragment {

    private final int modeZero = 0;
    private final int modeOne = 1;
    ViewStub viewStub;
    // 横幅
    private MZBannerView<MediaInfo> banner;
    // 内容
    private TextView contentText;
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
     * Starts from the "finish" argument, so a class passed in as already finished never sends
     * action 81.
     */
    boolean finish;

    // 所属Id
    String unitId;

    /**
     * Sent with action 81 as 1 when true and 0 when false.
     */
    boolean endUnitClass;

    /**
     * Standalone lookup: only type and tid are set, so in initData classId and unitId read as null
     * and both flags as false.
     */
    public static CartoonClassFragment newInstance(String tid) {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("tid", tid);
        CartoonClassFragment fragment = new CartoonClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A training camp class (type 0): the class, camp and unit ids and the completion flags. */
    public static CartoonClassFragment newInstance(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
        CartoonClassFragment fragment = new CartoonClassFragment();
        fragment.setArguments(campClassArgs(classId, tid, unitId, finish, endUnitClass));
        return fragment;
    }

    /**
     * 显示课程详细信息
     */
    private void showClassInfo(VideoItem detail) {
        // A null detail leaves the text and banner empty and posts no CheckedFlag.
        if (detail != null) {
            contentText.setText(detail.getDescription());

            List<MediaInfo> videoList = new ArrayList<>();
            // The page uses category "4", the same string onPause logs the viewing time under.
            videoList.add(new MediaInfo(detail.getId(), detail.getVideoBackground(), detail.getUrl(), detail.getTitle(),
                    "4"));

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
        viewStub = this.findView(viewStub, view, R.id.id_trainingClass_fragment_viewStub_donghua);
        viewStub.inflate();
        banner = findView(banner, view, R.id.id_trainingClass_fragment_banner);
        // 内容
        contentText = findView(contentText, view, R.id.id_cartoon_fragment_content_tv);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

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
        // 查看动画
        if (1 == type) {
            // Relies on initData having set type before this runs; type 0 sends nothing here and
            // shows content only when the camp package reply comes in.
            this.getBaseActivity().sendAction("find_action", 129, 0L, tid);
        }
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
    }

    @Override
    public void dispatchMessage(ApiResponse message) {
        super.dispatchMessage(message);
        // Content is shown only for a status of 1 on the matching action and id, but the dialog is
        // dismissed after every message, matched or not.
        if ("training_camp_action".equals(message.getAction())) {
            if (65 == message.getActionId() && 1 == message.getStatus()) {
                // The camp package carries this class as its video, taken with getVideo.
                LessonPackage classInfoDetail = (LessonPackage) message.data;
                showClassInfo(classInfoDetail.getVideo());
            }
        } else if ("find_action".equals(message.getAction())) {
            if (129 == message.getActionId() && 1 == message.getStatus()) {
                showClassInfo((VideoItem) message.data);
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
            // Only type 0 reports completion. finish is set once action 81 is sent, so it is sent
            // only once.
            if (flag.getState() == 1 && type == modeZero) {// 见面课
                // isEnabled must also be true; a disabled state-1 event leaves finish false, so a
                // later enabled one can still report.
                if (!finish && flag.isEnabled()) {
                    this.getBaseActivity().sendAction("training_camp_action", 81, 0L, classId, tid, unitId,
                            endUnitClass ? 1 : 0);
                    finish = true;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Milliseconds since the last onResume; the int cast keeps the value exact only up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        long times = System.currentTimeMillis() - startTime;//时长
        AnalyticsEvents.logDuration(getBaseActivity(), "4", (int) times);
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
