/*
 * Shows a vertical list of courses for one type id. The id comes in through the fragment
 * arguments, initViews builds the list and sends a home_action 4225 request carrying that id, and
 * dispatchMessage fills the shared courses list when the matching reply arrives. The adapter holds
 * the same courses list, so clearing and refilling it and then calling notifyDataSetChanged is
 * what updates the rows. A tap on a row opens the course detail screen for that row's id.
 */
package com.selsavia.android.yaya.ui.fragment.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.ui.activity.homepage.CourseDetailActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses of one course type (home 4225); a tap opens the course.
 */
public class SceneCourseFragment extends BaseFragment {
    /**
     * Read from the arguments in initData; it is also the key that matches replies to this page.
     */
    private String typeId;
    /**
     * Shared with the adapter as its backing list; it is changed in place and never replaced, so
     * the adapter keeps seeing it.
     */
    private final List<Subject> courses = new ArrayList<>();
    private CommonAdapter<Subject> adapter;

    public static SceneCourseFragment newInstance(String typeId) {
        SceneCourseFragment fragment = new SceneCourseFragment();
        Bundle bundle = new Bundle();
        // The key "id" must match the one read in initData.
        bundle.putString("id", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_course;
    }

    @Override
    protected void initData() {
        // Needs an instance built by newInstance; without arguments, getArguments() returns null
        // and this line throws.
        typeId = getArguments().getString("id");
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_fragment_scene_course_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<Subject>(getActivity(), R.layout.item_course_row, courses) {
            @Override
            protected void convert(ViewHolder holder, Subject item, int position) {
                ImageLoader.getInstance().loadImage(mContext, item.getBackground(), (ImageView) holder.getView(R.id.id_item_course_row_iv));
                ((TextView) holder.getView(R.id.id_item_course_row_title)).setText(item.getTitle());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the same courses list the adapter shows, so it picks the tapped
                // course.
                CourseDetailActivity.start(false, courses.get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The type id travels as the request's argument so dispatchMessage can match the reply; it
        // is sent after the adapter exists, because dispatchMessage refreshes it.
        getBaseActivity().sendRequest("home_action", 4225, 0L, typeId);
    }

    /** Every page of the pager hears each reply; only the one for this type is shown. */
    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        // Only a successful (status 1) reply to action home_action, code 4225, whose first
        // argument equals this page's typeId is taken; a reply for a sibling page of another type
        // fails the last test and is ignored.
        if ("home_action".equals(response.getAction()) && 4225 == response.getCode() && 1 == response.getStatus()
                && response.getArgs() != null && typeId != null && typeId.equals(response.getArgs()[0])) {
            courses.clear();
            // The unchecked cast requires the data of such a reply to be a List of Subject.
            courses.addAll((List<Subject>) response.data);
            adapter.notifyDataSetChanged();
        }
    }
}
