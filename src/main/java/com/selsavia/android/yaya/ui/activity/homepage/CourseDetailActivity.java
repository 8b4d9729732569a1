/*
 * Shows one course's detail page: a header with the course image, title, description and learner
 * avatars, above a list of its lessons followed by its scenes. The course id arrives in the launch
 * bundle; initView builds the list with its header and sends the detail request, and
 * onEventMessage handles both the detail response and the response to the add-course button. Until
 * the course is added, tapping a row only shows a toast and the add bar stays visible. After a
 * successful add, the detail is fetched again and a CourseRefreshEvent is posted, and scores
 * arriving through ScoreEvent are written into the row that was last opened.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CourseRefreshEvent;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.course.CourseDetail;
import com.selsavia.android.yaya.domain.model.course.CourseListItem;
import com.selsavia.android.yaya.domain.model.course.SceneItem;
import com.selsavia.android.yaya.domain.model.scene.LessonItem;
import com.selsavia.android.yaya.domain.model.user.HeadUser;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.activity.parentchild.SceneDetailActivity;
import com.selsavia.android.yaya.ui.adapter.homepage.CourseAdapter;
import com.selsavia.android.yaya.ui.adapter.homepage.CourseHeadAdapter;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程列表界面
 */

public class CourseDetailActivity extends BaseActivity2 {


    private RecyclerView courseRecycler;
    private TextView addButton;
    private CourseAdapter adapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Rows for the list: lessons first, then scenes, in the order showCourseDetail adds them. List
     * row n maps to index n - 1 here because the header takes row 0.
     */
    private List<CourseListItem> items;
    private String courseId;
    private ShapeImageView headImage;
    private TextView titleView;
    private TextView contentView;
    private View divider;
    private TextView countView;
    private RecyclerView headRecycler;
    private CourseHeadAdapter headAdapter;
    private List<HeadUser> headUsers;
    /**
     * Null until the first successful 4241 response; onItemClick reads its added flag to decide
     * whether a row may be opened.
     */
    private CourseDetail courseDetail;
    private RelativeLayout contentLayout;
    /**
     * Index into items, not an adapter position, of the last row opened while the course was
     * added; onMessageEvent writes incoming scores into that entry.
     */
    int selectedPosition;

    /**
     * Puts the course id under the key "id", which initData reads back; isFinish is passed
     * straight to the launcher.
     */
    public static void start(boolean isFinish, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", courseId);
        ActivityLauncher.getInstance().startActivity(CourseDetailActivity.class, isFinish, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("详情");
        courseRecycler = findView(courseRecycler, R.id.id_activity_course_detail);
        addButton = findView(addButton, R.id.id_activity_course_detail_add);
        contentLayout = findView(contentLayout, R.id.id_activity_course_detail_rl);
        courseRecycler.setLayoutManager(new LinearLayoutManager(CourseDetailActivity.this));
        adapter = new CourseAdapter(this, items);
        wrapperAdapter = new HeaderAndFooterWrapper<>(adapter);
        // The header is inflated without a parent and added to the wrapper, so it occupies adapter
        // position 0 and every course row shifts down by one.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_course_list, null);
        headImage = (ShapeImageView) headView.findViewById(R.id.id_course_head_iv);
        titleView = (TextView) headView.findViewById(R.id.id_course_head_title);
        contentView = (TextView) headView.findViewById(R.id.id_course_head_content);
        divider = headView.findViewById(R.id.id_course_head_divider);
        countView = (TextView) headView.findViewById(R.id.id_course_head_count);
        headRecycler = (RecyclerView) headView.findViewById(R.id.id_course_head_rv);
        headImage.setShapeType(0);
        headImage.setRadius(3);
        // The learner avatars scroll horizontally; headAdapter starts over the empty headUsers
        // list and is refilled by showCourseDetail.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecycler.setLayoutManager(manager);
        headAdapter = new CourseHeadAdapter(CourseDetailActivity.this, headUsers);
        headRecycler.setAdapter(headAdapter);
        wrapperAdapter.addHeaderView(headView);
        courseRecycler.setAdapter(wrapperAdapter);
        initLoadingDialog(R.style.LoadingDialog);
        // The loading dialog is set up before it is shown; it is dismissed when a 4241 or 8209
        // response arrives.
        showLoading(true);
        requestDetail();
    }

    private void requestDetail() {
        sendRequest("home_action", 4241, 0L, courseId);
    }

    @Override
    public void onEventMessage(ApiResponse event) {
        super.onEventMessage(event);
        if ("home_action".equals(event.getFunction())) {
            // For the detail response, the loading dialog is dismissed whatever the status, but
            // only status 1 renders the page; other statuses leave the screen unchanged.
            if (4241 == event.getCode()) {
                dismissLoading();
                if (1 == event.getStatus()) {
                    courseDetail = (CourseDetail) event.data;
                    showCourseDetail();
                }
            } else if (8209 == event.getCode()) {
                dismissLoading();
                if (1 == event.getStatus()) {
                    requestDetail();
                    contentLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new CourseRefreshEvent(true));
                } else if (2 == event.getStatus()) {
                    ToastHelper.show(CourseDetailActivity.this, event.getMessage());
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getExtras is read without a null check, so this screen relies on being launched through
        // start.
        courseId = getIntent().getExtras().getString("id");
        items = new ArrayList<>();
        headUsers = new ArrayList<>();
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                      @Override
                      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                          // position 0 is taken by the header view
                          CourseListItem item = items.get(position - 1);
                          // Rows open only once the course is added. For example, tapping the
                          // third course row gives position 3, so item and selectedPosition both
                          // refer to index 2.
                          if (courseDetail.isAdded()) {
                              selectedPosition = position - 1;
                              if (item.getType() == 0) {
                                  // Type 0 rows wrap a lesson and open the scene detail screen
                                  // with that lesson's id and title.
                                  SceneDetailActivity.start(false, item.getLesson().getId(), item.getLesson().getTitle());
                              } else if (item.getType() == 1) {

                              }
                          } else {
                              ToastHelper.show(CourseDetailActivity.this, "您还未添加当前课程，请点击下方添加课程按钮后，进入学习");
                          }
                      }

                      @Override
                      public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                          return false;
                      }
                  }
        );
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                // Sends the add request (code 8209) for this course; its result comes back through
                // onEventMessage.
                sendRequest("home_action", 8209, 0L, courseId);
            }
        });
    }

    /**
     * Fills the header and list from courseDetail, and does nothing while courseDetail is still
     * null.
     */
    private void showCourseDetail() {
        if (courseDetail != null) {
            if (!courseDetail.isAdded()) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            // The list is cleared before it is rebuilt, so the refetch after adding a course
            // replaces the rows instead of appending duplicates.
            items.clear();
            ImageLoader.getInstance().loadImage(this, courseDetail.getImage(), headImage);
            titleView.setText(courseDetail.getTitle());
            contentView.setText(courseDetail.getContent());
            // The learner section is shown only when there is at least one learner. For example, a
            // count of 12 gives the text "共有12人学习". Otherwise those views keep their current
            // visibility.
            if (courseDetail.getLearners() != null && courseDetail.getLearners().getCount() > 0) {
                divider.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                headRecycler.setVisibility(View.VISIBLE);
                headUsers.clear();
                countView.setText("共有" + courseDetail.getLearners().getCount() + "人学习");
                // headUsers is cleared first, so repeated calls do not accumulate avatars.
                headUsers.addAll(courseDetail.getLearners().getUsers());
                headAdapter.notifyDataSetChanged();
            }
            if (courseDetail.getLessons() != null && courseDetail.getLessons().size() > 0) {
                for (LessonItem lessonItem : courseDetail.getLessons()) {
                    items.add(new CourseListItem(lessonItem));
                }
            }
            if (courseDetail.getScenes() != null && courseDetail.getScenes().size() > 0) {
                for (SceneItem sceneItem : courseDetail.getScenes()) {
                    items.add(new CourseListItem(sceneItem));
                }
            }
            // The added flag is handed to the adapter before the refresh, so rows redraw with the
            // current state.
            adapter.setAdded(courseDetail.isAdded());
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Only a String tag equal to "Score" is handled: type 1 sets the
     * lesson score and type 2 sets the scene score of the entry at selectedPosition, then the list
     * is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent scoreEvent) {
        if (scoreEvent != null && scoreEvent.getTag() != null) {
            if (scoreEvent.getTag() instanceof String) {
                if ("Score".equals(scoreEvent.getTag())) {
                    if (scoreEvent.getType() == 1) {
                        items.get(selectedPosition).getLesson().setScore(scoreEvent.getScore());
                        wrapperAdapter.notifyDataSetChanged();
                    } else if (scoreEvent.getType() == 2) {
                        items.get(selectedPosition).getScene().setScore(scoreEvent.getScore());
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }
}
