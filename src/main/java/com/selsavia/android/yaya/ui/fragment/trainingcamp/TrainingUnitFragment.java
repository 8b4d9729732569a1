/*
 * Shows one training camp unit. newInstance packs the unit, its position, the unit count and an
 * open flag decided up front into the arguments, and initData reads them back. initViews then
 * writes the title and an index/count label and dims a closed unit.
 */
package com.selsavia.android.yaya.ui.fragment.trainingcamp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.trainingcamp.TrainingUnit;
import com.selsavia.android.yaya.ui.base.BaseFragment;

/**
 * One unit page of a training camp: its title, its place among the units, and whether it is open
 * (the first unit always is, a later one once the previous unit is completed).
 */
public class TrainingUnitFragment extends BaseFragment {

    private TextView titleText;
    private TextView indexText;
    private TrainingUnit unit;
    private boolean open;
    private int index;
    private int count;

    public static TrainingUnitFragment newInstance(TrainingUnit unit, String trainingId, boolean previousCompleted,
                                                   int index, int count) {
        Bundle args = new Bundle();
        args.putSerializable("unit", unit);
        args.putString("tid", trainingId);
        // index is 1-based: index 1 is open whatever previousCompleted says, while index 3 with
        // previousCompleted false is closed.
        args.putBoolean("open", index == 1 || previousCompleted);
        args.putInt("index", index);
        args.putInt("count", count);
        TrainingUnitFragment fragment = new TrainingUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_training_unit;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // The unit travels as a Serializable, so TrainingUnit must implement Serializable for
        // putSerializable to accept it.
        unit = (TrainingUnit) args.getSerializable("unit");
        open = args.getBoolean("open");
        index = args.getInt("index");
        count = args.getInt("count");
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // Both views are used right after lookup, so fragment_training_unit must provide these
        // ids.
        titleText = findView(titleText, view, R.id.id_training_unit_title_tv);
        indexText = findView(indexText, view, R.id.id_training_unit_index_tv);
        titleText.setText(unit.getTitle());
        // For example, index 2 of 5 shows "2/5".
        indexText.setText(index + "/" + count);
        // A closed unit stays visible at 0.5 alpha; the whole page view fades, not only the texts.
        view.setAlpha(open ? 1f : 0.5f);
    }
}
