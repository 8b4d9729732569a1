/*
 * Routes training-camp requests by request code to six senders which, unlike the group loaders,
 * pass the user's token along with the user id. A reply gets status 1 only when the HTTP call
 * succeeded and checkSessionState accepts the body's session state. For loadCampByKey,
 * loadCampSchedule, submitCampRecord and joinCamp, the body's code must also be 1. Otherwise the
 * response is delivered without status 1: loadCampInfo sets status 2 for HTTP errors, and the
 * other senders leave the status unset. Checking the session can log the user out as a side
 * effect, and transport failures go through onCallFailure, except in loadCampInfo, which repeats
 * that logic inline.
 */
package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.bean.trainingcamp.TrainingUnit;
import com.selsavia.android.yaya.domain.model2.BadgeReward;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.ObjectResponse;
import com.selsavia.android.yaya.domain.remote.ApiResultWrapper;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

public class TrainingCampAction extends HttpRequestAction {
    @Override
    public String getActionName() {
        return "training_camp_action";
    }

    @Override
    public boolean accepts(final ApiResponse response) {
        // Always returns true, and unmatched codes send nothing; code 17 is handled here, where
        // the base class declines it.
        switch (response.getRequestCode()) {
            case 17:
                loadCampInfo(response);
                break;

            case 33:
                loadCampByKey(response);
                break;

            case 49:
                loadCampContent(response);
                break;

            case 65:
                loadCampSchedule(response);
                break;

            case 81:
                submitCampRecord(response);
                break;

            case 97:
                joinCamp(response);
                break;
        }
        return true;
    }

    private void loadCampInfo(final ApiResponse response) {
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        Call<ObjectResponse> call = getApiService().listTrains(userId,token);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ObjectResponse>() {
            @Override
            public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // Only the session is checked, not the body's code; if the session is
                    // rejected, the response is delivered with neither status nor data set.
                    if(checkSessionState(response.body().getSessionState())){
                        apiResponse.setStatus(1);
                        apiResponse.data = response.body();
                    }
                } else {
                    apiResponse.setStatus(2);
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<ObjectResponse> call, Throwable t) {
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

    private void loadCampByKey(final ApiResponse response) {
        // params[0] is the id sent to joinTrain along with the user id and token.
        String id = (String) response.getParams()[0];
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        Call<ShareResult> call = getApiService().joinTrain(userId,token,id);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // && runs checkSessionState first, so the session state is recorded, and a
                    // logout can happen, even when the code is not 1; a non-2xx reply is delivered
                    // without any status.
                    if(checkSessionState(response.body().getSessionState()) && response.body().getCode() == 1){
                        apiResponse.setStatus(1);
                    }
                }
                // On success only the status is set; no data is attached.
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    private void loadCampContent(final ApiResponse response) {
        // params[0] is the camp id passed to listTrainUnits.
        String campId = (String) response.getParams()[0];
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();

        Call<ApiResultWrapper<TrainingUnit>> call = getApiService().listTrainUnits(userId,token,campId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ApiResultWrapper<TrainingUnit>>() {
            @Override
            public void onResponse(Call<ApiResultWrapper<TrainingUnit>> call, Response<ApiResultWrapper<TrainingUnit>> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // Only the session is checked here, not the code; data is the unwrapped
                    // getData() payload rather than the wrapper.
                    if(checkSessionState(response.body().getSessionState())){
                        apiResponse.setStatus(1);
                        apiResponse.data = response.body().getData();
                    }
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<ApiResultWrapper<TrainingUnit>> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    private void loadCampSchedule(final ApiResponse response) {
        // params[0] is the unit id sent to getClassInfo.
        String unitId = (String) response.getParams()[0];
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();

        Call<LessonPackage> call = getApiService().getClassInfo(userId,token,unitId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<LessonPackage>() {
            @Override
            public void onResponse(Call<LessonPackage> call, Response<LessonPackage> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if(checkSessionState(response.body().getSessionState()) && response.body().getCode() == 1){
                        apiResponse.setStatus(1);
                        apiResponse.data = response.body();
                    }
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<LessonPackage> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }
    private void submitCampRecord(final ApiResponse response) {
        // Params are read in the order unit id, class id, comment, finished time, but finishClass
        // receives the class id before the unit id.
        String unitId = (String) response.getParams()[0];
        String classId = (String) response.getParams()[1];
        String comment = (String) response.getParams()[2];
        // params[3] must be a boxed Integer; a null or another type throws before the call is
        // made.
        int finishedTime = (int) response.getParams()[3];
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();

        // The comment is not sent to the server; it is kept only to attach to a successful
        // response.
        Call<BadgeReward> call = getApiService().finishClass(userId,token,classId,unitId,finishedTime);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<BadgeReward>() {
            @Override
            public void onResponse(Call<BadgeReward> call, Response<BadgeReward> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if(checkSessionState(response.body().getSessionState()) && response.body().getCode() == 1){
                        apiResponse.setStatus(1);
                        apiResponse.data = response.body();
                        // Attaches the caller's comment as the tag on success, so the receiver
                        // gets it back with the reward; the anonymous class can capture it because
                        // the local is effectively final.
                        apiResponse.setTag(comment);
                    }
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<BadgeReward> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    private void joinCamp(final ApiResponse response) {
        // params[0] is the course id and params[1] the class id, sent to unlockUnit in that order.
        String courseId = (String) response.getParams()[0];
        String classId = (String) response.getParams()[1];
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();

        Call<ShareResult> call = getApiService().unlockUnit(userId,token,courseId,classId);
        setRequestCode(response.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if(checkSessionState(response.body().getSessionState()) && response.body().getCode() == 1){
                        apiResponse.setStatus(1);
                        // The whole ShareResult body is delivered as data, unlike loadCampByKey,
                        // which uses the same type but attaches no data.
                        apiResponse.data = response.body();
                    }
                }
                deliver(apiResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

}
