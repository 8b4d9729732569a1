/*
 * Base for the app's fragments that drives a fixed setup order: onCreate calls initData,
 * onCreateView uses createCustomView or else inflates getLayoutId, and onViewCreated calls
 * initViews and then initListeners. Subclasses can therefore read arguments before any view exists
 * and attach listeners only to views that were built first. It also holds an optional loading
 * dialog and forwards each ApiResponse down through nested child fragments.
 */
package com.selsavia.android.yaya.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;

import dmax.dialog.SpotsDialog;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    protected SpotsDialog dialog;

    //获取控件
    @SuppressWarnings("unchecked")
    protected <T> T findView(T t, View view, int rid) {
        // Returns t unchanged when it is already non-null, so a field passed in is looked up only
        // while it is still null.
        return t == null ? (T) view.findViewById(rid) : t;
    }

    //获取当前fragment的layoutId
    protected abstract int getLayoutId();

    //初始化接收的数据
    protected abstract void initData();

    //获取定制的视图
    protected View createCustomView() {
        // A subclass that returns a non-null view here replaces layout inflation entirely; the
        // default null keeps getLayoutId in use.
        return null;
    }

    /**
     * 显示Dialog
     *
     * @param type false：不能取消， true：可以取消
     */
    protected void showDialog(boolean type) {
        // Does nothing until initDialog has created the dialog, so subclasses call initDialog
        // before showLoading.
        if (dialog != null) {
            dialog.setCancelable(type);
            dialog.show();
        }
    }

    /**
     * 初始化Dialog
     *
     * @param dialogTheme Dialog样式
     */
    protected void initDialog(int dialogTheme) {
        // Built on getBaseActivity so it has a host even before the fragment is attached, and it
        // starts non-cancelable.
        dialog = new SpotsDialog(getBaseActivity(), dialogTheme);
        dialog.setCancelable(false);
    }

    //显示dialog
    protected void showLoading() {
        showDialog(false);
    }

    //关闭dialog
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    //未关联activity时取当前的activity
    protected BaseActivity getBaseActivity() {
        // The result is cast to BaseActivity, so the fallback activity must be one or the cast
        // throws ClassCastException.
        return (BaseActivity) (getActivity() == null ? ActivityLauncher.getInstance().currentActivity() : getActivity());
    }

    //将消息分发给子fragment
    public void dispatchMessage(ApiResponse response) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Stops at a fragment with no children; each child BaseFragment repeats this, so a
        // response reaches every nested level that is not detached.
        if (fragments == null || fragments.size() <= 0) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (null != fragment && !fragment.isDetached() && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).dispatchMessage(response);
            }
        }
    }

    //设置各种控件的监听事件
    protected void initListeners(View view) {
    }

    //初始化控件
    public abstract void initViews(Bundle savedInstanceState, View view);

    //各种配置
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initData must not touch views.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createCustomView();
        return view == null ?
                inflater.inflate(getLayoutId(), container, false) : view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews comes first because subclasses' initListeners use views and adapters that
        // initViews assigns.
        initViews(savedInstanceState, view);
        initListeners(view);
    }

    /** The arguments of a training camp class page (type 0): the class, camp and unit ids and the completion flags. */
    protected static Bundle campClassArgs(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString("classid", classId);
        args.putString("tid", tid);
        args.putString("unitId", unitId);
        args.putBoolean("finish", finish);
        args.putBoolean("endUnitClass", endUnitClass);
        return args;
    }
}
