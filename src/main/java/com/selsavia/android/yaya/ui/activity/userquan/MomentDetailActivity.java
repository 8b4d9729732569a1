/*
 * Shows one post with its author, text, images or video in a list header, pages through the post's
 * replies below it, and lets the user like the post or reply to it or to a single reply in a
 * bottom popup. It opens with either a serialized Post or only an id: initAfterCreate reads the
 * extras, then initViews either binds the given post and loads replies or first requests the post
 * by id. Every request goes through sendRequest with action "parent_child_action" and a numeric
 * code, and onBusEvent dispatches each response on that code. The fields page, loadingMore,
 * replyHint and replyToId carry state between the list listeners, the popup and the responses, and
 * initAfterCreate must run before initViews because initViews hands the comments list to the
 * adapters and checks moment.
 */
package com.selsavia.android.yaya.ui.activity.userquan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.KeyboardHeightProvider;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.adapter.item3.ImageGridThreeAdapter;
import com.selsavia.android.yaya.ui.adapter.item3.ReplyAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.PhotoActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.trends.ZanAdapter;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.TabIndicatorUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailActivity extends TitleBarActivity{
    /**
     * Anchor view the reply popup is shown against, at its bottom edge.
     */
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView; // 评论列表
    private TextView replyButton;  //我要回复
    private TextView likeButton;  //点赞按钮

    /**
     * Header inflated once in initViews and added to both header wrappers below; it holds the post
     * views and the tab row.
     */
    View headerView;  // header
    private ShapeImageView headImage;
    private TextView nameView; // 用户名
    private TextView timeView;  //发表时间
    private TextView contentView; //内容文本
    private RecyclerView imageGrid; //多张图片
    private ImageView videoView;  //视频
    private TabLayout tabLayout; //TabLayout
    private TextView commentTab;  //评论数
    private TextView likeTab;  //点赞数

    /**
     * Chain used by recyclerView: ReplyAdapter inside HeaderAndFooterWrapper inside
     * LoadMoreAdapter, so adapter position 0 is the header and reply i sits at position i + 1.
     */
    ReplyAdapter commentAdapter;  //评论
    LoadMoreAdapter loadMoreWrapper;
    HeaderAndFooterWrapper headerWrapper;

    /**
     * Null until it comes from the "subject" extra or from the 4225 response; loadComments and
     * likeMoment do nothing while it is null.
     */
    Post moment;
    /**
     * Single list shared by both reply adapters; created in initAfterCreate and filled only by the
     * 4177 handler.
     */
    List<Reply> comments;

    /**
     * Second chain built over the same comments list and the same headerView, primed with
     * showNormal.
     */
    ZanAdapter commentListAdapter;  //点赞用户列表adapter
    LoadMoreAdapter commentListLoadMoreWrapper;
    HeaderAndFooterWrapper commentListWrapper;

    /**
     * Built lazily on the first showReplyPopup call and reused afterwards; replyInput is assigned
     * in its view callback.
     */
    ConfigurablePopup replyPopup;
    EditText replyInput;
    KeyboardHeightProvider keyboardMonitor;

    /**
     * One-based page number for replies; reset to 1 on refresh and after a successful reply,
     * raised by onLoadMore only once some replies are loaded.
     */
    int page;
    /**
     * Set by onLoadMore so a second load-more trigger does not send a second request before the
     * current page answers.
     */
    boolean loadingMore;
    /**
     * Empty for a reply to the post, "回复<name>: " for a reply to one reply; shown as the input
     * hint and also prefixed to the text that is sent.
     */
    String replyHint;
    /**
     * Id of the reply being answered, or empty for a reply to the post itself.
     */
    String replyToId;
    String subjectId;

    /**
     * Requests the post (code 4225) by the id from the extras; with no id it only shows a toast
     * and nothing is loaded.
     */
    private void loadDetail(){
        if (TextUtils.isEmpty(subjectId)){
            ToastHelper.showToast(this, "不存在的内容");
        } else{
            sendRequest("parent_child_action", 4225, 0L, subjectId);
        }
    }

    /**
     * Requests reply page `page` (code 4177) for the current post; the response is handled in
     * onBusEvent.
     */
    private void loadComments(){
        if (moment != null){
            sendRequest("parent_child_action", 4177, 0L, moment.getId(), page);
        }
    }

    /**
     * Sends a like for the post (code 4193); onBusEvent updates the count and icon on success.
     */
    private void likeMoment(){
        if (moment != null){
            sendRequest("parent_child_action", 4193, 0L, moment.getId());
        }
    }

    /**
     * Opens the screen with a full post under "subject", so initViews binds it at once and only
     * fetches replies.
     */
    public static void start(boolean anim, Post moment){
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject", moment);
        ActivityLauncher.getInstance().launch(MomentDetailActivity.class, anim, bundle);
    }

    /**
     * Opens the screen with only an id under "subjectId"; moment stays null, so initViews fetches
     * the post first.
     */
    public static void start(boolean anim, String momentId){
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", momentId);
        ActivityLauncher.getInstance().launch(MomentDetailActivity.class, anim, bundle);
    }

    /**
     * Sends a reply (code 4209) with the post id, replyHint plus the trimmed input, and replyToId.
     * For example, answering a reply by Ann with "ok" sends "回复Ann: ok". Callers check that moment
     * is non-null first.
     */
    private void sendComment(){
        sendRequest("parent_child_action", 4209, 0L, moment.getId(), replyHint + replyInput.getText().toString().trim(), replyToId);
    }

    /**
     * Builds the popup once, then sets the hint, shows the popup and opens the keyboard. The hint
     * code assumes onViewReady has already assigned replyInput by the time create() returns.
     */
    private void showReplyPopup(){
        if (replyPopup == null){
            replyPopup = new ConfigurablePopup.Builder(this)
                    .setLayout(R.layout.popup_reply)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View popupView, int layoutResId) {
                            replyInput =  popupView.findViewById(R.id.id_reply_popup_et);
                            final TextView replyPopupButton = popupView.findViewById(R.id.id_reply_popup_rp);
                            replyInput.addTextChangedListener(new TextWatcher(){

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // The button is green and clickable only while the field has
                                    // text; whitespace-only text counts here, so the click handler
                                    // checks the trimmed text again.
                                    if (s.length() > 0){
                                        replyPopupButton.setBackgroundResource(R.drawable.corner_solid_btn_green_bg);
                                        replyPopupButton.setClickable(true);
                                    }else{
                                        replyPopupButton.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg);
                                        replyPopupButton.setClickable(false);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            replyPopupButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(moment != null && !TextUtils.isEmpty(replyInput.getText().toString().trim())){
                                        // The loading dialog is dismissed in the 4209 branch of
                                        // onBusEvent, on success and on failure.
                                        showLoadingDialog(true);
                                        sendComment();
                                    }
                                }
                            });
                        }
                    })
                    .create();
        }
        // An empty replyHint means a reply to the post itself, which uses the generic hint
        // instead.
        if (!TextUtils.isEmpty(replyHint)) {
            replyInput.setHint(replyHint);
        } else {
            replyInput.setHint("我来说两句");
        }
        replyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        // The keyboard request is posted 100 ms after showAtLocation instead of running right
        // after it.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(replyInput);
            }
        }, 100);
    }

    /**
     * Fills the header from moment; a null post, for example an empty 4225 response, shows a toast
     * and closes the screen.
     */
    private void bindMoment(){
        if (moment == null){
            ToastHelper.showToast(this, "该内容不符合规范，所以被系统删除");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(moment.getAvatar())){
            ImageLoader.getInstance().loadPlaceholderImage(this, moment.getAvatar(), headImage);
        }else{
            headImage.setImageResource(R.drawable.ic_logo);
        }
        nameView.setText(moment.getUserName());
        timeView.setText(DateUtils.toRelativeTime(moment.getCreateTime()));
        contentView.setText(moment.getContent());
        likeButton.setText(String.valueOf(moment.getLikeCount()));
        likeTab.setText("赞 " + moment.getLikeCount());
        Drawable drawable ;
        // The icon reflects whether the current user already liked the post.
        if (!moment.isLiked()) {
            drawable = getResources().getDrawable(R.drawable.ic_zan_big);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_zaned_big);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        likeButton.setCompoundDrawables(drawable, null, null, null);
        // Column count is the image count capped at 3: one image gives 1 column, two give 2, five
        // give 3 columns over two rows.
        final int spanCount;
        // The grid is shown only when the image URL string is non-empty and the parsed image list
        // has entries.
        if (!TextUtils.isEmpty(moment.getImageUrls()) && moment.getImageList() != null && moment.getImageList().size() > 0){
            if (moment.getImageList().size() == 1){
                spanCount = 1;
            } else if (moment.getImageList().size() == 2) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            imageGrid.setLayoutManager(new GridLayoutManager(this, spanCount));
            final ImageGridThreeAdapter imageGridAdapter = new ImageGridThreeAdapter(this, moment.getImageList());
            imageGrid.setAdapter(imageGridAdapter);
            imageGrid.setVisibility(View.VISIBLE);
            imageGridAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    // Opens the photo viewer on the whole image list, starting at the tapped
                    // index.
                    PhotoActivity.start(false, moment.getImageList(), position);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                    return false;
                }
            });
        } else{
            imageGrid.setVisibility(View.GONE);
        }
        // A non-empty video URL shows the cover image as the view's background; a tap starts
        // playback of that URL.
        if (!TextUtils.isEmpty(moment.getVideoUrl())){
            ImageLoader.getInstance().loadImageAsBackground(this, moment.getVideoCover(), videoView);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayActivity.start(false, moment.getVideoUrl(), "", "", -102, 0);
                }
            });
            videoView.setVisibility(View.VISIBLE);
        } else{
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the reply list with its header, sets up the two count tabs, then either binds the
     * post and loads replies or requests the post first.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitleText("详情");

        rootLayout = findView(rootLayout, R.id.id_activity_moment_root);
        refreshLayout = findView(refreshLayout, R.id.id_activity_moment_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_moment_rv);
        replyButton = findView(replyButton, R.id.id_activity_moment_reply);
        likeButton = findView(likeButton, R.id.id_activity_moment_zan);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new ReplyAdapter(this, comments);
        headerWrapper = new HeaderAndFooterWrapper(commentAdapter);

        // Inflated without a parent; the header wrapper places it at adapter position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_moment_detail, null, false);

        headerWrapper.addHeaderView(headerView);
        loadMoreWrapper = new LoadMoreAdapter(this, headerWrapper);
        // Shows the normal footer state before any page has been requested.
        loadMoreWrapper.showNormal();
        recyclerView.setAdapter(loadMoreWrapper);

        headImage = headerView.findViewById(R.id.id_moment_head_iv);
        nameView = headerView.findViewById(R.id.id_moment_head_name);
        timeView = headerView.findViewById(R.id.id_moment_head_time);
        contentView = headerView.findViewById(R.id.id_moment_head_cotent_tv);
        imageGrid = headerView.findViewById(R.id.id_moment_head_iv_gv);
        videoView = headerView.findViewById(R.id.id_moment_head_video);

        tabLayout = headerView.findViewById(R.id.id_moment_head_tab);
        headImage.setShapeType(1);

        // The layout's first two tabs get custom views: tab 0 counts replies and starts selected,
        // tab 1 counts likes; both start at 0 until bindMoment and the 4177 handler update them.
        TabLayout.Tab item;
        for (int i = 0; i < 2; i++) {
            item = tabLayout.getTabAt(i);
            if (item != null) {
                item.setCustomView(R.layout.item_tabitem);
                switch (i) {
                    case 0:
                        commentTab = item.getCustomView().findViewById(R.id.id_tab_item_tv);
                        commentTab.setSelected(true);
                        commentTab.setText("评论 0");
                        commentTab.setTextColor(ContextCompat.getColor(this, R.color.gc_text_title));
                        commentTab.setTag(0);
                        break;
                    case 1:
                        likeTab = item.getCustomView().findViewById(R.id.id_tab_item_tv);
                        likeTab.setText("赞 0");
                        likeTab.setTextColor(ContextCompat.getColor(this, R.color.gc_text_define));
                        likeTab.setTag(1);
                        break;
                }
            }
        }
        // Posted so the indicator padding is set after the tab row has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorUtils.setIndicatorPadding(tabLayout, DensityUtils.dpToPx(MomentDetailActivity.this, 5), DensityUtils.dpToPx(MomentDetailActivity.this, 5));
            }
        });
        // The first child of the support TabLayout is the strip holding one view per tab; making
        // those views unclickable keeps taps from switching tabs.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(false);
            }
        }

        commentListAdapter = new ZanAdapter(this, comments);
        commentListWrapper = new HeaderAndFooterWrapper(commentListAdapter);

        commentListWrapper.addHeaderView(headerView);
        commentListLoadMoreWrapper = new LoadMoreAdapter(this, commentListWrapper);
        commentListLoadMoreWrapper.showNormal();

        // A post from the extras is shown right away; otherwise the 4225 response binds it and
        // then loads replies.
        if (moment != null){
            bindMoment();
            loadComments();
        } else {
            loadDetail();
        }
    }

    /**
     * Dispatches responses for "parent_child_action" on their request code; status 1 means success
     * in every branch.
     */
    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("parent_child_action".equals(event.getAction())){
            // A non-empty page is appended; during a pull-to-refresh the list is cleared first, so
            // 20 shown replies and a 10-item page 1 leave 10. An empty or null page shows the
            // no-more footer, and status 2 also frees loadingMore.
            if (4177 == event.getWhat()){  //获取列表
                if (1 == event.getStatus()){
                    List<Reply> data = (List<Reply>)event.data;
                    if (data != null && data.size() > 0){
                        if (refreshLayout.isRefreshing() && comments.size() > 0){
                            comments.clear();
                        }
                        comments.addAll(data);
                        loadingMore = false;
                        loadMoreWrapper.showNormal();
                        // The tab shows how many replies are loaded so far, not a server total.
                        commentTab.setText("评论 " + comments.size());
                    } else{ // 数据加载完毕
                        loadMoreWrapper.showNoMore();
                    }
                } else if (2 == event.getStatus()){
                    loadingMore = false;
                    loadMoreWrapper.showNoMore();
                }
                // Runs for every 4177 outcome: the outer adapter redraws and any refresh spinner
                // stops.
                loadMoreWrapper.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            } else if (4225 == event.getWhat()){
                // The status is not checked here; null data makes bindMoment close the screen.
                moment = (Post)event.data;
                bindMoment();
                loadComments();
            } else if (4193 == event.getWhat()){  //点赞
                // 如果点赞成功则刷新数据
                if (1 == event.getStatus()) {
                    ToastHelper.showToast(this, "点赞成功");
                    // Shows the stored count plus one, so 7 becomes 8; the post's stored like
                    // count stays unchanged while its liked flag is set.
                    likeButton.setText(String.valueOf(moment.getLikeCount() + 1));      // 文本修改
                    likeTab.setText("赞 " + (moment.getLikeCount() + 1));
                    moment.setLiked(true);                       // 更新该状态
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_zaned_big);
                    drawable.setBounds(
                            0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight()
                    );
                    likeButton.setCompoundDrawables(drawable, null, null, null);
                    // RESULT_OK tells the opening screen that the post changed.
                    setResult(RESULT_OK);
                } else {
                    ToastHelper.showToast(this, event.getMessage());
                }
            } else if (4209 == event.getWhat()) {  //评论
                // Dismissed before the status check, so it closes on failure too.
                dismissLoading();
                if (1 == event.getStatus()) {
                    SystemUtils.hideKeyboard(replyInput);
                    replyInput.setText("");
                    replyPopup.dismiss();
                    ToastHelper.showToast(this, "评论成功");
                    // The spinner is turned on before loadComments so the 4177 handler sees
                    // isRefreshing and clears the list before adding page 1.
                    refreshLayout.setRefreshing(true);
                    page = 1;
                    loadComments();
                    setResult(RESULT_OK);
                } else {
                    ToastHelper.showToast(this, event.getMessage());
                }
            }
        }
    }

    /**
     * Reads exactly one of the two extras set by the start methods, leaving the other null, and
     * prepares the reply list, page counter, loading dialog and keyboard monitor.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        moment = (Post)bundle.getSerializable("subject");
        subjectId = bundle.getString("subjectId");
        comments = new ArrayList<>();
        page = 1;
        createLoadingDialog(R.style.UploadingDialog);
        // Listening starts here; the listener that closes the popup is attached in initListeners.
        keyboardMonitor = new KeyboardHeightProvider(this);
        keyboardMonitor.startListening();
    }

    /**
     * Wires reply, like, load-more, pull-to-refresh and keyboard events to the request methods and
     * the popup.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both fields makes the next reply go to the post itself.
                replyHint = "";
                replyToId = "";
                showReplyPopup();
            }
        });
        commentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position 0 is the header, so position - 1 indexes comments: tapping position 3
                // answers comments.get(2).
                replyHint = "回复" + comments.get(position - 1).getUserName() + ": ";
                replyToId = comments.get(position - 1).getId();
                showReplyPopup();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeMoment();
            }
        });
        loadMoreWrapper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }

            // The page only advances when replies already exist, so the first load still asks for
            // page 1; with page 2 loaded the next call asks for page 3.
            @Override
            public void onLoadMore() {
                if (!loadingMore){
                    loadingMore = true;
                    loadMoreWrapper.showLoading();
                    if (comments.size() > 0){
                        page ++;
                    }
                    loadComments();
                } else{
                    loadMoreWrapper.showNormal();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page resets here; the 4177 handler clears the old replies once the new
                // page arrives.
                page = 1;
                loadComments();
            }
        });
        keyboardMonitor.setKeyboardListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyHei, int allHei) {
            }

            // Hiding the keyboard also closes the reply popup, so the input never stays open
            // without the keyboard.
            @Override
            public void onKeyboardHidden(int height) {
                //关闭评论输入框
                if (replyPopup != null && replyPopup.isShowing()) {
                    replyPopup.dismiss();
                }
            }
        });
    }

    /**
     * Back first closes an open reply popup and only leaves the screen when none is showing.
     */
    @Override
    public void onBackPressed() {
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Layout that must contain the root, refresh, list, reply and like views looked up in
     * initViews.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_moment_detail;
    }
}
