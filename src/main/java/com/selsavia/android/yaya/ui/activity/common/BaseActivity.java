/*
 * Gives every screen a fixed order of creation hooks and keeps it registered as a RequestManager
 * receiver from onCreate to onDestroy. Replies take one path that fans out to hook methods and
 * then to child fragments. It also manages one reusable loading dialog. Many methods are aliases
 * of a few real ones: sendAction for requests, findView for view lookup, and createLoadingDialog,
 * showLoading and dismissLoading for the dialog.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.base.BaseFragment;

import dmax.dialog.SpotsDialog;

/**
 * Base of the screens. onCreate runs the hooks in this order: onPreCreate, the layout, the intent
 * readers (readIntent / readExtras / loadExtras), initAfterCreate / initData, initTitleBar,
 * initViews / initView, then the listener hooks. Requests go to RequestManager by action name;
 * every reply comes back through onBusEvent, which calls the other reply hooks and hands it on
 * to the fragments. Subclasses that use EventBus register themselves.
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestManager.Receiver {

    /**
     * Built lazily. loadingStyle keeps the last style used, so showLoading can build the dialog
     * with it.
     */
    protected SpotsDialog loadingDialog;
    private int loadingStyle = R.style.LoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        setContentView(createContentView());
        // Registered before the intent readers and init hooks run, so replies to requests sent
        // from any of them can reach this screen.
        RequestManager.getInstance().addReceiver(this);
        readIntent(savedInstanceState);
        readExtras(savedInstanceState);
        loadExtras(savedInstanceState);
        initAfterCreate(savedInstanceState);
        initData(savedInstanceState);
        initTitleBar();
        initViews(savedInstanceState);
        initView(savedInstanceState);
        initListeners();
        initListener();
        bindListeners();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Removal stops replies from reaching a destroyed screen. Dismissing first keeps a showing
        // dialog from outliving the window.
        RequestManager.getInstance().removeReceiver(this);
        dismissLoading();
        super.onDestroy();
    }

    /** The screen's view: the layout of getContentLayoutId, or else of getLayoutId. */
    protected View createContentView() {
        // A subclass must return a layout from one of the two methods; getContentLayoutId wins
        // when both are set.
        return getLayoutInflater().inflate(getContentLayoutId() != 0 ? getContentLayoutId() : getLayoutId(), null);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void readIntent(Bundle savedInstanceState) {
    }

    protected void readExtras(Bundle savedInstanceState) {
    }

    protected void loadExtras(Bundle savedInstanceState) {
    }

    protected void initAfterCreate(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initTitleBar() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    /** Looks the view up only when current is still null; current may be passed as an Object. */
    @SuppressWarnings("unchecked")
    public <T> T findView(Object current, int id) {
        // Typical use is field = findView(field, id). The cast is unchecked, so a wrong T fails at
        // the caller's assignment, not here.
        return (T) (current != null ? current : findViewById(id));
    }

    public <T> T bindView(T current, int id) {
        return findView(current, id);
    }

    public <T> T bind(T current, int id) {
        return findView(current, id);
    }

    public <T> T _findViewById(T current, int id) {
        return findView(current, id);
    }

    // ---- requests ----

    public void sendAction(String action, int code, long x, Object... args) {
        // All ten request methods end here, and each passes action, code, x and args to
        // RequestManager unchanged.
        RequestManager.getInstance().send(action, code, x, args);
    }

    public void sendRequest(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void request(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void requestAction(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void sendEvent(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void postAction(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void postRequest(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void post(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void dispatchAction(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    public void requestData(String action, int code, long x, Object... args) {
        sendAction(action, code, x, args);
    }

    // ---- replies ----

    /** Every reply of every handler arrives here; subclasses filter on action and code. */
    @Override
    public void onBusEvent(ApiResponse response) {
        // The eight hooks run in this fixed order, each with the same response; a subclass
        // overrides whichever it uses.
        onEventMessage(response);
        onActionResult(response);
        onRequestResult(response);
        onEvent(response);
        onEventMainThread(response);
        onResponse(response);
        onMessage(response);
        onTaskFinished(response);
        // Fragments get the reply after the activity's own hooks. Detached fragments and ones that
        // are not BaseFragment are skipped, and so are null entries, because instanceof is false
        // for null.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isDetached()) {
                ((BaseFragment) fragment).dispatchMessage(response);
            }
        }
    }

    public void onEventMessage(ApiResponse response) {
    }

    public void onActionResult(ApiResponse response) {
    }

    public void onRequestResult(ApiResponse response) {
    }

    public void onEvent(ApiResponse response) {
    }

    public void onEventMainThread(ApiResponse response) {
    }

    public void onResponse(ApiResponse response) {
    }

    public void onMessage(ApiResponse response) {
    }

    public void onTaskFinished(ApiResponse response) {
    }

    // ---- loading dialog ----

    public void createLoadingDialog(int style) {
        // A dialog that was showing is replaced by one in the new style and shown again unless the
        // screen is finishing. A hidden dialog stays hidden.
        boolean wasShowing = loadingDialog != null && loadingDialog.isShowing();
        dismissLoading();
        loadingStyle = style;
        loadingDialog = new SpotsDialog(this, style);
        // Not cancelable by default; showLoading(boolean) sets cancelability again on every call.
        loadingDialog.setCancelable(false);
        if (wasShowing && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void initLoadingDialog(int style) {
        createLoadingDialog(style);
    }

    public void setDialogTheme(int style) {
        createLoadingDialog(style);
    }

    public void setDialogStyle(int style) {
        createLoadingDialog(style);
    }

    public void setLoadingStyle(int style) {
        createLoadingDialog(style);
    }

    /** Sets the dialog style (a style res, not a flag); setLoading/showLoading() show it. */
    public void showLoading(int style) {
        createLoadingDialog(style);
    }

    public void showLoading(boolean cancelable) {
        // Builds the dialog on first use with the stored style.
        if (loadingDialog == null) {
            createLoadingDialog(loadingStyle);
        }
        loadingDialog.setCancelable(cancelable);
        // Skips show while finishing or already showing, so repeated calls leave one dialog on
        // screen.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoading(cancelable);
    }

    public void setLoading(boolean cancelable) {
        showLoading(cancelable);
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void cancelLoading() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    // ---- misc ----

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /** True once the window is attached (popups can be shown). */
    public boolean isWindowReady() {
        // The decor view gets a window token only once it is attached, so this returns false
        // during the onCreate hooks.
        return getWindow() != null && getWindow().getDecorView().getWindowToken() != null;
    }

    /** Shows a result picture (great, perfect, nice try) for a moment. */
    public void showFeedback(int drawableRes) {
        // The toast uses a custom view that holds only the picture, centred on screen.
        ImageView image = new ImageView(this);
        image.setImageResource(drawableRes);
        Toast toast = new Toast(this);
        toast.setView(image);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
