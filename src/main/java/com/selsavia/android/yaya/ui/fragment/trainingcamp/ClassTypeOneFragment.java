package com.selsavia.android.yaya.ui.fragment.trainingcamp;

import android.os.Bundle;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.base.BaseFragment;

/**
 * A type 1 training camp class. The class package has no section for this type, so the page stays
 * the empty training class frame.
 */
public class ClassTypeOneFragment extends BaseFragment {

    public static ClassTypeOneFragment newInstance(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
        ClassTypeOneFragment fragment = new ClassTypeOneFragment();
        fragment.setArguments(campClassArgs(classId, tid, unitId, finish, endUnitClass));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_training_class;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
    }
}
