/*
 * Scrolling list of series, with a banner header and paged loading. initViews wraps DongHuaAdapter
 * in a header wrapper that holds the banner, wraps that in a LoadMoreAdapter, and sends the banner
 * request and the first page request. onBusEvent matches each reply by action and code, then
 * either fills the banner or appends a page to items. Tapping a row opens DongHuaDetailActivity
 * for that series. Reaching the list end calls onLoadMore, and the loading flag keeps paging to
 * one request at a time.
 */
package com.selsavia.android.yaya.ui.activity.find;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.ui.adapter.series.DongHuaAdapter;
import com.selsavia.android.yaya.ui.adapter.series.DongHuaBannerHolder;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DongHuaActivity extends TitleBarActivity {

    private RecyclerView recyclerView;

    MZBannerView<VideoLink> banner;

    DongHuaAdapter adapter;

    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper wrapperAdapter;

    LoadMoreAdapter loadMoreAdapter;

    MZHolderCreator<DongHuaBannerHolder> bannerAdapter;

    /**
     * DongHuaAdapter is built over this same list. New rows reach it only because onBusEvent
     * appends to the list in place and then notifies.
     */
    List<SeriesDetail> items;

    /**
     * Page number sent with each list request. It starts at 1 in initAfterCreate, onLoadMore
     * raises it before a request, and a failed reply lowers it again.
     */
    int page;

    /**
     * True while a page requested by onLoadMore is in flight. A non-empty page or a failure clears
     * it. An empty page leaves it set, so later onLoadMore calls only show the end footer and
     * request nothing more.
     */
    boolean loading;

    private void loadBanners() {
        sendRequest("find_action", 4193, 0L);
    }

    private void loadList() {
        // Sends whatever page currently holds, so callers adjust page before calling.
        sendRequest("find_action", 4161, 0L, page);
    }

    public static void start(boolean newTask) {
        ActivityLauncher.getInstance().startActivity(DongHuaActivity.class, newTask);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tongyao;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle(getResources().getString(R.string.label_find_fragment_donghua));

        recyclerView = findView(recyclerView, R.id.id_activity_tongyao_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DongHuaAdapter(this, items);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(adapter);

        View header = LayoutInflater.from(this).inflate(R.layout.head_tongyao_list, null);
        banner = (MZBannerView<VideoLink>) header.findViewById(R.id.id_tongyao_activity_head_banner);
        // Each banner page gets a new DongHuaBannerHolder(true).
        bannerAdapter = new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return createHolder();
            }
            public DongHuaBannerHolder createHolder() {
                return new DongHuaBannerHolder(true);
            }
        };
        wrapperAdapter.addHeaderView(header);

        // LoadMoreAdapter is the outermost adapter and the one set on the RecyclerView, so data
        // changes are notified through it.
        loadMoreAdapter = new LoadMoreAdapter(this, wrapperAdapter);
        recyclerView.setAdapter(loadMoreAdapter);

        // Each reply is handled by its own code branch in onBusEvent, so neither request depends
        // on the other.
        loadBanners();
        loadList();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);

        if ("find_action".equals(response.getAction())) {
            if (4161 == response.getCode()) {
                if (1 == response.getStatus()) {
                    List<SeriesDetail> linkList = (List<SeriesDetail>) response.data;
                    // A non-empty page is appended and loading is cleared. An empty or null page
                    // hides the footer instead.
                    if (linkList != null && linkList.size() > 0) {
                        items.addAll(linkList);
                        loading = false;
                        loadMoreAdapter.showEnd();
                    } else {
                        loadMoreAdapter.hideFooter();
                    }
                    loadMoreAdapter.notifyDataSetChanged();
                } else if (2 == response.getStatus()) {
                    loading = false;
                    page--;
                }
            } else if (4193 == response.getCode()) {
                if (1 == response.getStatus()) {
                    List<VideoLink> links = new ArrayList<>();
                    // The first banner page is always a no-argument VideoLink, placed ahead of the
                    // fetched links.
                    links.add(new VideoLink());
                    links.addAll((List<VideoLink>) response.data);
                    banner.setPages(links, bannerAdapter);
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // items must exist before initViews builds DongHuaAdapter over it.
        page = 1;
        items = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // one header view precedes the items
                DongHuaDetailActivity.start(false, items.get(position - 1).getId(), items.get(position - 1).getTitle());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                // Only one page can be in flight. While loading is true, the footer just shows its
                // end state.
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    page++;
                    loadList();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the screen stays open.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Releases every Jzvd player before the activity leaves the foreground.
        Jzvd.releaseAllVideos();
        super.onPause();
    }
}
