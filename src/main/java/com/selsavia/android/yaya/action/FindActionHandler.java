/*
 * Turns request codes into asynchronous HTTP calls and reports each outcome as a dispatched
 * response. accepts picks a private loader by request code. Each loader reads its arguments from
 * the incoming response, builds a call on the API service with the current user id, tags the call
 * with the request code and enqueues it. The callbacks then build a fresh response named by
 * getActionName, holding the tagged code and either status 1 with the body on a successful reply
 * or status 2 otherwise, and pass it to dispatch. Some loaders also flag socket timeouts through
 * notifyTimeout, while others hand failures to onCallFailure.
 */
package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.evaluate.ChapterInfo;
import com.selsavia.android.yaya.domain.evaluate.StoryContent;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.selsavia.android.yaya.domain.model.series.UserShow;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * The class declares no fields of its own, so per-request state travels only in the request code
 * tag on each call and in the final variables the anonymous callbacks capture.
 */
public class FindActionHandler extends HttpRequestAction {

    @Override
    public String getActionName() {
        // Every response built in the callbacks below carries this name, so receivers see it on
        // all results produced here.
        return "find_action";
    }

    /**
     * Takes no arguments from the incoming response; only its request code is used, to tag the
     * call.
     */
    private void fetchSettings(final ApiResponse response) {
        // The user id is read from UserManager when the call is built, not when the reply arrives,
        // so the request goes out for whichever user was current at this moment.
        final Call<Object> call =
                getApiService().getSettings(UserManager.getInstance().getUserId());
        // Tags the call with the incoming request code. The callbacks recover it with
        // getRequestCode(currentCall), which is how the dispatched response gets the same code as
        // the request that started it.
        setRequestCode(response.getRequestCode(), call);
        // enqueue returns at once and Retrofit later invokes one of the two callbacks, so nothing
        // after this line in the method sees the result.
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> currentCall, Response<Object> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                // When isSuccessful() on the reply is true, the body becomes the data with status 1.
                // Otherwise status 2 is dispatched and data stays unset.
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<Object> currentCall, Throwable throwable) {
                // onFailure covers cases where no HTTP reply was read, such as I/O errors. HTTP
                // error codes arrive in onResponse instead and take its status 2 branch.
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                // Only a SocketTimeoutException adds the timeout value 10000 and a notifyTimeout
                // call ahead of the dispatch. Any other throwable yields a plain status 2
                // response, and both paths dispatch exactly once.
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Same request flow as fetchSettings, aimed at the notifications endpoint, with the user id as
     * the only input.
     */
    private void fetchNotifications(final ApiResponse response) {
        final Call<Object> call =
                getApiService().getNotifications(UserManager.getInstance().getUserId());
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> currentCall, Response<Object> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                // isSuccessful is true only for HTTP codes 200 to 299, so a 404 or 500 reply still
                // lands in onResponse and takes the status 2 branch.
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<Object> currentCall, Throwable throwable) {
                // Every failure here, timeout or not, is dispatched as plain status 2, and
                // notifyTimeout is not called.
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                dispatch(resp);
            }
        });
    }

    /**
     * Expects args[0] to be an Integer target id and args[1] a String key. For example, args {7,
     * "abc"} sends getItemsByKey(userId, 7, "abc").
     */
    private void loadItemsByKey(final ApiResponse response) {
        // The (int) cast unboxes an Integer. A null argument, a missing one or one of another type
        // throws here, in the caller's thread, before any call is created or enqueued.
        int targetId = (int)response.getArgs()[0];
        // key is final because the anonymous callback captures it for setMessage on success.
        final String key = (String) response.getArgs()[1];
        final Call<List<UserShow>> call = getApiService()
                .getItemsByKey(UserManager.getInstance().getUserId(), targetId, key);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<UserShow>>() {
            @Override
            public void onResponse(Call<List<UserShow>> currentCall, Response<List<UserShow>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                    // The key is copied into the message, so the dispatched list carries the key
                    // it was fetched for. Failed replies carry no key.
                    resp.setMessage(key);
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<UserShow>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Loads one detail by args[0], which must be a String item id. An argument of another type
     * fails with ClassCastException before the request is sent.
     */
    private void loadItemDetail(final ApiResponse response) {
        final String itemId = (String) response.getArgs()[0];
        final Call<VideoDetail> call =
                getApiService().getItemDetail(UserManager.getInstance().getUserId(), itemId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> currentCall, Response<VideoDetail> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    // data can still be null on a 2xx reply without a body, such as 204, because
                    // Retrofit returns a null body in that case.
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<VideoDetail> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * args[0] is a String target id and args[1] an Integer page, e.g. {"t1", 2} requests page 2
     * for t1. Only the target id is captured for the callback, so the page number is not echoed
     * back.
     */
    private void loadItemsPage(final ApiResponse response) {
        final String targetId = (String) response.getArgs()[0];
        int page = (int)response.getArgs()[1];
        final Call<List<VideoDetail>> call =
                getApiService().getItemsPage(UserManager.getInstance().getUserId(), targetId, page);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> currentCall, Response<List<VideoDetail>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                    // On success the target id becomes the message, so the dispatched page can be
                    // matched to its target. Failure responses carry no message.
                    resp.setMessage(targetId);
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Looks up a single detail by the String code in args[0]. Replies and failures follow the same
     * status 1 and status 2 handling as loadItemDetail.
     */
    private void loadItemByCode(final ApiResponse response) {
        final String code = (String)response.getArgs()[0];
        final Call<VideoDetail> call =
                getApiService().getItemByCode(UserManager.getInstance().getUserId(), code);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> currentCall, Response<VideoDetail> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<VideoDetail> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Unlike the loaders above, this one passes every failure to onCallFailure instead of building
     * its own status 2 response here. Replies are handled inline as usual.
     */
    private void loadOrderInfo(final ApiResponse response) {
        final String orderId = (String)response.getArgs()[0];
        final Call<ChapterInfo> call =
                getApiService().getOrderInfo(UserManager.getInstance().getUserId(), orderId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ChapterInfo>() {

            @Override
            public void onResponse(Call<ChapterInfo> currentCall, Response<ChapterInfo> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<ChapterInfo> currentCall, Throwable throwable) {
                onCallFailure(currentCall, throwable);

            }
        });
    }

    /**
     * Same shape as loadOrderInfo: a String id in args[0], status 1 or 2 on a reply, and failures
     * passed to onCallFailure.
     */
    private void loadOrderStatus(final ApiResponse response) {
        final String orderId = (String)response.getArgs()[0];
        final Call<VideoItem> call =
                getApiService().getOrderStatus(UserManager.getInstance().getUserId(), orderId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<VideoItem>() {

            @Override
            public void onResponse(Call<VideoItem> currentCall, Response<VideoItem> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<VideoItem> currentCall, Throwable throwable) {
                onCallFailure(currentCall, throwable);

            }
        });
    }

    /**
     * Fetches the entry for the String id in args[0]. Failures again go to onCallFailure rather
     * than to the inline timeout handling.
     */
    private void loadOrderDetail(final ApiResponse response) {
        final String orderId = (String)response.getArgs()[0];
        final Call<StoryContent> call =
                getApiService().getOrderDetail(UserManager.getInstance().getUserId(), orderId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<StoryContent>() {

            @Override
            public void onResponse(Call<StoryContent> currentCall, Response<StoryContent> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<StoryContent> currentCall, Throwable throwable) {
                onCallFailure(currentCall, throwable);

            }
        });
    }

    /**
     * args[0] must be an Integer here, while loadCategory below takes a String id. Passing the
     * other type for the chosen request code throws ClassCastException.
     */
    private void loadCategoryItems(final ApiResponse response) {
        final int id = (int)response.getArgs()[0];
        final Call<List<VoiceSeries>> call =
                getApiService().getCategoryItems(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<VoiceSeries>>() {
            @Override
            public void onResponse(Call<List<VoiceSeries>> currentCall, Response<List<VoiceSeries>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<VoiceSeries>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Single lookup by the String id in args[0]. Replies are handled inline and failures go to
     * onCallFailure.
     */
    private void loadCategory(final ApiResponse response) {
        final String id = (String)response.getArgs()[0];
        final Call<VoiceSeries> call =
                getApiService().getCategory(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<VoiceSeries>() {
            @Override
            public void onResponse(Call<VoiceSeries> currentCall, Response<VoiceSeries> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<VoiceSeries> currentCall, Throwable throwable) {
                onCallFailure(currentCall, throwable);
            }
        });
    }

    /**
     * Takes no arguments: only the user id and the request code shape the call.
     */
    private void loadCategories(final ApiResponse response) {
        final Call<List<VideoLink>> call =
                getApiService().getCategories(UserManager.getInstance().getUserId());
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<VideoLink>>() {
            @Override
            public void onResponse(Call<List<VideoLink>> currentCall, Response<List<VideoLink>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<VideoLink>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * args[0] is an Integer cid passed straight to getTags. Failure handling includes the timeout
     * notification.
     */
    private void loadTags(final ApiResponse response) {
        final int cid = (int)response.getArgs()[0];
        final Call<List<SeriesDetail>> call =
                getApiService().getTags(UserManager.getInstance().getUserId(), cid);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<SeriesDetail>>() {
            @Override
            public void onResponse(Call<List<SeriesDetail>> currentCall, Response<List<SeriesDetail>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<SeriesDetail>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Looks up one entry by the String name in args[0]. Failures go to onCallFailure.
     */
    private void loadTag(final ApiResponse response) {
        final String name = (String)response.getArgs()[0];
        final Call<SeriesDetail> call =
                getApiService().getTag(UserManager.getInstance().getUserId(), name);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<SeriesDetail>() {
            @Override
            public void onResponse(Call<SeriesDetail> currentCall, Response<SeriesDetail> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<SeriesDetail> currentCall, Throwable throwable) {
                onCallFailure(currentCall, throwable);

            }
        });
    }

    /**
     * Takes no arguments, like loadCategories, and uses the same list type and the same inline
     * timeout handling.
     */
    private void loadBanners(final ApiResponse response) {
        final Call<List<VideoLink>> call =
                getApiService().getBanners(UserManager.getInstance().getUserId());
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<VideoLink>>() {
            @Override
            public void onResponse(Call<List<VideoLink>> currentCall, Response<List<VideoLink>> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                if (apiResponse.isSuccessful()) {
                    resp.setStatus(1);
                    resp.data = apiResponse.body();
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<List<VideoLink>> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    private void loadAccountInfo(final ApiResponse response) {
        // args[0] must be a String. An argument of another type, or a missing one, throws before
        // the call is built.
        final String version = (String)response.getArgs()[0];
        final Call<ShareResult> call =
                getApiService().getAccountInfo(UserManager.getInstance().getUserId(), version);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> currentCall, Response<ShareResult> apiResponse) {

            }

            @Override
            public void onFailure(Call<ShareResult> currentCall, Throwable throwable) {

            }
        });
    }

    /**
     * Sends the String in args[0] as the new account value. Unlike the other loaders, success here
     * depends on a code inside the body, not only on the HTTP result.
     */
    private void updateAccount(final ApiResponse response) {
        final String account = (String)response.getArgs()[0];
        final Call<ShareResult> call =
                getApiService().updateAccount(UserManager.getInstance().getUserId(), account);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> currentCall, Response<ShareResult> apiResponse) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                // The null check must run before getCode, because a 2xx reply can have no body,
                // and that case falls to the outer else as status 2. Example: an HTTP 200 body
                // with code 0 gives status 2 plus the body's message.
                if (apiResponse.isSuccessful() && apiResponse.body() != null) {
                    // Inside a successful reply with a body, a body code of 1 maps to status 1. Any other code
                    // maps to status 2 and copies the body's message into the response.
                    if (apiResponse.body().getCode() == 1) {
                        resp.setStatus(1);
                    } else {
                        resp.setStatus(2);
                        resp.setMessage(apiResponse.body().getMessage());
                    }
                } else {
                    resp.setStatus(2);
                }
                dispatch(resp);
            }

            @Override
            public void onFailure(Call<ShareResult> currentCall, Throwable throwable) {
                ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(currentCall));
                resp.setStatus(2);
                if (throwable instanceof SocketTimeoutException) {
                    resp.setTimeout(10000);
                    notifyTimeout(resp);
                }
                dispatch(resp);
            }
        });
    }

    /**
     * Starts the request that matches the response's code and returns at once, since every loader
     * only enqueues its call. Results arrive later through dispatch.
     */
    @Override
    public boolean accepts(ApiResponse response) {
        // Each case maps one request code to one loader. Codes not listed here fall through the
        // switch without starting a request.
        switch (response.getRequestCode()) {
            case 17:
                fetchSettings(response);
                break;
            case 49:
                fetchNotifications(response);
                break;
            case 4145:
                loadCategories(response);
                break;
            case 4129:
                loadCategory(response);
                break;

            case 4113:
                loadCategoryItems(response);
                break;
            case 4161:
                loadTags(response);
                break;
            case 4177:
                loadTag(response);
                break;
            case 4193:
                loadBanners(response);
                break;

            case 113:
                loadOrderInfo(response);
                break;
            case 145:
                loadOrderDetail(response);
                break;
            case 129:
                loadOrderStatus(response);
                break;
            case 97:
                loadItemByCode(response);
                break;
            case 81:
                loadItemsPage(response);
                break;
            case 65:
                loadItemDetail(response);
                break;
            case 33:
                loadItemsByKey(response);
                break;
            case 4209:
                loadAccountInfo(response);
                break;
            case 4225:
                updateAccount(response);
                break;
        }
        // True is returned for every code, matched or not, so the return value does not show
        // whether a request was started.
        return true;
    }
}
