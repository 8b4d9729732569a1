/*
 * Shows a home article feed: a header with a banner of topics, a page indicator and a four-column
 * category grid, then a paged list of VideoDetail articles with a load-more footer and pull to
 * refresh. Two requests on "group_action" feed it: code 17 for the header data and code 65 for an
 * article page. dispatchMessage routes each reply into the lists the adapters share. page and
 * loading keep one load-more in flight, a refresh resets page to 1, and CodedMessage events with
 * offset 9 update favorite and view counts in place.
 */
package com.selsavia.android.yaya.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.domain.model.series.Category;
import com.selsavia.android.yaya.domain.topic.TopicData;
import com.selsavia.android.yaya.domain.topic.TopicItem;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.group.TopicDetailActivity;
import com.selsavia.android.yaya.ui.activity.homepage.ReadVPActivity;
import com.selsavia.android.yaya.ui.adapter.ArticleAdapter;
import com.selsavia.android.yaya.ui.adapter.BannerImageHolder;
import com.selsavia.android.yaya.ui.adapter.FindTypeAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @purpose 文章列表
 */

public class ArticleFragment extends BaseFragment {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    MZBannerView<TopicItem> banner;
    ViewPagerIndicator indicator;
    RecyclerView categoryRecyclerView;
    ArticleAdapter articleAdapter;
    HeaderAndFooterWrapper headerAdapter;
    LoadMoreAdapter loadMoreAdapter;

    FindTypeAdapter categoryAdapter;
    /**
     * Last header reply; bindHomeData reads banners and categories from it.
     */
    TopicData homeData;
    List<Category> categories;
    MZHolderCreator<BannerImageHolder> bannerCreator;
    /**
     * After bindHomeData this is the list from homeData, padded to at least three pages, so it can
     * be longer than bannerCount.
     */
    List<TopicItem> banners;
    List<VideoDetail> articles;

    int page;
    boolean loading;
    /**
     * The real number of banner topics before padding; the indicator and the page listener use it
     * to map a padded page back to a topic.
     */
    int bannerCount;

    private void requestHomeData() {
        getBaseActivity().sendRequest("group_action", 17, 0L);
    }

    private void requestArticleList() {
        getBaseActivity().sendRequest("group_action", 65, 0L, Integer.valueOf(page));
    }

    private void bindHomeData() {
        // A null homeData leaves the banner and categories unchanged.
        if (homeData != null) {
            banners = homeData.getTopics();
            if (banners != null && banners.size() > 0) {
                bannerCount = banners.size();
                indicator.setItemCount(bannerCount);
                //不足3个时重复填充
                while (banners.size() < 3) {
                    banners.addAll(banners);
                }
                banner.setPages(banners, bannerCreator);
                banner.start();
            }

            // Categories are replaced rather than appended, so a refresh does not duplicate the
            // grid.
            categories.clear();
            categories.addAll(homeData.getTypes());
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        refreshLayout = findView(refreshLayout, view, R.id.id_fragment_article_srl);
        recyclerView = findView(recyclerView, view, R.id.id_fragment_article_rv);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        articleAdapter = new ArticleAdapter(getContext(), articles);
        headerAdapter = new HeaderAndFooterWrapper(articleAdapter);

        View headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.head_article_list, null);
        banner = (MZBannerView) headView.findViewById(R.id.id_head_article_banner);
        indicator = (ViewPagerIndicator) headView.findViewById(R.id.id_head_article_indicator);
        categoryRecyclerView = (RecyclerView) headView.findViewById(R.id.id_head_article_rv);

        banner.setIndicatorVisible(false);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryAdapter = new FindTypeAdapter(getContext(), categories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // headView becomes position 0 of headerAdapter, which LoadMoreAdapter then wraps for the
        // footer.
        headerAdapter.addHeaderView(headView);

        loadMoreAdapter = new LoadMoreAdapter(getBaseActivity(), headerAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // Both requests go out at once; their replies can arrive in either order because
        // dispatchMessage handles each code on its own.
        requestHomeData();
        requestArticleList();
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // dataType 0 opens a topic by id, 1 opens a web page at targetUrl, and any other
                // value does nothing; position indexes the padded list, so repeated pages open the
                // same topic.
                if (banners.get(position).getDataType() == 0) {
                    TopicDetailActivity.start(false, banners.get(position).getId());
                } else if (banners.get(position).getDataType() == 1) {
                    WebActivity.start(false, "", banners.get(position).getTargetUrl());
                }
            }
        });

        articleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                //第0项是头部
                if (position >= 1) {
                    // Position n maps to articles[n-1], so position 1 opens the first article and
                    // position 0 is ignored.
                    VideoDetail detail = articles.get(position - 1);
                    CommnArticleActivity.start(false,
                            detail.getId(),
                            9,
                            detail.getTitle(),
                            detail.getBackground(),
                            detail.getUserName(),
                            detail.getHeadPortrait(),
                            detail.isFavorited());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        categoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the grid position is passed to ReadVPActivity.
                ReadVPActivity.start(false, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // page stays unchanged while the list is empty, so after an empty or failed
                    // first load the next scroll asks for page 1 again.
                    if (articles.size() > 0) {
                        page++;
                    }
                    requestArticleList();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                requestHomeData();
                // Header data and page 1 are requested together; the list is cleared only when the
                // new page arrives non-empty, so an empty or failed refresh keeps the old items.
                page = 1;
                requestArticleList();
            }
        });

        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Modulo bannerCount folds padded pages back: with one topic padded to 4 pages,
                // position 3 gives indicator slot 0.
                indicator.updatePosition(position % bannerCount, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);

        // Any other action is ignored after super has forwarded it to child fragments; a failed
        // header reply is also ignored.
        if (!"group_action".equals(response.getAction()))
            return;

        if (17 == response.getCode()) {
            if (1 == response.getStatus()) {
                // The cast assumes a code 17 reply carries a TopicData.
                homeData = (TopicData) response.data;
                bindHomeData();
            }
        } else if (65 == response.getCode()) {
            if (1 == response.getStatus()) {
                List<VideoDetail> articleList = (List<VideoDetail>) response.data;
                if (articleList != null && articleList.size() > 0) {
                    // Clearing happens only during a refresh, and only when the new page is
                    // non-empty; a normal load-more appends.
                    if (refreshLayout.isRefreshing() && articles.size() > 0) {
                        articles.clear();
                    }

                    articles.addAll(articleList);
                    loading = false;
                    loadMoreAdapter.showEnd();
                } else {
                    //已经全部加载完成
                    loadMoreAdapter.hideFooter();
                }
            } else if (2 == response.getStatus()) {
                // A failed request clears the loading flag so the next scroll can retry the same
                // page, and hides the footer.
                loading = false;
                // A failed page 3 sets page back to 2, so the next scroll, which adds one first,
                // asks for page 3 again; page 1 never drops below 1.
                if (page > 1) {
                    page--;
                }
                loadMoreAdapter.hideFooter();
            }
            // Runs after both success and failure so footer changes and appended items show; the
            // refresh spinner then stops after any article reply.
            loadMoreAdapter.notifyDataSetChanged();

            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initData() {
        categories = new ArrayList<>();
        articles = new ArrayList<>();
        page = 1;

        banners = new ArrayList<>();
        bannerCreator = new MZHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createViewHolder() {
                return new BannerImageHolder();
            }
        };

        // Registered in onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedMessage event) {
        // Offset 9 selects this list's events; the event message is compared with each article id.
        if (event == null || 9 != event.getOffset())
            return;

        // Only the first matching article changes: id 1 adds level to shouCount and sets favorited
        // when level is positive, so +1 favorites and -1 unfavorites; id 2 adds level to
        // viewCount.
        for (VideoDetail detail : articles) {
            if (event.getMessage().equals(detail.getId())) {
                if (event.getId() == 1) {
                    detail.setShouCount(detail.getShouCount() + event.getLevel());
                    detail.setFavorited(event.getLevel() > 0);
                } else if (event.getId() == 2) {
                    detail.setViewCount(detail.getViewCount() + event.getLevel());
                }
                break;
            }
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // The banner's auto-scroll stops while the fragment is paused and restarts in onResume.
        banner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.start();
    }
}
