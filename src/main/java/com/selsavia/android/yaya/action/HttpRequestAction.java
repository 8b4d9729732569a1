/*
 * Base class for the HTTP actions. It owns one process-wide OkHttpClient and a lazily built
 * ApiService, and stores each call's request code in a one-element array held as the OkHttp
 * request tag, so asynchronous callbacks can recover it. Subclasses fetch the service, call
 * setRequestCode before enqueueing, and read the code back with getRequestCode in their callbacks.
 * It also supplies shared helpers: recording the server's session state and logging out when not
 * logged in, a toast for timeouts marked with value 10000, a fallback error message, and a common
 * failure handler.
 */
package com.selsavia.android.yaya.action;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.remote.ApiService;
import com.selsavia.android.yaya.domain.remote.HeaderInterceptor;
import com.selsavia.android.yaya.domain.remote.ShareResult;

import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.utils.Logger;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class HttpRequestAction extends BaseActionHandler {
    /**
     * Static, so every subclass instance shares one service once getApiService has built it.
     */
    private static ApiService apiService;

    private static final OkHttpClient httpClient;

    static {
        // Runs once when the class loads, so the app cache directory must be obtainable by then;
        // every action subclass shares this client and its cache.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // 100 * 1024 * 1024 = 104,857,600 bytes of on-disk HTTP cache.
        builder.cache(new Cache(App.getAppCacheDir(),100 * 1024 * 1024));
        builder.addInterceptor(new HeaderInterceptor());
        httpClient = builder.build();
    }

    @Override
    public String getActionName() {
        return "http_request_action";
    }

    /**
     * 获取Api服务接口，首次调用时创建
     */
    protected ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(System.getProperty("yaya.backend.url", "https://www.backend.example/yaya_admin/"))
                    .callFactory(new okhttp3.Call.Factory() {
                        @Override
                        public okhttp3.Call newCall(Request request) {
                            // 每个请求以单元素数组作为 tag，用于存放请求码
                            request = request.newBuilder().tag(new Object[]{null}).build();
                            // A fresh array per request keeps request codes from leaking between
                            // calls; getRequestCode and setRequestCode rely on this tag being an
                            // Object[] of length one.
                            return httpClient.newCall(request);
                        }
                    })
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(GsonHelper.getInstance().getGson()))
                    // Replies are handled on the main thread, as Retrofit does by default on a device.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 从请求的 tag 中读取请求码
     */
    protected int getRequestCode(Call call) {
        Request value = call.request();
        // Fails if the tag is not this array, and unboxing a slot left null (setRequestCode never
        // called) throws NullPointerException.
        Object[] objs = (Object[]) value.tag();
        return (int) objs[0];
    }

    /**
     * 将请求码写入请求的 tag
     */
    protected void setRequestCode(int requestCode, Call call) {
        Request value = call.request();
        Object[] objs = (Object[])value.tag();
        // Writes into the array in place, so the request is not rebuilt; the value stays with this
        // call for its callbacks.
        objs[0] = requestCode;
    }

    @Override
    public boolean accepts(ApiResponse response) {
        // Declines only code 17 and accepts every other code; subclasses replace this switch with
        // their own.
        switch (response.getRequestCode()) {
            case 17:
                return false;

        }
        return true;
    }

    @Override
    protected boolean beforeSend(ApiResponse response) {
        Logger.log("do something before send to remote");
        return super.beforeSend(response);
    }

    /**
     * 记录服务端返回的登录状态，若当前不处于登录状态则登出并返回 false
     */
    protected boolean checkSessionState(int sessionState) {
        boolean checked = true;
        UserManager.getInstance().setLoginState(sessionState);
        // The state is stored first, so isLoggedInState reflects the value just received from the
        // server.
        if (!UserManager.getInstance().isLoggedInState()) {
            UserManager.getInstance().logout(true);
            checked = false;
        }
        return checked;
    }

    @Override
    protected void onTimeout(ApiResponse response) {
        // Only failures marked 10000 by the failure handlers show the toast; other values are
        // ignored.
        if (response.getValue() == 10000) {
            ToastHelper.showToast(App.getInstance(), "服务器正忙，请稍后再试...");
        }
    }

    protected String getErrorMessage(Response<ShareResult> response) {
        // Assumes a non-null body, so it suits responses that were parsed; an empty server message
        // falls back to the default text.
        String errMsg = response.body().getMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = "服务器打瞌睡了，稍后再叫醒ta...";
        }
        return errMsg;
    }

    protected void onCallFailure(Call call, Throwable t) {
        // Gives the same result as the inline onFailure handlers: status 2, plus value 10000 and a
        // timeout notice for socket timeouts, then delivery.
        ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
        apiResponse.setStatus(2);
        if (t instanceof SocketTimeoutException) {
            apiResponse.setValue(10000);
            notifyTimeout(apiResponse);
        }
        deliver(apiResponse);
    }
}
