/*
 * Shows the user's collected articles as a paged list and keeps it in step with server replies and
 * bus events. initData creates the list, sets page to 1 and registers with EventBus, and initViews
 * hands that list to the adapter, so initData has to have run first. initViews nests
 * ArticleAdapter inside an EmptyWrapper inside a LoadMoreAdapter, opens the loading dialog and
 * asks for the first page. Each request goes out through sendAction as "mine_action" with code 49
 * and the current page. The reply comes back through dispatchMessage, which appends items or steps
 * page back on failure. A CodedMessage with level -1 and id 1 removes the article whose data id
 * matches its text.
 */
package com.selsavia.android.yaya.ui.collect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ThemeInfo;
import com.selsavia.android.yaya.domain.event.CodedMessage;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.adapter.item2.ArticleAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.appframe.android.core.app.ApiResponse;

public class ArticleCollectFragment extends BaseFragment
{
	ArticleAdapter articleAdapter;
	/**
	 * The code relies on articleAdapter.getDatas() holding the same items in the same order as
	 * this list, because onMessageEvent finds an index in one and removes it from the other.
	 */
	List<ThemeInfo> articles;
	/**
	 * Starts at 1 in initData and moves forward, stepping back when a load-more request fails.
	 */
	int page;
    /**
     * Set when a load-more request goes out and cleared by a non-empty page or a failed reply. An
     * empty page leaves it true, so later onLoadMore calls only show the end footer.
     */
    boolean loading;
    LoadMoreAdapter loadMoreAdapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;

	private RecyclerView recyclerView;
	private EmptyTextView emptyView;

	private void requestArticles()
	{
		// The page is boxed as an Integer, and the reply is matched in dispatchMessage by this
		// action and code.
		getBaseActivity().sendAction("mine_action", 49, 0L, Integer.valueOf(page));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect_article;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		recyclerView = findView(recyclerView, view, R.id.id_activity_my_coolection_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        articleAdapter = new ArticleAdapter(getBaseActivity(), articles);
        // All change notices go to the outermost loadMoreAdapter so that the empty view and the
        // footer update along with the rows.
        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(articleAdapter);
        View view1 = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null);
        emptyView = (EmptyTextView) view1.findViewById(R.id.id_empty_item_tv);
        headerAdapter.setEmptyView(view1);
        loadMoreAdapter = new LoadMoreAdapter<>(getBaseActivity(), headerAdapter);
        // The footer starts in its end state, and onLoadMore switches it to loading.
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
        initDialog(R.style.LoadingDialog);
        // The dialog stays up until dispatchMessage gets a reply for code 49.
        showDialog(true);
		requestArticles();
	}

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // Page moves only once something has loaded, so a retry on an empty list asks
                    // for page 1 again. With two pages shown, page goes from 2 to 3.
                    if (articles.size() > 0)
                        page++;
                    requestArticles();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });
        articleAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
				ThemeInfo info = articleAdapter.getDatas().get(pos);
				CommnArticleActivity.start(false, info.getDataId(), info.getType(),
						info.getTitle(), info.getBackground(), info.getUserName(), info.getHeadPortrait(), true);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
				return false;
			}
		});
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view sends the current page again without changing it.
                showLoading();
                requestArticles();
            }
        });
	}




	@Override
	public void dispatchMessage(ApiResponse response)
	{
		super.dispatchMessage(response);
		if ("mine_action".equals(response.getAction()) && 49 == response.getCode())
		{
			if (1 == response.getStatus())
			{
				// This is an unchecked cast, so data is assumed to be a list of ThemeInfo when the
				// status is 1.
				List<ThemeInfo> items = (List<ThemeInfo>) response.data;
				if (items != null && items.size() > 0)
				{
					articles.addAll(items);
                    loading = false;
                    loadMoreAdapter.showEnd();
				} else {
                    // An empty page hides the footer and offers the refresh action, and loading is
                    // left set.
                    emptyView.showRefreshAction();
                    loadMoreAdapter.hideFooter();
                }
                loadMoreAdapter.notifyDataSetChanged();
            } else
            if (2 == response.getStatus()) {
                loading = false;
                // This undoes the step made in onLoadMore, so the next attempt asks for the same
                // page: a failed page 3 sets page back to 2, and the next load-more asks for 3
                // again.
                if (articles.size() > 0)
                    page--;
                emptyView.showRefreshAction();
            }
            // The dialog is dismissed for every reply with this getCode(), whatever getStatus() is.
            dismissDialog();
        }
	}

	@Override
	protected void initData() {
		articles = new ArrayList<>();
        page = 1;
        // This registration is paired with unregister in onDestroy, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
	}

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedMessage message) {
        if (message == null)
            return;
        int level = message.getLevel();
        int id = message.getId();
        // The message text is compared with each item's data id, and only the first match is
        // removed.
        if (level == -1 && id == 1) {
            int index = -1;
            for (int i = 0; i < articleAdapter.getDatas().size(); i++) {
                if (message.getMessage().equals(articleAdapter.getDatas().get(i).getDataId())) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                articles.remove(index);
                loadMoreAdapter.notifyDataSetChanged();
            }
        }
    }
}
