package com.selsavia.android.yaya.ui.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.StoryDetail;
import com.selsavia.android.yaya.ui.adapter.item2.StudyDataAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ApiResponse;

public class StudyDataFragment extends BaseFragment {
    private GridView gridView;
    private StudyDataAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_data;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        gridView = findView(gridView, view, R.id.id_study_data_fragment_gv);
        // Starts with no data, so the grid stays empty until a matching reply arrives.
        adapter = new StudyDataAdapter(getBaseActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        // Only a reply whose getAction() is "mine_action", getCode() is 33 and getStatus() is 1
        // fills the grid. Any other reply leaves the current data in place.
        if ("mine_action".equals(response.getAction()) && 33 == response.getCode() && 1 == response.getStatus()) {
            StoryDetail data = (StoryDetail) response.data;
            // the same record fills all five grid cells
            List<StoryDetail> datas = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                datas.add(data);
            }
            adapter.setData(datas);
        }
    }

    @Override
    protected void initData() {}
}
