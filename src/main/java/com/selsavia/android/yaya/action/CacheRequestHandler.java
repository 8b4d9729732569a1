package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.misc.PlaceholderModel;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.List;

public class CacheRequestHandler extends HttpRequestAction {

    /**
     * Set only in loadPlaceholder's onResponse on a successful reply; it holds whatever body
     * Retrofit returned, which may itself be null.
     */
    private PlaceholderModel placeholderModel;

    @Override
    public String getActionName() {
        return "tree_action";
    }

    @Override
    public boolean accepts(ApiResponse action) {

        // Codes other than 17, 33 and 49 fall through without starting a call, yet accepts still
        // returns true for every code.
        switch (action.getRequestCode()) {

            case 17:
                loadPlaceholder(action);
                break;

            case 33:
                loadVideos(action);
                break;

            case 49:
                loadVideoDetail(action);
                break;
        }

        return true;
    }

    private void loadPlaceholder(final ApiResponse apiResponse) {
        // Only the placeholder result is kept on the handler, in placeholderModel, until
        // release drops it.
        Call<PlaceholderModel> call = getApiService().getPlaceholder(UserManager.getInstance().getUserId());
        // Tagging the Call before enqueue lets both callbacks recover the code with
        // getRequestCode(call), since they build a new ApiResponse instead of reusing the
        // parameter.
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<PlaceholderModel>() {
            @Override
            public void onResponse(Call<PlaceholderModel> call, Response<PlaceholderModel> response) {
                // This local shadows the method parameter; the outgoing response is always new,
                // created with status 1 on a successful reply and 2 otherwise.
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    placeholderModel = response.body();
                    apiResponse.data = placeholderModel;
                } else {
                    apiResponse.setStatus(2);
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<PlaceholderModel> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                // A socket timeout gets extra 10000 and goes through postResult and then
                // notifyResult; any other failure reaches only notifyResult with status 2.
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setExtra(10000);
                    postResult(apiResponse);
                }
                notifyResult(apiResponse);
            }
        });
    }

    private void loadVideos(final ApiResponse apiResponse) {
        // args[0] must be a String tag and args[1] a non-null Integer page, or the casts and
        // unboxing throw before any call is made.
        String videoTag = (String) apiResponse.getArgs()[0];
        int page = ((Integer) apiResponse.getArgs()[1]).intValue();
        Call<List<VideoDetail>> call = getApiService().getVideoList(UserManager.getInstance().getUserId(), videoTag, page);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> call, Response<List<VideoDetail>> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setExtra(10000);
                    postResult(apiResponse);
                }
                notifyResult(apiResponse);
            }
        });
    }

    private void loadVideoDetail(final ApiResponse apiResponse) {
        // args[0] must be the video id as a String.
        String videoId = (String) apiResponse.getArgs()[0];
        Call<VideoDetail> call = getApiService().getVideoDetail(UserManager.getInstance().getUserId(), videoId);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> call, Response<VideoDetail> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                // A non-successful reply is notified with status 2; a transport failure is
                // notified from onFailure.
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<VideoDetail> call, Throwable t) {
                // Failures here go to the inherited onCallFailure rather than the inline timeout
                // handling used by the other two loaders.
                onCallFailure(call, t);
            }
        });
    }

    /**
     * Clears the cached placeholder; calling it again, or before any load, leaves the field null.
     */
    public void release() {
        if (placeholderModel != null) {
            placeholderModel = null;
        }
    }
}
