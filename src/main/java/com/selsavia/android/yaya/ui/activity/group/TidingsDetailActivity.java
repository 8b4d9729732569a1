/*
 * Shows one post in detail, with an image banner, a video cover, author, text, time and the
 * zanView count, above a paged list of replies that the user can answer or refresh. Every request
 * goes out through sendAction under "parent_child_action", and its response comes back to
 * onBusEvent, which branches on the same code: 4177 from loadReplies, 4225 from loadSubject, 4209
 * from sendReply and 4193 from likeTidings. The replies list is one instance shared with the
 * adapter chain, and page and loadingMore carry paging state between onLoadMore, the
 * pull-to-refresh and the 4177 response. The reply popup is built once and reused, and replyHint
 * and replyTargetId decide whether a reply answers the post or a given comment.
 */
package com.selsavia.android.yaya.ui.activity.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.adapter.TidingImageHolder;
import com.selsavia.android.yaya.ui.adapter.TidingsCommentAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.PhotoActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/** 动态详情
 */

public class TidingsDetailActivity extends BaseActivity {

    RelativeLayout rootLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShapeImageView headImage;
    TextView nameView;
    TextView timeView;
    TextView replyButton;
    TextView zanView;

    // 顶部布局
    MZBannerView<String> bannerView;
    ViewPagerIndicator indicator;
    ImageView videoImage;
    ImageView videoPlayImage;
    TextView contentView;
    TextView emptyView;

    EditText replyEditText;
    /**
     * Empty for a reply to the post; set to "回复<nick>: " when a comment is tapped, and prepended
     * to the sent text.
     */
    String replyHint;
    /**
     * Uid of the comment author being answered, or empty for a reply to the post itself.
     */
    String replyTargetId;

    KeyboardHeightProvider presenter;

    TidingsCommentAdapter tidingsAdapter;
    LoadMoreAdapter headerAdapter;
    HeaderAndFooterWrapper wrapperAdapter;

    Post tidings;
    String subjectId;
    List<Reply> replies;
    /**
     * One-based page number passed with 4177; reset to 1 by refresh and after a sent reply.
     */
    int page;
    /**
     * Set while a load-more request is in flight so repeated scroll callbacks don't send a second
     * request; cleared by either 4177 outcome.
     */
    boolean loadingMore;

    ConfigurablePopup replyPopup;

    /**
     * Passes the whole Post under "subject", so the header can be drawn at once without a 4225
     * request.
     */
    public static void start(boolean animation, Post subject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("subject",subject);
        ActivityLauncher.getInstance().start(TidingsDetailActivity.class , animation , bundle , new int[0]);
    }

    /**
     * Passes only an id under "subjectId"; the Post then has to be fetched with loadSubject before
     * the header can be filled.
     */
    public static void start(boolean animation, String subjectId) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectId",subjectId);
        ActivityLauncher.getInstance().start(TidingsDetailActivity.class , animation , bundle , new int[0]);
    }

    /**
     * Finds the views, builds the adapter chain and starts the first loads; initListeners relies
     * on videoPlayImage, headerAdapter and the other views set here.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_tidings_root);
        refreshLayout = findView(refreshLayout, R.id.id_activity_tidings_srl);
        recyclerView = findView(recyclerView, R.id.id_activity_tidings_rv);
        headImage = findView(headImage, R.id.id_activity_tidings_head);
        nameView = findView(nameView, R.id.id_activity_tidings_name);
        timeView = findView(timeView, R.id.id_activity_tidings_time);
        replyButton = findView(replyButton, R.id.id_activity_tidings_reply);
        zanView = findView(zanView, R.id.id_activity_tidings_zan);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The comment adapter is wrapped by HeaderAndFooterWrapper to put the post header above
        // the replies, and that is wrapped by LoadMoreAdapter for the footer state. The adapter
        // keeps this same replies reference, which onBusEvent changes in place.
        tidingsAdapter = new TidingsCommentAdapter(this , replies);
        wrapperAdapter = new HeaderAndFooterWrapper(tidingsAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.head_tidings_detail , null);
        wrapperAdapter.addHeaderView(view);
        headerAdapter = new LoadMoreAdapter(this , wrapperAdapter);
        headerAdapter.showEnd();
        recyclerView.setAdapter(headerAdapter);

        bannerView = (MZBannerView<String>) view.findViewById(R.id.id_tidings_item_vp);
        indicator = (ViewPagerIndicator) view.findViewById(R.id.id_tidings_item_indicator);
        videoImage = (ImageView) view.findViewById(R.id.id_tidings_item_video);
        videoPlayImage = (ImageView) view.findViewById(R.id.id_tidings_item_video_play);
        contentView = (TextView) view.findViewById(R.id.id_tidings_item_content);
        emptyView = (TextView) view.findViewById(R.id.id_title_label_item_empt);

        indicator.setViewPager(bannerView);

        // Sets the banner to a 5:9 height-to-width ratio with integer math: a 1080 px wide screen
        // gives 1080 * 5 / 9 = 600 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        params.height = (SystemUtils.getScreenWidth((Context) this) * 5) / 9;

        // With a Post from start(boolean, Post) the header is drawn now; otherwise it waits for
        // the 4225 response. Replies load in both cases.
        if (tidings != null) {
            showTidings();
        } else {
            loadSubject();
        }
        loadReplies();
    }

    private void loadReplies() {
        // Uses the Post's id when one is held, else the id passed to start; the second argument
        // after the id is the current page.
        sendAction("parent_child_action", 4177, 0L , tidings == null ? subjectId : tidings.getId() , page);
    }

    private void loadSubject() {
        // With neither a Post nor an id there is nothing to request, so the screen shows a toast
        // and closes.
        if (TextUtils.isEmpty(subjectId)) {
            ToastHelper.showToast(this, "不存在的内容");
            finish();
            return;
        }
        sendAction("parent_child_action", 4225, 0L , subjectId);
    }

    private void showTidings() {
        // Also reached when a 4225 response carries no Post, since onBusEvent assigns event.data
        // without checking status.
        if (tidings == null) {
            ToastHelper.showToast(this, "该内容不符合规范，所以被系统删除");
            finish();
            return;
        }
        final List<String> list = tidings.getImageList();
        // The banner is shown only when getImageUrls is non-empty; the pages come from
        // getImageList. One image hides the indicator, while two or more set its count to the list
        // size.
        if (!TextUtils.isEmpty(tidings.getImageUrls())) {
            bannerView.setIndicatorVisible(false);
            if (list.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setItemCount(list.size());
            }
            MZHolderCreator holderCreator = new MZHolderCreator() {
                @Override
                public TidingImageHolder createViewHolder() {
                    return createHolder();
                }
                public TidingImageHolder createHolder() {
                    return new TidingImageHolder(TidingsDetailActivity.this , false);
                }
            };
            // Tapping a banner page opens PhotoActivity on the full image list at that position.
            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    PhotoActivity.start(false, tidings.getImageList() , position);
                }
            });
            bannerView.setPages(list, holderCreator);
            bannerView.setVisibility(View.VISIBLE);
        }

        // A non-empty cover URL shows both the cover image and the play button; the play click is
        // wired in initListeners.
        if (!TextUtils.isEmpty(tidings.getVideoCoverUrl())) {
            ImageLoader.getInstance().loadVideoThumbnail(this, tidings.getVideoCoverUrl(), videoImage);
            videoImage.setVisibility(View.VISIBLE);
            videoPlayImage.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tidings.getAuthorHead())) {
            ImageLoader.getInstance().loadPlaceholderImage(this, tidings.getAuthorHead(), headImage);
        } else {
            headImage.setImageResource(R.drawable.ic_logo);
        }
        nameView.setText(tidings.getAuthorNick());
        if (!TextUtils.isEmpty(tidings.getTopicName())) {
            // Wraps the topic in '#' and colors just that prefix: topic "abc" gives "#abc#", so
            // characters 0 to 4 get the color and the description follows uncolored.
            String topicString = "#" + tidings.getTopicName() + "#";
            contentView.setText(SpanUtils.setColor(topicString + tidings.getDescription(), "#34d291", 0, topicString.length()));
        } else {
            contentView.setText(tidings.getDescription());
        }

        timeView.setText(DateUtils.toRelativeTime(tidings.getSendTime()));

        zanView.setText(String.valueOf(tidings.getLikeCount()));
        Drawable drawable;
        // Gray icon when not liked, red when liked; the same red setup is repeated in the 4193
        // branch of onBusEvent.
        if (!tidings.isLiked()) {
            drawable = getResources().getDrawable(R.drawable.ic_tidings_zan_gray);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_tidings_zan_red);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zanView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The popup and its listeners are built only on the first call and then reused; each call
     * updates the hint from replyHint before showing it.
     */
    private void showReplyPopup() {
        if (replyPopup == null) {
            replyPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_reply)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layout) {
                            replyEditText = (EditText) view.findViewById(R.id.id_reply_popup_et);
                            final TextView sendButton = (TextView) view.findViewById(R.id.id_reply_popup_rp);

                            replyEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    // Enables the send button for any non-empty text, including
                                    // only spaces.
                                    if (charSequence.length() > 0) {
                                        sendButton.setBackgroundResource(R.drawable.corner_solid_btn_green_bg);
                                        sendButton.setClickable(true);
                                    } else {
                                        sendButton.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg);
                                        sendButton.setClickable(false);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {}
                            });

                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Checks again after trimming, so text of only spaces keeps
                                    // the button enabled but sends nothing.
                                    if (!TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                                        showLoading(true);
                                        sendReply();
                                    }
                                }
                            });
                        }
                    })
                    .create();
        }

        // An empty replyHint, as set for a reply to the post, falls back to the default "我来说两句"
        // prompt.
        if (!TextUtils.isEmpty(replyHint)) {
            replyEditText.setHint(replyHint);
        } else {
            replyEditText.setHint("我来说两句");
        }

        replyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        // show keyboard
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after being posted, so the keyboard request comes after
                // showAtLocation rather than in the same pass.
                SystemUtils.showKeyboard(replyEditText);
            }
        }, 100L);
    }

    private void sendReply() {
        // Sends replyHint plus the trimmed text, so an answer to a comment carries its "回复<nick>:
        // " prefix, along with replyTargetId.
        sendAction("parent_child_action", 4209, 0L , tidings == null ? subjectId : tidings.getId(), replyHint + replyEditText.getText().toString().trim() , replyTargetId);
    }

    private void likeTidings() {
        // Called only from the zanView click, which checks first that a Post is held and not yet
        // liked.
        sendAction("parent_child_action", 4193, 0L , tidings.getId());
    }

    /**
     * Handles only "parent_child_action" responses and dispatches on the code that the matching
     * sender used.
     */
    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("parent_child_action".equals(event.getAction())) {
            if (4177 == event.getCode()) {
                if (1 == event.getStatus()) {
                    List<Reply> list = (List<Reply>) event.data;
                    // 第一页以后加载到空数据
                    if (list != null && list.size() > 0) {
                        // Page 1 results from a refresh replace the old list, while any other page
                        // is appended. An empty result leaves the list as it is and only hides the
                        // footer.
                        if (refreshLayout.isRefreshing() && replies.size() > 0) {
                            replies.clear();
                        }
                        replies.addAll(list);
                        loadingMore = false;
                        headerAdapter.showEnd();
                    } else {
                        headerAdapter.hideFooter();
                    }
                } else if (2 == event.getStatus()) {
                    // A failed page load frees loadingMore and steps page back, so a later scroll
                    // asks for the same page again.
                    if (page > 1) {
                        page--;
                    }
                    loadingMore = false;
                    headerAdapter.hideFooter();
                }

                // Runs for both statuses so the list, the refresh spinner and the empty label all
                // match the current replies.
                headerAdapter.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // The empty label sits in the header view, so it appears under the post when no
                // replies are held.
                if (replies.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (4225 == event.getCode()) {
                // Fills the header once a Post fetched by id arrives; onBusEvent only sends 4225
                // when the activity started with just an id.
                tidings = (Post) event.data;
                showTidings();
            } else if (4209 == event.getCode()) {
                // Clears the loading state that the send button turned on, whatever the status.
                dismissLoading();
                if (1 == event.getStatus()) {
                    SystemUtils.hideKeyboard(replyEditText);
                    replyEditText.setText("");
                    replyPopup.dismiss();
                    ToastHelper.showToast(this, "评论成功");
                    // Shows the spinner so the page 1 result is treated as a refresh by the 4177
                    // branch and replaces the list, bringing the new reply in.
                    refreshLayout.setRefreshing(true);
                    page = 1;
                    loadReplies();
                    // Lets the launching screen know something changed here; the 4193 branch does
                    // the same.
                    setResult(RESULT_OK);
                } else {
                    ToastHelper.showToast(this, event.getMessage());
                }
            } else if (4193 == event.getCode()) {
                if (1 == event.getStatus()) {
                    ToastHelper.showToast(this, "点赞成功");
                    // Shows the count plus one and marks the Post liked without changing its
                    // stored count; the liked flag stops the zanView click from sending again.
                    zanView.setText(String.valueOf(tidings.getLikeCount() + 1));
                    tidings.setLiked(true);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_tidings_zan_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    zanView.setCompoundDrawables(drawable, null, null, null);
                    setResult(RESULT_OK);
                } else {
                    ToastHelper.showToast(this, event.getMessage());
                }
            }
        }
    }

    /**
     * Reads both start keys; only one of them is set, and the other comes back null. replies and
     * page are set up here for later use by the adapter and loadReplies.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        tidings = (Post) bundle.getSerializable("subject");
        subjectId = bundle.getString("subjectId");
        replies = new ArrayList<>();
        page = 1;

        // Watches the keyboard height so the reply popup can close when the keyboard goes away.
        presenter = new KeyboardHeightProvider(this);
        presenter.startListening();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tidings_detail;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        videoPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.start(false , tidings.getVideoUrl() , tidings.getVideoCoverUrl() , "" , -102 , 0);
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without credentials go to the login screen instead. A reply to the post
                // clears both the hint and the target.
                if (UserManager.getInstance().hasCredentials()) {
                    replyHint = "";
                    replyTargetId = "";
                    showReplyPopup();
                } else {
                    LoginActivity.start(false , "动态详情");
                }
            }
        });
        zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasCredentials()) {
                    if (tidings != null && !tidings.isLiked()) {
                        likeTidings();
                    }
                } else {
                    LoginActivity.start(false , "动态详情");
                }
            }
        });

        tidingsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (UserManager.getInstance().hasCredentials()) {
                    // Subtracts 1 for the single header view above the replies, so the first
                    // comment at position 1 maps to replies index 0.
                    replyHint = "回复" + replies.get(position - 1).getAuthorNick() + ": ";
                    replyTargetId = replies.get(position - 1).getAuthorUid();
                    showReplyPopup();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        headerAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {

            }
            @Override
            public void onLoadMore() {
                // The flag guards against overlapping requests; a call that arrives while one is
                // running just shows the end footer.
                if (!loadingMore) {
                    loadingMore = true;
                    headerAdapter.showLoading();
                    // page is advanced only when replies are already held. With an empty list the
                    // same page is requested again; for example page stays 1 after an empty first
                    // load.
                    if (replies.size() > 0) {
                        page++;
                    }
                    loadReplies();
                } else {
                    headerAdapter.showEnd();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page; the 4177 branch sees the spinner running and replaces
                // the list.
                page = 1;
                loadReplies();
            }
        });

        presenter.setKeyboardListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Closes the reply popup whenever the keyboard hides, so hiding the keyboard also
                // ends the reply.
                if (replyPopup != null && replyPopup.isShowing()) {
                    replyPopup.dismiss();
                }
            }
            @Override
            public void onKeyboardShown(int height, int keyboardHeight) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open reply popup first and leaves the screen only when no popup is
        // showing.
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
