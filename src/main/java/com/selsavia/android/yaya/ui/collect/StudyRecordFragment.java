/*
 * Shows the user's learning records as a paged list. initViews chains StudyRecordAdapter inside an
 * empty-view wrapper and then a load-more footer adapter, and sends the first "mine_action"
 * request with code 17. Scrolling to the footer calls onLoadMore, which sends the next request.
 * dispatchMessage appends each successful page to the records list and updates the footer state.
 * The page and loading fields link these two sides, and a CheckedFlag event empties the list.
 * initData creates the records list that initViews hands to the adapter, so it has to have run
 * first.
 */
package com.selsavia.android.yaya.ui.collect;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.CheckedFlag;
import com.selsavia.android.yaya.domain.model2.LearnRecord;
import com.selsavia.android.yaya.ui.adapter.item2.StudyRecordAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.appframe.android.core.app.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyRecordFragment extends BaseFragment{

    private RecyclerView recyclerView;

    StudyRecordAdapter studyAdapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper wrapperAdapter;
    LoadMoreAdapter loadMoreAdapter;

    /**
     * Created in initData, grown only by appending non-empty pages in dispatchMessage, and emptied
     * by the CheckedFlag handler.
     */
    List<LearnRecord> records;

    private ConstraintLayout dateLayoutFirst;
    private  ConstraintLayout dateLayoutSecond;
    private TextView timeText;

    /**
     * Page number sent with each request. It starts at 1, rises in onLoadMore only when records
     * already holds data, and drops by one after a failed response if it is above 1.
     */
    int page;

    /**
     * Keeps requests from overlapping. It is set in onLoadMore before a request goes out and
     * cleared when a non-empty page arrives or the request fails. An empty successful page leaves
     * it set, so later load-more calls only show the end footer.
     */
    boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        recyclerView = findView(recyclerView,rootView,R.id.id_study_record_fragment_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));


        dateLayoutFirst = findView(dateLayoutFirst,rootView,R.id.id_study_record_fragment_date_cl_1);
        dateLayoutSecond = findView(dateLayoutSecond,rootView,R.id.id_study_record_fragment_date_cl_2);

        timeText = findView(timeText,rootView,R.id.id_study_record_fragment_time_tv_1);

        studyAdapter = new StudyRecordAdapter(getBaseActivity(),records);

        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(studyAdapter);

        wrapperAdapter.setEmptyView(R.layout.item_empty_record);

        // Outermost adapter, which adds the footer; it starts in the end state until a load is
        // requested.
        loadMoreAdapter = new LoadMoreAdapter<>(getBaseActivity(),wrapperAdapter);

        loadMoreAdapter.showEnd();

        recyclerView.setAdapter(loadMoreAdapter);


        // Requests page 1, as set in initData; the answer comes back through dispatchMessage.
        getBaseActivity().request("mine_action", 17, 0L, page);
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {

            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();

                    // only advance to the next page once the current one returned data
                    if(records.size() >  0){
                        page++;
                    }

                    // While records is still empty, page stays at its value, so the first page is
                    // asked for again rather than page 2.
                    getBaseActivity().request("mine_action", 17, 0L, page);
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Adapter position of the top row, used directly as an index into the record list
                // to pick the date shown in timeText.
                int firstItem =  ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

               // show the date part of the first visible record's time
               if(studyAdapter.getItemCount() > 0 ){
                   timeText.setText(studyAdapter.getDatas().get(firstItem).getLearnTime().substring(0,10));
               }



            }
        });

    }



    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        if ("mine_action".equals(response.getAction())) {
            if(17 == response.getCode()){
                if (1 == response.getStatus()) {
                    // Unchecked cast: the payload of a status-1, code-17 response is taken as a
                    // list of LearnRecord.
                    List<LearnRecord> list = (List<LearnRecord>) response.data;


                    if(list != null && list.size() > 0){
                        records.addAll(list);
                        loading = false;
                        loadMoreAdapter.showEnd();

                    }else{
                        // A null or empty page hides the footer instead of showing the end state;
                        // loading stays true, so further scrolls do not request again.
                        loadMoreAdapter.hideFooter();
                    }

                    loadMoreAdapter.notifyDataSetChanged();


                }else if(2 == response.getStatus()){

                    // Status 2 is treated as a failure, and the flag is released so the next
                    // scroll can retry. Example: page 3 fails, page becomes 2, and the next
                    // onLoadMore adds one back to 3 because records is non-empty.
                    loading = false;
                    // step back so the failed page is requested again
                    if(records.size() > 0 && page > 1){
                        page--;
                    }
                    loadMoreAdapter.showEnd();
                }
            }
        }
    }

    @Override
    protected void initData() {
        records = new ArrayList<>();

        page = 1;
        // Paired with the unregister call in onDestroy; between the two, CheckedFlag events reach
        // onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckedFlag checkedEvent) {
        if (checkedEvent != null && checkedEvent.isChecked()) {
            // Only the list is cleared here. page and loading keep their current state, and the
            // adapter is told that the list changed.
            records.clear();
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
}
