/*
 * Shows one topic: a header with the topic's image, title, participant count and description, and
 * below it a paged list of posts under that topic. initAfterCreate reads the topic id and resets
 * paging state. initViews builds the adapter chain and fires the two "group_action" requests,
 * codes 33 for the topic and 49 for a page of posts. onBusEvent fills the header or merges posts
 * into the shared tidings list. Pull-to-refresh, scrolling to the bottom and returning with
 * RESULT_OK from a posting or detail screen all re-enter loadTidings, with page and loading kept
 * consistent between the load-more listener and the response handler.
 */
package com.selsavia.android.yaya.ui.activity.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.topic.TopicItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.userquan.PostQuanActivity;
import com.selsavia.android.yaya.ui.adapter.TidingsAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends TitleBarActivity {
    RelativeLayout rootLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView joinButton;
    TidingsAdapter adapter;
    HeaderAndFooterWrapper headerAdapter;
    LoadMoreAdapter loadMoreAdapter;
    /**
     * The list that backs the adapter; it is mutated in place and never reassigned after
     * initAfterCreate, so the adapter sees every change once notifyDataSetChanged runs.
     */
    List<Post> tidings;

    ImageView topicImage;
    TextView titleView;
    TextView countView;
    TextView aboutView;

    TopicItem topicInfo;
    String topicId;
    /**
     * page is the 1-based page sent with request 49. loading stays true from an onLoadMore call
     * until its response lands, so load-more requests cannot overlap.
     */
    int page;
    boolean loading;

    ConfigurablePopup releasePopup;

    /**
     * Both codes are checked in onActivityResult, where either one triggers a reload from page 1.
     */
    private final int releaseRequestCode = 10001;
    private final int detailRequestCode = 1002;

    private void loadTopicInfo(){
        sendRequest("group_action", 33, 0, topicId);
    }

    private void loadTidings(){
        // The page number goes to the request as it is at call time, so callers must set page
        // before calling.
        sendRequest("group_action", 49, 0, page, topicId);
    }

    private void showTopicInfo(){
        // The header stays unfilled until the request 33 response arrives; until then topicInfo is
        // null.
        if(topicInfo != null){
            ImageLoader.getInstance().loadImageWithFade(this,topicInfo.getBackground(),topicImage);
            titleView.setText(topicInfo.getTitle());
            countView.setText("参与人数："+topicInfo.getJoinCount());
            aboutView.setText("简介："+topicInfo.getDescInfo());
        }
    }

    public static void start(boolean isFinish, String topicId){
        Bundle bundle = new Bundle();
        bundle.putString("id", topicId);
        // The id is stored under "id", the same key initAfterCreate reads back.
        ActivityLauncher.getInstance().start(TopicDetailActivity.class, isFinish, bundle, new int[0]);
    }

    private void showReleaseMenu() {
        releasePopup = new ConfigurablePopup.Builder(TopicDetailActivity.this)
                .setLayoutId(R.layout.popup_release_plaza)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        TextView pic = (TextView) view.findViewById(R.id.id_popup_release_pic);
                        TextView vid = (TextView) view.findViewById(R.id.id_popup_release_vid);
                        LinearLayout root = (LinearLayout) view.findViewById(R.id.id_popup_release_root);
                        // A topic of type "1" offers only the picture option and type "2" only the
                        // video option; any other type, or no topic info yet, shows both.
                        if (topicInfo != null && "1".equals(topicInfo.getType())){
                            vid.setVisibility(View.GONE);
                        }else if (topicInfo != null && "2".equals(topicInfo.getType())){
                            pic.setVisibility(View.GONE);
                        }

                        pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both options open PostQuanActivity with "type" 1 or 2 and the
                                // topic id, for releaseRequestCode, so a successful post reloads
                                // the list.
                                Intent intent = new Intent(TopicDetailActivity.this, PostQuanActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",1);
                                bundle.putString("topicid", topicId);
                                intent.putExtras(bundle);
                                startActivityForResult(intent,releaseRequestCode);
                                releasePopup.dismiss();
                            }
                        });

                        vid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TopicDetailActivity.this, PostQuanActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",2);
                                bundle.putString("topicid", topicId);
                                intent.putExtras(bundle);
                                startActivityForResult(intent,releaseRequestCode);
                                releasePopup.dismiss();
                            }
                        });

                        // keep the popup above the navigation bar
                        if (SystemUtils.isNavigationBarShown(TopicDetailActivity.this) && SystemUtils.hasNavigationBar(TopicDetailActivity.this)){
                            root.setPadding(0,0,0,SystemUtils.getNavigationBarHeight(TopicDetailActivity.this));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // rootLayout is only the anchor for the window; with Gravity.BOTTOM and zero offsets the
        // popup sits at the bottom of the screen.
        releasePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle("话题详情");
        rootLayout = findView(rootLayout, R.id.id_activity_topic_detail_root);
        recyclerView = findView(recyclerView, R.id.id_activity_topic_detail_rv);
        swipeRefresh = findView(swipeRefresh, R.id.id_activity_topic_detail_srl);
        joinButton = findView(joinButton, R.id.id_activity_topic_detail_join);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Adapters nest three deep: TidingsAdapter holds the posts, HeaderAndFooterWrapper puts
        // the topic header at position 0, and LoadMoreAdapter adds the footer. Only the outer one
        // is set on the RecyclerView and notified.
        adapter = new TidingsAdapter(this, tidings, 1);
        headerAdapter = new HeaderAndFooterWrapper<>(adapter);
        View head = LayoutInflater.from(this).inflate(R.layout.head_topic_detail, null);
        topicImage = (ImageView)head.findViewById(R.id.id_activity_topic_iv);
        titleView = (TextView)head.findViewById(R.id.id_activity_topic_title);
        countView = (TextView)head.findViewById(R.id.id_activity_topic_count);
        aboutView = (TextView)head.findViewById(R.id.id_activity_topic_about);

        headerAdapter.addHeaderView(head);

        loadMoreAdapter = new LoadMoreAdapter<>(this, headerAdapter);
        recyclerView.setAdapter(loadMoreAdapter);

        // The two requests are independent; whichever response comes first is handled by
        // onBusEvent without waiting for the other.
        loadTopicInfo();
        loadTidings();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("group_action".equals(event.getAction())){
            if (33 == event.getRequestCode()){
                if (1 == event.getStatus()){
                    // Only a status of 1 is applied; any other status leaves the header as it is.
                    topicInfo = (TopicItem)event.data;
                    showTopicInfo();
                }
            }else if (49 == event.getRequestCode()){
                if (1 == event.getStatus()){
                    List<Post> data = (List<Post>)event.data;
                    if (data != null && data.size()>0){
                        // A refresh replaces the old posts only when the new page has at least one
                        // post; otherwise the previous list stays on screen.
                        if (swipeRefresh.isRefreshing() && tidings.size()>0){
                            tidings.clear();
                        }

                        tidings.addAll(data);
                        // loading is cleared only on a non-empty page or on status 2. After an
                        // empty page it stays true, so later onLoadMore calls show the end footer
                        // and send no more requests.
                        loading = false;
                        loadMoreAdapter.showEnd();
                    }else {
                        loadMoreAdapter.hideFooter();
                    }
                }else if (2 == event.getStatus()){
                    // Status 2 clears loading and steps page back, so the next scroll to the
                    // bottom asks for the same page again.
                    if (page > 1){
                        page--;
                    }
                    loading = false;
                    loadMoreAdapter.hideFooter();
                }
                // This runs for every request 49 response, whatever its status, and then ends any
                // refresh spinner.
                loadMoreAdapter.notifyDataSetChanged();
                if (swipeRefresh.isRefreshing()){
                    swipeRefresh.setRefreshing(false);
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // topicId, tidings and page must be set before initViews runs, because the adapter there
        // is built on tidings and the first requests use topicId and page.
        topicId = getIntent().getExtras().getString("id");
        tidings = new ArrayList<>();
        page = 1;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_topic_detail_new;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable isDrawable;
                // A description at one line is expanded with no icon. Any other value, including
                // the first tap if the layout did not set one line, collapses it to one line and
                // shows the down arrow.
                if (aboutView.getMaxLines() == 1){
                    aboutView.setMaxLines(Integer.MAX_VALUE);
                    isDrawable = null;
                }else{
                    isDrawable = getResources().getDrawable(R.drawable.ic_topic_down);
                    aboutView.setMaxLines(1);
                    // setCompoundDrawables draws nothing without bounds, so the drawable's own
                    // minimum size is applied first.
                    isDrawable.setBounds(0,0,isDrawable.getMinimumWidth(),isDrawable.getMinimumHeight());
                }
                aboutView.setCompoundDrawables(null,null,isDrawable,null);
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent detail = new Intent(TopicDetailActivity.this, TidingsDetailActivity.class);
                Bundle bundle = new Bundle();
                // position counts the header view
                bundle.putSerializable("subject",tidings.get(position-1));
                detail.putExtras(bundle);
                startActivityForResult(detail,detailRequestCode);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; without credentials the login screen opens and
                // no menu is shown.
                if (UserManager.getInstance().hasCredentials()){
                    showReleaseMenu();
                }else {
                    LoginActivity.start(false,"话题详情");
                }
            }
        });

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {
                // For example, after page 1 loaded posts, reaching the bottom sets page to 2 and
                // requests it. If that fails with status 2 the handler steps page back to 1, and
                // the next scroll asks for 2 again.
                if (!loading){
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // page advances only when posts are already shown; with an empty list the same
                    // page is asked for again.
                    if (tidings.size() > 0){
                        page++;
                    }
                    loadTidings();
                }else {
                    loadMoreAdapter.showEnd();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 1 while the spinner is active lets the response handler clear
                // the old list before adding the fresh page.
                page = 1;
                loadTidings();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("devuser","topicdetail result");
        if(RESULT_OK == resultCode){
            //post refresh
            if (requestCode == releaseRequestCode || requestCode == detailRequestCode){
                // Turning the spinner on by hand sends the reply down the same clear-and-replace
                // path as a pull-to-refresh.
                swipeRefresh.setRefreshing(true);
                page = 1;
                loadTidings();
            }
        }
    }
}
