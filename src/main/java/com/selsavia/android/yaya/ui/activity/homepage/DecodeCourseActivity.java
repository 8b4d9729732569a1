/*
 * Shows one course and its lessons, and lets the user unlock locked lessons. initAfterCreate reads
 * the "id" extra, registers with EventBus and creates courseList, which initViews hands to
 * DecodeCourseAdapter, so it relies on initAfterCreate running first. initViews then sends request
 * 8289, and onBusEvent binds the returned Subject into a header view shown above the lessons by a
 * header wrapper. Tapping a locked lesson opens a popup that unlocks it either for score (request
 * 8305) or by sharing, and a share result arriving as an IntHolder event sends request 8321. A
 * scroll listener switches the title bar between transparent and opaque as the header title passes
 * under it.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.selsavia.android.yaya.domain.model.Lesson;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter3.DecodeCourseAdapter;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DecodeCourseActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private RecyclerView courseRecycler;
    private TextView titleLabel;
    private ImageView backButton;
    private View titleBar;

    private DecodeCourseAdapter courseAdapter;
    /**
     * Wraps courseAdapter with the header view at adapter position 0, so every lesson's adapter
     * position is one more than its index in courseList; all list notifications go through this
     * wrapper.
     */
    private com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerAdapter;

    private ImageView headerBgImage;
    private ShapeImageView headerImage;
    private TextView headerTitle;
    private TextView headerDesc;
    private TextView headerCount;
    View headerView;

    /**
     * The single list instance the adapter was built on; bindHeader refills it in place instead of
     * replacing it, so the adapter keeps seeing the current lessons.
     */
    List<Lesson> courseList;

    /**
     * The popup most recently opened by showUnlockPopup; a successful unlock response dismisses it
     * if it is still showing.
     */
    ConfigurablePopup unlockPopup;

    /**
     * Set when the share option is tapped so that onMessageEvent treats the next IntHolder event
     * as that share's outcome; onMessageEvent clears it again.
     */
    boolean sharePending;

    /**
     * Index into courseDetail.getClassList(), not an adapter position, of the lesson being
     * unlocked; both unlock responses and the share event read it.
     */
    int selectedIndex;

    String courseId;

    Subject courseDetail;

    /**
     * True when the bound description ran past two lines, which is the only case in which tapping
     * the description toggles it.
     */
    boolean descExpandable;

    /**
     * Builds and shows the unlock popup for one lesson; the two click handlers start the two
     * unlock paths that onBusEvent and onMessageEvent later complete.
     */
    private void showUnlockPopup(final String title, final int price, final String lessonId, final String shareType, final String targetUrl) {
        unlockPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_integral_share_unlock)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        final TextView jifenView = (TextView) view.findViewById(R.id.id_share_popup_jifen);
                        TextView shareView = (TextView) view.findViewById(R.id.id_share_popup_share);
                        TextView unlockView = (TextView) view.findViewById(R.id.id_share_popup_title);
                        TextView unlockDescView = (TextView) view.findViewById(R.id.id_share_popup_unlock);
                        // The coloured range runs from 0 to title.length() + 2, which covers the
                        // title plus the opening and closing quote marks around it; for a
                        // 5-character title that is characters 0 to 7.
                        unlockView.setText(SpanUtils.setColor(
                                "“" + title + "”" + "是精品定制课程",
                                "#43d291", 0, title.length() + 2
                        ));
                        unlockDescView.setText("您可以选择扣掉" + price + "积分或成功分享朋友圈解锁");

                        jifenView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Compares the locally held user score with the lesson's price
                                // before sending anything, so a user short of score gets a toast
                                // instead of a request.
                                if (DecodeCourseActivity.this.courseDetail.getUserScore() >= price) {
                                    showLoadingDialog(true);
                                    sendRequest("home_action", 8305, 0L, lessonId);
                                } else {
                                    ToastHelper.showToast(DecodeCourseActivity.this, "积分不足，无法解锁");
                                }
                            }
                        });
                        shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is set before the share starts because the share
                                // outcome comes back later as an IntHolder event, with the loading
                                // dialog kept up until then.
                                sharePending = true;
                                showLoadingDialog(true);
                                // A shareType of "1" shares the lesson's image URL; any other
                                // value, including null, shares a web page built from the lesson
                                // id, with the user's name and the lesson title in the text.
                                if (!TextUtils.isEmpty(shareType) && "1".equals(shareType)) {
                                    WeChatManager.shareImageAsync(DecodeCourseActivity.this, targetUrl, 1);
                                } else {
                                    WeChatManager.shareWebPage("https://www.courses.example/yyh5/sceneList/share.html?id=" + lessonId, "我和宝贝" + UserManager.getInstance().getName() + "正在学习牙牙专属定制课程“" + title + "”，等待你的加入", "我和宝贝" + UserManager.getInstance().getName() + "正在学习牙牙专属定制课程“" + title + "”，等待你的加入", 1);
                                }
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        unlockPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Asks for the course detail of courseId; onBusEvent handles the reply under request code
     * 8289.
     */
    private void loadCourseDetail() {
        sendRequest("home_action", 8289, 0L, courseId);
    }

    /**
     * Opaque title bar with the course title and a gray back icon; it reads the title from
     * courseDetail.
     */
    private void setTitleBarLight() {
        titleBar.setBackgroundResource(R.color.gc_base_white_bg);
        titleLabel.setText(courseDetail.getTitle());
        titleLabel.setTextColor(getResources().getColor(R.color.gc_base_text_title));
        backButton.setImageResource(R.drawable.ic_back_gray);
    }

    /**
     * Transparent title bar with no title and a white back icon, for use while the header image is
     * still under it.
     */
    private void setTitleBarTransparent() {
        titleBar.setBackgroundResource(R.color.gc_transpare);
        titleLabel.setText("");
        titleLabel.setTextColor(getResources().getColor(R.color.gc_white));
        backButton.setImageResource(R.drawable.ic_back_white);
    }

    /**
     * Fills the header from courseDetail and replaces the lesson list; it does nothing while
     * courseDetail is null.
     */
    private void bindHeader() {
        if (courseDetail != null) {
            // Both the shaped foreground image and the header background image load the same
            // background URL; with an empty URL neither is loaded.
            if (!TextUtils.isEmpty(courseDetail.getBackground())) {
                headerImage.setShapeType(0);
                headerImage.setRadius(3);
                ImageLoader.getInstance().loadPlaceholderImage(DecodeCourseActivity.this, courseDetail.getBackground(), headerImage);
                ImageLoader.getInstance().loadTransformedImage(this, courseDetail.getBackground(), headerBgImage, 18, 5);
            }
            headerTitle.setText(courseDetail.getTitle());
            headerDesc.setText(courseDetail.getDescInfo());
            headerCount.setText("课程数：" + courseDetail.getClassCount());

            // Long descriptions are clipped to two lines with a right arrow appended, and
            // descExpandable lets the description click listener expand them later.
            if (headerDesc.getLineCount() > 2) {
                descExpandable = true;
                Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right_gray);
                headerDesc.setMaxLines(2);

                // setCompoundDrawables draws using the drawable's own bounds, so the bounds have
                // to be set first or the arrow is not shown at its intrinsic size.
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                headerDesc.setCompoundDrawables(null, null, arrowDrawable, null);
            } else {
                descExpandable = false;
            }
            courseList.clear();
            courseList.addAll(courseDetail.getClassList());
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the course id under "id", the key initAfterCreate reads back.
     */
    public static void start(boolean finished, String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        ActivityLauncher.getInstance().launchWithBundle(DecodeCourseActivity.class, finished, args);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        rootLayout = findView(rootLayout, R.id.id_activity_decode_course_root);
        courseRecycler = findView(courseRecycler, R.id.id_activity_decode_course_list);
        titleBar = findView(titleBar, R.id.id_activity_base_title_bar);
        titleLabel = findView(titleLabel, R.id.id_activity_base_title_label_tv);
        backButton = findView(backButton, R.id.id_activity_base_title_left_btn);
        titleLabel.setText("");

        courseRecycler.setLayoutManager(new LinearLayoutManager(this));

        courseAdapter = new DecodeCourseAdapter(this, courseList);

        // Inflated without a parent because the wrapper adapter, not a layout, places it as the
        // list's first row.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_decode_course, null);
        headerBgImage = (ImageView) headerView.findViewById(R.id.id_head_decode_bg);
        headerImage = (ShapeImageView) headerView.findViewById(R.id.id_head_decode_iv);
        headerTitle = (TextView) headerView.findViewById(R.id.id_head_decode_title);
        headerDesc = (TextView) headerView.findViewById(R.id.id_head_decode_desc);
        headerCount = (TextView) headerView.findViewById(R.id.id_head_decode_count);

        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(courseAdapter);
        headerAdapter.addHeaderView(headerView);

        courseRecycler.setAdapter(headerAdapter);

        // The loading dialog is created here so the showLoadingDialog call just after it, and the
        // later ones, have a dialog to show.
        createLoadingDialog(R.style.LoadingDialog);

        showLoadingDialog(true);
        loadCourseDetail();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        // Handles the detail reply (8289) and the two unlock replies, 8305 for score and 8321 for
        // sharing; every response, handled or not, is also passed to the base class at the end.
        if ("home_action".equals(response.getAction())) {
            if (8289 == response.getRequestCode()) {
                dismissLoading();
                if (1 == response.getStatus()) {
                    this.courseDetail = (Subject) response.data;
                    bindHeader();
                }
            } else if (8305 == response.getRequestCode()
                    || 8321 == response.getRequestCode()) {
                dismissLoading();
                if (1 == response.getStatus()) {
                    if (unlockPopup != null && unlockPopup.isShowing()) {
                        unlockPopup.dismiss();
                    }
                    this.courseDetail.getClassList().get(selectedIndex).setUnlock(true);
                    // The lesson's score is taken off the local user score for both unlock codes,
                    // so later price checks use the new value; for example 100 minus a 30-point
                    // lesson leaves 70.
                    this.courseDetail.setUserScore(courseDetail.getUserScore() - courseDetail.getClassList().get(selectedIndex).getScore());
                    headerAdapter.notifyDataSetChanged();
                    ToastHelper.showToast(DecodeCourseActivity.this, "解锁成功!");

                    // The analytics label records which path unlocked the lesson, score for 8305
                    // and share for 8321.
                    if (8305 == response.getRequestCode()) {
                        AnalyticsEvents.logDecodeCourseWay(this, this.courseDetail.getClassList().get(selectedIndex).getTitle(), "积分");
                    } else {
                        AnalyticsEvents.logDecodeCourseWay(this, this.courseDetail.getClassList().get(selectedIndex).getTitle(), "分享");
                    }
                } else {
                    // A non-success status leaves the lesson locked and shows the server's
                    // message.
                    ToastHelper.showToast(DecodeCourseActivity.this, response.getMessage());
                }
            }
        }
        super.onBusEvent(response);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Assumes the launching intent carries extras, as start always does.
        courseId = getIntent().getExtras().getString("id");

        // Registers for the IntHolder share events handled by onMessageEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        courseList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_decode_course;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerDesc.setOnClickListener(new View.OnClickListener() {
            // Kept by the listener between clicks; it is null while the text is expanded, so
            // setCompoundDrawables below removes the arrow.
            Drawable arrowDrawable;

            @Override
            public void onClick(View v) {
                if (descExpandable) {
                    // A max of two lines means the description is collapsed, so this click expands
                    // it; any other value means it is expanded and this click collapses it.
                    if (headerDesc.getMaxLines() == 2) {
                        arrowDrawable = null;
                        headerDesc.setMaxLines(Integer.MAX_VALUE);

                        // Expanding the description clears any selected lesson row, and the course
                        // click listener collapses the description when a row is selected, so at
                        // most one of the two is open.
                        if (courseAdapter.getSelectedPosition() != -1) {
                            int i = courseAdapter.getSelectedPosition();
                            courseAdapter.setSelectedPosition(-1);
                            headerAdapter.notifyItemChanged(i);
                        }

                        // The coloured range starts right after the description, so only the
                        // appended 5-character suffix is grey; for a 40-character description that
                        // is characters 40 to 45.
                        String desc = courseDetail.getDescInfo() + " (收起)";
                        headerDesc.setText(SpanUtils.setColor(
                                desc,
                                "#999999", courseDetail.getDescInfo().length(), desc.length()
                        ));
                    } else {
                        arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right_gray);
                        headerDesc.setMaxLines(2);
                        headerDesc.setText(courseDetail.getDescInfo());
                    }
                    if (arrowDrawable != null) {
                        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                    }
                    headerDesc.setCompoundDrawables(null, null, arrowDrawable, null);
                }
            }
        });
        courseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Converted from 50 dp once per listener; it is only logged below.
            int threshold = DensityUtils.dp2px(DecodeCourseActivity.this, 50.0F);
            // Maps adapter position to the last seen height and top of that item while it was the
            // first visible child.
            private SparseArray childMetrics;

            {
                childMetrics = new SparseArray(0);
            }

            // Scroll distance of the given item: heights recorded for the items above it minus its own top.
            private int getItemOffset(int itemPos) {
                // Adds the recorded heights of every item above itemPos and subtracts its own top;
                // with item 0 recorded at 600 px and item 1 at top -50, item 1 gives 650.
                // Positions never recorded add nothing, and an unrecorded itemPos counts as top 0.
                int y = 0;
                for (int i = 0; i < itemPos; i++) {
                    ChildMetrics metrics = (ChildMetrics) childMetrics.get(i);
                    if (metrics != null) {
                        y += metrics.height;
                    }
                }
                ChildMetrics metrics = (ChildMetrics) childMetrics.get(itemPos);

                if (metrics == null) {
                    metrics = new ChildMetrics();
                }
                return y - metrics.top;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Logger.log("xjxjx", "firstVisibleItem:" + layoutManager.findFirstVisibleItemPosition() + " first:" + layoutManager.findFirstCompletelyVisibleItemPosition() + " dx:" + dx + " dy:" + dy);
                View topView = recyclerView.getChildAt(0);

                if (topView != null) {
                    // Refreshes the metrics of the current first visible item on every scroll, so
                    // getItemOffset works from the latest values.
                    ChildMetrics metrics = (ChildMetrics) childMetrics.get(layoutManager.findFirstVisibleItemPosition());
                    if (metrics == null) {
                        metrics = new ChildMetrics();
                    }
                    metrics.height = topView.getHeight();
                    metrics.top = topView.getTop();

                    childMetrics.append(layoutManager.findFirstVisibleItemPosition(), metrics);
                    int h = getItemOffset(layoutManager.findFirstVisibleItemPosition());

                    // The title bar turns opaque once the header title has scrolled under it.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        // Only the direction of the scroll decides which test applies: scrolling
                        // down turns the bar opaque once the offset passes the header title's top,
                        // scrolling up turns it transparent once the offset is back at or below
                        // it, and a zero dy forces it transparent. With the header at top -120 and
                        // the title at top 100, h is 120, so the bar turns opaque.
                        if (dy > 0) {
                            if (h > headerTitle.getTop()) {
                                setTitleBarLight();
                            } else {
                                setTitleBarTransparent();
                            }
                        } else if (dy < 0) {
                            if (h <= headerTitle.getTop()) {
                                setTitleBarTransparent();
                            } else {
                                setTitleBarLight();
                            }
                        } else if (dy == 0) {
                            setTitleBarTransparent();
                        }
                    } else if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        // Once the header has scrolled fully off, only a zero-dy callback sets the
                        // bar; ordinary scrolling there leaves it unchanged.
                        if (dy == 0) {
                            setTitleBarLight();
                        }
                    }
                    Logger.log("xjxjx", "h:" + h + " " + headerView.getHeight() + " " + threshold + " " + headerImage.getBottom());
                }
            }

            // Mutable height and top for one item, both starting at zero.
            class ChildMetrics {
                int height = 0;
                int top = 0;
            }
        });
        courseAdapter.setOnCourseClickListener(new DecodeCourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(boolean unlocked, int adapterPosition, int currentPos) {
                if (!unlocked) {
                    // Subtracts one for the header row; adapter position 3 selects courseList and
                    // class list index 2.
                    selectedIndex = adapterPosition - 1;
                    showUnlockPopup(courseDetail.getClassList().get(selectedIndex).getTitle(),
                            courseDetail.getClassList().get(selectedIndex).getScore(),
                            courseDetail.getClassList().get(selectedIndex).getId(),
                            courseDetail.getClassList().get(selectedIndex).getShareType(),
                            courseDetail.getClassList().get(selectedIndex).getImageUrl());
                } else {
                    // Tapping the selected unlocked row deselects it and refreshes only that row;
                    // tapping another row selects it, refreshes all rows, and collapses an
                    // expanded description through its click listener.
                    if (currentPos == adapterPosition) {
                        courseAdapter.setSelectedPosition(-1);
                        headerAdapter.notifyItemChanged(adapterPosition);
                    } else {
                        courseAdapter.setSelectedPosition(adapterPosition);
                        headerAdapter.notifyDataSetChanged();

                        if (headerDesc.getMaxLines() != 2) {
                            headerDesc.performClick();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the registration made in initAfterCreate and dismisses any loading dialog
        // still showing.
        EventBus.getDefault().unregister(this);
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; a value of 0 counts as a successful share for the pending
     * lesson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder value) {
        if (null == value) {
            return;
        }

        // On success the loading dialog stays up until the 8321 reply; any other value, or no
        // pending share, only dismisses it.
        if (sharePending && value.getValue() == 0) {
            sendRequest("home_action", 8321, 0L, this.courseDetail.getClassList().get(selectedIndex).getId());
        } else {
            dismissLoading();
        }
        // Cleared in every case so a later, unrelated IntHolder event cannot trigger an unlock.
        sharePending = false;
    }
}
