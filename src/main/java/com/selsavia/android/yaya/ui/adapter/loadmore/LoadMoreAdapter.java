/*
 * Wraps another RecyclerView adapter and, while hasMore is true, adds one extra row after its
 * items. That row shows a loading footer, a one-pixel divider or a tap-to-retry text, chosen by
 * footerState. When the adapter attaches, it adds an EndlessScrollListener to the list. That
 * listener calls onLoadMore once the last row is visible, the list is idle and the last scroll
 * moved down; the adapter then switches to the loading footer and calls the LoadMoreListener.
 * Callers report results through showLoading, showEnd and its aliases, showNoMore or hideFooter,
 * and each of these sets footerState and hasMore and then notifies the list.
 */
package com.selsavia.android.yaya.ui.adapter.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.utils.WrapperUtils;

/**
 * 加载更多 footer
 *
 */
public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Footer类型
    private static final int HEADER_VIEW = Integer.MAX_VALUE - 5;
    /**
     * The four extra-row types sit just below Integer.MAX_VALUE. A wrapped adapter must not use
     * these values as its own view types, or isFooterType makes onBindViewHolder skip binding its
     * rows.
     */
    private static final int FOOTER_VIEW = Integer.MAX_VALUE - 2;
    private static final int LOAD_ERROR = Integer.MAX_VALUE - 4;
    private static final int LOAD_FINISH = Integer.MAX_VALUE - 3;
    /**
     * Each extra-row view is built once and kept, so every create call wraps the same View in a
     * new ViewHolder.
     */
    private View footerView;
    private View errorView;
    private View dividerView;

    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Returned by getItemViewType as the type of the extra row. HEADER_VIEW is only set together
     * with hasMore false, when no extra row exists.
     */
    private int footerState = FOOTER_VIEW;//FooterView状态
    private EndlessScrollListener scrollListener;
    LoadMoreListener loadMoreListener; //加载更多接口

    /**
     * While true, the scroll listener's guard blocks another load request.
     */
    boolean loading = false;
    /**
     * Decides whether the extra row exists (getItemCount adds one) and whether scrolling may ask
     * for more pages.
     */
    boolean hasMore = true;

    private Context context;


    public LoadMoreAdapter(Context context, RecyclerView.Adapter wrapped) {
        this.context = context;
        this.wrappedAdapter = wrapped;

        this.scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // A request goes out only if a listener is set, more pages are expected and no
                // request is marked as running.
                if (loadMoreListener != null && hasMore && !loading) {
                    // Runs before the callback so the loading footer is already showing when the
                    // listener starts its request.
                    showLoading();
                    loadMoreListener.onLoadMore();
                }
            }
        };
    }

    private ViewHolder createFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
            // The view is inflated with no parent, so full-width, wrap-content params are set by
            // hand.
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return ViewHolder.createViewHolder(context, footerView);
    }

    /**
     * 错误
     */
    private ViewHolder createErrorView() {
        if (errorView == null) {
            errorView = new TextView(context);
            // Padding is given in pixels, 20 on each side.
            errorView.setPadding(20, 20, 20, 20);
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) errorView).setText("加载失败，请点我重试");
            ((TextView) errorView).setGravity(Gravity.CENTER);
        }
        return ViewHolder.createViewHolder(context, errorView);
    }

    /**
     * 加载完成
     */
    private ViewHolder createDividerView() {
        if (dividerView == null) {
            dividerView = new View(context);
            dividerView.setBackgroundResource(R.color.gc_transpare);
            // The LOAD_FINISH row is one pixel tall and full width, colored with
            // R.color.gc_transpare.
            dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return ViewHolder.createViewHolder(context, dividerView);
    }


    public LoadMoreAdapter setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public LoadMoreAdapter setOnLoadListener(OnLoadListener listener) {
        // OnLoadListener extends LoadMoreListener, so this simply forwards to setLoadMoreListener.
        return setLoadMoreListener(listener);
    }

    /** The idle footer between pages (= showEnd). */
    public void showNormal() {
        showEnd();
    }

    public void showIdle() {
        showEnd();
    }

    /** No further pages: the footer goes (= hideFooter). */
    public void showNoMore() {
        hideFooter();
    }

    //加载中...
    public void showLoading() {
        // Switches the extra row to the inflated loading footer. A full refresh is used because
        // the row may have to reappear after hideFooter as well as change type.
        footerState = FOOTER_VIEW;
        loading = false;
        hasMore = true;
        notifyDataSetChanged();
    }

    public boolean isFooterType(int viewType) {
        // onBindViewHolder uses this to skip passing extra rows to the wrapped adapter.
        return viewType == HEADER_VIEW || viewType == LOAD_ERROR || viewType == LOAD_FINISH || viewType == FOOTER_VIEW;
    }

    //加载完毕
    public void showEnd() {
        // After hideFooter the footer row comes back, so it is inserted rather than changed.
        boolean hadFooter = hasMore;
        // Example: with 10 wrapped items and the footer showing, getItemCount is 11, so row 10 is
        // changed. After hideFooter, the count goes from 10 back to 11 and row 10 is inserted.
        footerState = LOAD_FINISH;
        loading = false;
        hasMore = true;
        if (hadFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    //隐藏FooterView
    public void hideFooter() {
        footerState = HEADER_VIEW;
        // With hasMore false, the extra row drops out of getItemCount and the scroll listener
        // stops asking for more, until showEnd or showLoading sets hasMore back to true.
        hasMore = false;
        notifyDataSetChanged();
    }

    /**
     * Example: 10 wrapped items with hasMore true give 11 rows, the footer being position 10.
     */
    @Override
    public int getItemCount() {
        //如果有更多 数量加1
        return wrappedAdapter.getItemCount() + (hasMore ? 1 : 0);
    }


    /**
     * With 10 wrapped items and hasMore true, position 10 returns footerState and positions 0 to 9
     * return the wrapped adapter's types.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && hasMore ? footerState : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // For a GridLayoutManager, the footer row spans the full width. Other rows use the wrapped
        // lookup only while hasMore is true; with hasMore false every row takes one span.
        WrapperUtils.onAttachedToRecyclerView(wrappedAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, final GridLayoutManager.SpanSizeLookup lookup, int position) {
                // 判断是否最后一个
                return position == getItemCount() - 1 && hasMore ? layoutManager.getSpanCount()
                        : (lookup != null && hasMore ? lookup.getSpanSize(position) : 1);
            }
        });
        // The listener is added on each attach and only starts working after the first
        // scroll-state change.
        recyclerView.addOnScrollListener(scrollListener);//添加滚动事件
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOAD_ERROR) {
            // Tapping the error text calls onRetry first, then switches the row back to the
            // loading footer.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                       showLoading();
                    }
                }
            });
        } else if (!isFooterType(viewType)) {
            // The extra row is always last, so positions of wrapped rows match the wrapped
            // adapter's own positions unchanged.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * HEADER_VIEW has no branch of its own here, because getItemViewType never reports it: it is
     * only set while hasMore is false.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 分割线
        if (viewType == LOAD_FINISH) {
            return createDividerView();
        } else if (viewType == FOOTER_VIEW) {
            return createFooterView();
        } else if (viewType == LOAD_ERROR) {
            return createErrorView();
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);

        int position = holder.getLayoutPosition();
        // StaggeredGridLayoutManager has no span lookup, so the footer row is made full-span here,
        // when it attaches.
        if (position == getItemCount() - 1 && hasMore) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * 加载更多接口
     */
    public interface LoadMoreListener {
        /**
         * Called by the scroll listener after the adapter has already switched to the loading
         * footer.
         */
        void onLoadMore();

        /**
         * Called when the error row is tapped, before the adapter switches back to the loading
         * footer.
         */
        void onRetry();
    }

    /** LoadMoreListener under the name some screens use. */
    public interface OnLoadListener extends LoadMoreListener {
    }

    /**
     * 底部监听
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

        public abstract void onLoadMore();

        /**
         * lastItemCount holds the item count seen when waitingForData last cleared; it starts at
         * 0.
         */
        private int totalItemCount, lastVisibleItem, lastItemCount;
        /**
         * waitingForData starts true and clears the first time the item count differs from
         * lastItemCount. scrolledDown records whether the latest onScrolled moved down.
         */
        private boolean waitingForData = true, scrolledDown = false;
        private LinearLayoutManager linearManager;
        private StaggeredGridLayoutManager staggeredManager;
        private int[] lastPositions;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 获取最后一个可见的item position
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
                // The manager found here is kept for later callbacks.
                linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                staggeredManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                lastPositions = staggeredManager.findLastVisibleItemPositions(null);
            }

            int visibleItemCount = recyclerView.getChildCount();
            if (linearManager != null) {
                totalItemCount = linearManager.getItemCount();
                lastVisibleItem = linearManager.findLastVisibleItemPosition();
            } else if (staggeredManager != null) {
                totalItemCount = staggeredManager.getItemCount();
                // Only the first span's last visible position is used for staggered layouts.
                lastVisibleItem = lastPositions[0];
            }

            if (waitingForData) {
                // The first state change after any items load clears waitingForData, since
                // lastItemCount starts at 0.
                if (totalItemCount > lastItemCount) {
                    waitingForData = false;
                    lastItemCount = totalItemCount;
                } else if (totalItemCount < lastItemCount) {
                    lastItemCount = totalItemCount;
                    waitingForData = false;
                }
            }

            // Fires once the list is idle, has children, and shows the last row, which is the
            // footer whenever hasMore is true. Example: with 11 rows, lastVisibleItem must be 10.
            if (!waitingForData && visibleItemCount > 0 && (totalItemCount - 1) == lastVisibleItem
                    && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolledDown)
                    onLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A dy of zero counts as not scrolling down, so only a downward scroll can lead to a
            // load.
            if (dy > 0)
                scrolledDown = true;
            else
                scrolledDown = false;
        }

    }

}
