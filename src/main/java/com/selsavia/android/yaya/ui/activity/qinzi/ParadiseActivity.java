/*
 * Shows a four-column grid of categories above a two-column grid of classes, both filled from one
 * response to request 20497 on the "home_action" action. initAfterCreate creates the two empty
 * lists, initViews builds the adapters over them and sends the request, and onBusEvent fills the
 * lists when the matching success response arrives. Tapping a category opens ParadiseGridActivity
 * with that category's id and name; tapping a class opens QinziClassActivity with its id.
 */
package com.selsavia.android.yaya.ui.activity.qinzi;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.CategoryList;
import com.selsavia.android.yaya.domain.course2.ClassItem;
import com.selsavia.android.yaya.domain.course2.TypeItem;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.adapter.qinzi.ParadiseAdapter;
import com.selsavia.android.yaya.ui.adapter.qinzi.ParadiseClassifyAdapter;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;

public class ParadiseActivity extends TitleBarActivity {
    /**
     * Backing lists for the two adapters. They are created empty in initAfterCreate and only
     * appended to in onBusEvent, so a second matching response would add its items after the
     * first.
     */
    List<ClassItem> classes;
    List<TypeItem> categories;
    RecyclerView topRecycler;
    RecyclerView bottomRecycler;
    ParadiseClassifyAdapter categoryAdapter;
    ParadiseAdapter classAdapter;
    CategoryList paradiseData;

    /**
     * The answer comes back through onBusEvent, which matches on the same action and code 20497.
     */
    private void loadData() {
        sendRequest("home_action", 20497, 0L);
    }

    public static void start(boolean isFinish) {
        ActivityLauncher.getInstance().launch(ParadiseActivity.class, isFinish);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText("亲子乐园");

        topRecycler = findView(topRecycler, R.id.id_activity_paradise_rv_top);
        bottomRecycler = findView(bottomRecycler, R.id.id_activity_paradise_rv_bottom);
        topRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        bottomRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapters receive the lists while they are still empty. Items appear only after
        // onBusEvent adds to these same list objects and calls notifyDataSetChanged.
        categoryAdapter = new ParadiseClassifyAdapter(this, categories);
        topRecycler.setAdapter(categoryAdapter);
        classAdapter = new ParadiseAdapter(this, classes);
        bottomRecycler.setAdapter(classAdapter);
        loadData();
    }

    @Override
    public void onBusEvent(ApiResponse msg) {
        super.onBusEvent(msg);
        // Only a status 1 response is used; any other status, action or code is ignored here.
        if ("home_action".equals(msg.getAction()) && msg.getCode() == 20497 && msg.getStatus() == 1) {
            // msg.data is cast to CategoryList without a check, so the payload for code 20497 must
            // be that type.
            paradiseData = (CategoryList) msg.data;
            categories.addAll(paradiseData.getTypes());
            classes.addAll(paradiseData.getClasses());
            categoryAdapter.notifyDataSetChanged();
            classAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        categories = new ArrayList<>();
        classes = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        categoryAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                // pos indexes straight into categories. Returning false from onItemLongClick leaves
                // long clicks unhandled.
                ParadiseGridActivity.start(false, categories.get(pos).getId(), categories.get(pos).getName());
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        classAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                // Same indexing as the category grid: pos maps directly into classes.
                QinziClassActivity.start(false, classes.get(pos).getId());
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_paradise;
    }
}
