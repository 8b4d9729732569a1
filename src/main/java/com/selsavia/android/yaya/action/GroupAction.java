/*
 * Routes group-screen requests by request code to one of five loaders. Each loader builds a
 * Retrofit call from the shared ApiService, records the request code in the call's tag, and
 * enqueues the call. Every reply creates a fresh ApiResponse under this action's name and the code
 * read back from the tag. The response gets status 1 with the body as data on an HTTP success, or
 * status 2 otherwise, and is then delivered. A socket timeout also sets value 10000 and calls
 * notifyTimeout before delivery, and the sorted-list loader also flags articles already read
 * locally and reports how many are unread.
 */
package com.selsavia.android.yaya.action;

import android.text.TextUtils;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.topic.TopicData;
import com.selsavia.android.yaya.domain.topic.TopicItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits the shared client, the tag-based request codes and the timeout handling from
 * HttpRequestAction.
 */
public class GroupAction extends HttpRequestAction {

    @Override
    public String getActionName() {
        return "group_action";
    }

    @Override
    public boolean accepts(ApiResponse response) {
        // Returns true for every code, including codes that match no case, in which case nothing
        // is sent; here code 17 loads the group detail, where the base class declines it.
        switch (response.getRequestCode()) {
            case 65:
                loadGroupList(response);
                break;

            case 81:
                loadSortedGroupList(response);
                break;

            case 49:
                loadGroupMembers(response);
                break;

            case 17:
                loadGroupDetail(response);
                break;

            case 33:
                loadGroupByKey(response);
                break;
        }
        return true;
    }

    private void loadGroupList(final ApiResponse response) {
        // params[0] must be a boxed Integer; the cast unboxes it, so a null or another type throws
        // before any request is built.
        int type = (int) response.getParams()[0];
        Call<List<VideoDetail>> call = getApiService().listHotReadings(UserManager.getInstance().getUserId(), type);
        // call.request() makes Retrofit create the underlying OkHttp call through the custom call
        // factory, so the single-element tag array filled here is the one the callbacks later
        // read; this must run before enqueue, or getRequestCode finds null and unboxing fails.
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> call, Response<List<VideoDetail>> response) {
                // The callback's own response parameter shadows the outer ApiResponse, so the
                // request code is taken from the call's tag rather than from the original request
                // object.
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    // 10000 is the marker that HttpRequestAction.onTimeout checks before showing
                    // its busy-server toast; failures other than timeouts are delivered with
                    // status 2 and without this value.
                    apiResponse.setValue(10000);
                    notifyTimeout(apiResponse);
                }
                deliver(apiResponse);
            }
        });
    }

    private void loadSortedGroupList(final ApiResponse response) {
        Call<List<ArticleInfo>> call = getApiService().listSubjectMessages(UserManager.getInstance().getUserId());
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<ArticleInfo>>() {
            @Override
            public void onResponse(Call<List<ArticleInfo>> call, Response<List<ArticleInfo>> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    List<ArticleInfo> list = response.body();
                    // Read ids are kept as one comma-separated string; when it is null or empty,
                    // the list is delivered unchanged and every article counts as unread.
                    String ids = UserManager.getInstance().getReadMessages();
                    int count = 0;
                    if (!TextUtils.isEmpty(ids)) {
                        // Articles are indexed by id so each read id is found without scanning the
                        // list; if two articles share an id, the later index overwrites the
                        // earlier one, so only that article can be flagged.
                        Map<String, Integer> idMap = new HashMap<>(list.size());
                        for (int i = 0; i < list.size(); i++) {
                            idMap.put(list.get(i).getArticleId(), i);
                        }

                        String[] arr = ids.split(",");
                        for (String id : arr) {
                            // Skips empty pieces, such as the one between two adjacent commas or
                            // before a leading comma; ids not present in this list are ignored.
                            if(!TextUtils.isEmpty(id)) {
                                Integer integer = idMap.get(id);
                                if(integer != null) {
                                    list.get(integer).setRead(true);
                                    count++;
                                }
                            }
                        }
                    }
                    apiResponse.data = list;
                    // Value carries the unread count: for articles A, B and C with stored ids
                    // "B,,X,C", B and C are flagged, count is 2, and value is 3 − 2 = 1.
                    apiResponse.setValue(list.size() - count);
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<List<ArticleInfo>> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setValue(10000);
                    notifyTimeout(apiResponse);
                }
                deliver(apiResponse);
            }
        });
    }

    private void loadGroupMembers(final ApiResponse response) {
        // params[0] is the integer type and params[1] the feature id string, in that order; both
        // are passed with the user id to listTopicSubjects.
        int type = (int) response.getParams()[0];
        String featureId = (String) response.getParams()[1];
        Call<List<Post>> call = getApiService().listTopicSubjects(UserManager.getInstance().getUserId(), type,
                featureId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setValue(10000);
                    notifyTimeout(apiResponse);
                }
                deliver(apiResponse);
            }
        });
    }

    private void loadGroupDetail(final ApiResponse response) {
        // Takes no params; only the user id is sent.
        Call<TopicData> call = getApiService().getFirstTopic(UserManager.getInstance().getUserId());
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<TopicData>() {
            @Override
            public void onResponse(Call<TopicData> call, Response<TopicData> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<TopicData> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setValue(10000);
                    notifyTimeout(apiResponse);
                }
                deliver(apiResponse);
            }
        });
    }

    private void loadGroupByKey(final ApiResponse response) {
        // params[0] must be the key string; it is sent with the user id to getTopicByKey.
        String key = (String) response.getParams()[0];
        Call<TopicItem> call = getApiService().getTopicByKey(UserManager.getInstance().getUserId(),key);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<TopicItem>() {
            @Override
            public void onResponse(Call<TopicItem> call, Response<TopicItem> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<TopicItem> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    apiResponse.setValue(10000);
                    notifyTimeout(apiResponse);
                }
                deliver(apiResponse);
            }
        });
    }

}
