/*
 * Lists the lessons of the class whose id came in as "classid", with a radio group that switches
 * between the baby list and the parent list. requestBabyInfo reads that class's comma-separated
 * path from ClassDetailStore and sends request 13121. The reply is stored as babyInfo, and
 * showBabyInfo marks each lesson selected if its id is in the path. items is shared with the
 * adapter and refilled in place. Tapping a lesson passes the list and position to startLesson. An
 * ItemState event adds its label to the store, marks the lesson at its priority index, and saves
 * the path. onDestroy clears the stored path for the class.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.ClassGroup;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.ClassDetailStore;
import com.selsavia.android.yaya.ui.adapter.guanqia.BabySelectAdapter;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuanqiaParentBabySelecActivity extends GuanqiaBaseActivity {
    ImageView backButton;
    TextView nameText;
    RecyclerView recyclerView;
    RadioGroup groupRadio;
    RadioButton parentRadio;
    RadioButton babyRadio;

    List<View> views;

    GridLayoutManager layoutManager;

    BabySelectAdapter adapter;
    /**
     * The adapter is built over this same list, so clearing or refilling it followed by
     * notifyDataSetChanged is how the grid changes.
     */
    List<LessonInfo> items;

    String classId;
    /**
     * Comma-separated ids kept in ClassDetailStore for classId; refreshed before each request and
     * after each ItemState event.
     */
    String classPath;
    ClassGroup babyInfo;

    /**
     * The bundle key "classid" must match the one initAfterCreate reads.
     */
    public static void start(boolean enterAnim, String classId) {
        Bundle bundle = new Bundle();
        bundle.putString("classid", classId);
        ActivityLauncher.getInstance().start(GuanqiaParentBabySelecActivity.class, enterAnim, bundle, new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);
        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        recyclerView = findView(recyclerView, R.id.id_activity_selec_rv);
        groupRadio = findView(groupRadio, R.id.id_activity_selec_group);
        parentRadio = findView(parentRadio, R.id.id_activity_selec_parent);
        babyRadio = findView(babyRadio, R.id.id_activity_selec_bb);
        // Uses the 12-span manager created in initAfterCreate.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BabySelectAdapter(this, items);
        recyclerView.setAdapter(adapter);
        requestBabyInfo();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        if ("home_action".equals(event.getAction())) {
            switch (event.getRequestCode()) {
                // Only status 1 stores the ClassGroup and fills the list; other statuses change
                // nothing.
                case 13121:
                    if (1 == event.getStatus()) {
                        babyInfo = (ClassGroup) event.data;
                        showBabyInfo();
                    }
                    break;
            }
        }
        super.onBusEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parentbaby_selec;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        classId = bundle.getString("classid");
        views = new ArrayList<>();
        items = new ArrayList<>();

        // A 12-span grid.
        layoutManager = new GridLayoutManager(this, 12);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before the 13121 reply arrives, babyInfo is null and radio changes do nothing. A
                // checked id matching neither button leaves the list empty.
                if (babyInfo != null) {
                    items.clear();
                    if (checkedId == babyRadio.getId()) {
                        items.addAll(babyInfo.getBabyClass());
                    } else if (checkedId == parentRadio.getId()) {
                        items.addAll(babyInfo.getParentClass());
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Hands the whole current list, baby or parent, plus the tapped position to
                // startLesson.
                startLesson(items, position);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes this class's stored path before unregistering from the bus.
        ClassDetailStore.getInstance().clearDetail(classId);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemState wrapper) {
        if (wrapper != null) {
            // Adds the label to the store, then re-reads classPath so a later showBabyInfo sees
            // the new id. It then marks the row and saves the path for classId.
            ClassDetailStore.getInstance().addDetail(wrapper.getLabel());
            classPath = ClassDetailStore.getInstance().getDetail(classId);
            Logger.info("Guanqia2", "add new id:" + wrapper.getLabel());


            // getPriority is used as an index into the list currently shown, so it has to fall
            // within that list's range.
            items.get(wrapper.getPriority()).setSelected(true);
            adapter.notifyDataSetChanged();
            ClassDetailStore.getInstance().saveDetail(classId);
        }
    }

    private void requestBabyInfo() {
        // The path is read before the request is sent, so showBabyInfo has it when the reply
        // arrives.
        classPath = ClassDetailStore.getInstance().getDetail(classId);
        sendRequest("home_action", 13121, 0L, classId);
    }

    private void showBabyInfo() {
        if (babyInfo != null) {
            nameText.setText(babyInfo.getClaz().getName());
            // A lesson in either list is selected when its id is among the class's finished ids.
            List<String> finished = Arrays.asList(classPath.split(","));
            for (int i = 0; i < babyInfo.getBabyClass().size(); i++) {
                babyInfo.getBabyClass().get(i).setSelected(finished.contains(babyInfo.getBabyClass().get(i).getId()));
            }

            for (int i = 0; i < babyInfo.getParentClass().size(); i++) {
                babyInfo.getParentClass().get(i).setSelected(finished.contains(babyInfo.getParentClass().get(i).getId()));
            }

            // The parent list is shown only when the parent button is checked; otherwise,
            // including when no button is checked, the baby list is shown.
            if (groupRadio.getCheckedRadioButtonId() == parentRadio.getId()) {
                items.addAll(babyInfo.getParentClass());
            } else {
                items.addAll(babyInfo.getBabyClass());
            }

            adapter.notifyDataSetChanged();
        }
    }
}
