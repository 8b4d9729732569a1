/*
 * Shows study totals above two tabs that swap a study-record fragment and a study-data fragment
 * inside one container. initViews either reuses fragments found by tag after recreation or adds
 * both fresh, with the data fragment hidden. It then makes the study fragment current and requests
 * the summary under action "mine_action" with code 33, which onBusEvent writes into the days text
 * and the fight text. A tab click calls switchFragment to hide the current fragment and add or
 * show the target, then selectTab to restyle the tabs. Both methods do nothing when the target is
 * already selected. isStudyTab is set to true in initAfterCreate, matching the study fragment
 * shown first.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.StoryDetail;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.collect.StudyDataFragment;
import com.selsavia.android.yaya.ui.collect.StudyRecordFragment;

public class StudyRecordActivity extends TitleBarActivity {


    private TextView daysText;
    private TextView fightText;
    private TextView studyTab;
    private TextView dataTab;

    StudyRecordFragment studyRecordFragment;
    StudyDataFragment dataRecordFragment;
    /**
     * Tracks the visible fragment; switchFragment hides it before showing the next one, so it must
     * be set before any tab click.
     */
    Fragment currentFragment;
    boolean isStudyTab;


    private void switchFragment(Fragment fragment) {
        // Clicking the tab that is already showing creates no transaction.
        if (currentFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A fragment is added to the container on its first display only. Later switches use
            // hide and show, so each fragment keeps its views and state.
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.id_activity_study_record_fl, fragment).commit();
            } else {
                ft.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private void selectTab(boolean isStudy) {
        // Restyles only when the selection changes. Because isStudyTab starts true, the first tap
        // on the study tab changes nothing.
        if (this.isStudyTab != isStudy) {
            if (isStudy) {
                studyTab.setTextColor(getResources().getColor(R.color.gc_white));
                dataTab.setTextColor(getResources().getColor(R.color.gc_gray));
                studyTab.setBackgroundResource(R.drawable.tab_green_left);
                dataTab.setBackgroundResource(R.drawable.tab_white_right);
            } else {
                studyTab.setTextColor(getResources().getColor(R.color.gc_gray));
                dataTab.setTextColor(getResources().getColor(R.color.gc_white));
                studyTab.setBackgroundResource(R.drawable.tab_white_left);
                dataTab.setBackgroundResource(R.drawable.tab_green_right);
            }
            // Recorded after restyling so that the next call can compare against it.
            this.isStudyTab = isStudy;
        }
    }


    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(StudyRecordActivity.class, removePrevActivities);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_study_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_mine_fragment_study_record));
        applyWhiteStyle();
        setTitleBarColorRes(R.color.gc_main);
        setDividerVisibility(View.GONE);
        studyTab = findView(studyTab, R.id.id_activity_study_record_study_record);
        dataTab = findView(dataTab, R.id.id_activity_study_record_data_record);
        daysText = findView(daysText, R.id.id_activity_study_record_days_tv);
        fightText = findView(fightText, R.id.id_activity_study_record_fight_tv);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has restored the tagged fragments. Looking them up
        // prevents a second pair from being added to the container.
        if (savedInstanceState != null) {
            dataRecordFragment = (StudyDataFragment) fm.findFragmentByTag("study_data");
            studyRecordFragment = (StudyRecordFragment) fm.findFragmentByTag("study_record");
        }
        if (dataRecordFragment != null && studyRecordFragment != null) {
            // Both fragments were restored, so the study fragment is shown again and the data
            // fragment hidden, matching isStudyTab being true.
            fm.beginTransaction().hide(dataRecordFragment).show(studyRecordFragment).commit();
        } else {
        // Runs on a fresh start, or when either tag lookup failed. The data fragment is added
        // first and then hidden in the same transaction that adds the study fragment. The tags
        // must match the lookups above.
        dataRecordFragment = new StudyDataFragment();
        fm.beginTransaction().add(R.id.id_activity_study_record_fl, dataRecordFragment, "study_data").commit();
        studyRecordFragment = new StudyRecordFragment();
        fm.beginTransaction().hide(dataRecordFragment).add(R.id.id_activity_study_record_fl, studyRecordFragment, "study_record").commit();
        }
        currentFragment = studyRecordFragment;
        sendRequest("mine_action", 33, 0L);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        studyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(studyRecordFragment);
                selectTab(true);
            }
        });
        dataTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(dataRecordFragment);
                selectTab(false);
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        isStudyTab = true;
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        // This activity handles its own response before calling super.onBusEvent, the reverse of
        // the order used by the other activities in this package.
        if ("mine_action".equals(response.getAction())) {
            if (33 == response.getCode()) {
                if (1 == response.getResult()) {
                    StoryDetail data = (StoryDetail) response.data;
                    daysText.setText(data.getTotalLearn());
                    // The overUser value gets a "%" appended and is then formatted into the fight
                    // string resource.
                    fightText.setText(getResources().getString(R.string.label_study_data_fragment_fight, (data.getOverUser() + "%")));
                }
            }
        }
        super.onBusEvent(response);
    }
}
