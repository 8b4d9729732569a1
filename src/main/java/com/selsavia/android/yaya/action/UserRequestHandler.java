/*
 * Turns nine request codes into user-account calls: share lookup, login, article list, field
 * update, profile update, message delete, item removal, avatar upload and baby info. Most loaders
 * read positional arguments from the incoming ApiResponse, add the user id and token from
 * UserManager, tag the Call with the request code, and enqueue it. Callbacks build a new
 * ApiResponse with status 1 or 2 and hand it to notifyResult. Several also write server data back
 * into UserManager before notifying, so listeners see updated state. Baby info, articles and item
 * removal start nothing unless UserManager reports the logged-in state, and then no result is ever
 * delivered.
 */
package com.selsavia.android.yaya.action;

import android.text.TextUtils;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.account.PhoneContact;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.model2.ScoreInfo;
import com.selsavia.android.yaya.domain.remote.FilePart;
import com.selsavia.android.yaya.domain.model.remote.ProgressRequestBody;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.BabyInfo;
import com.selsavia.android.yaya.domain.user.LoginSession;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRequestHandler extends HttpRequestAction {

    @Override
    public String getActionName() {
        return "user_relative_action";
    }

    @Override
    public boolean accepts(ApiResponse action) {

        // Unlike the others, fetchShare receives the request code and the String in args[0]
        // directly. Unknown codes start no call, but accepts still returns true.
        switch (action.getRequestCode()) {

            case 49:
                fetchShare(action.getRequestCode(), (String) action.getArgs()[0]);
                break;

            case 17:
                loadLogin(action);
                break;

            case 129:
                loadArticles(action);
                break;

            case 97:
                updateInfo(action);
                break;

            case 65:
                updateProfile(action);
                break;

            case 145:
                deleteMessage(action);
                break;

            case 4113:
                removeItem(action);
                break;

            case 113:
                uploadAvatar(action);
                break;

            case 81:
                loadBabyInfo(action);
                break;
        }

        return true;
    }

    private void fetchShare(final int requestCode, String tele) {
        final PhoneContact phoneContact = new PhoneContact();
        phoneContact.setTele(tele);
        phoneContact.setType(requestCode);
        Call<ShareResult> call = getApiService().getShareInfo(tele);
        // The request code is stored on the Call so the callbacks, which build their own
        // ApiResponse, can put the same code back on the result.
        setRequestCode(requestCode, call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    // The error path carries the HTTP reason phrase as message, the HTTP status
                    // code as extra and the raw error body as data, so listeners can inspect what
                    // the server sent.
                    apiResponse.setStatus(2);
                    apiResponse.setMessage(response.message());
                    apiResponse.setExtra(response.code());
                    apiResponse.data = response.errorBody();
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                // Transport failures carry only the throwable's message, with no extra or data.
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void loadLogin(final ApiResponse apiResponse) {
        String tele = (String) apiResponse.getArgs()[0];
        String pass = (String) apiResponse.getArgs()[1];
        // Sends the phone number and password from args[0] and args[1], together with the constant
        // 1 and the channel from SystemUtils.
        Call<LoginSession> call = getApiService().login(tele, pass, 1, SystemUtils.getChannel());
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<LoginSession>() {
            @Override
            public void onResponse(Call<LoginSession> call, Response<LoginSession> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // A body result code of 1 is treated as an accepted login. saveLogin stores
                    // the user id, token and first-time flag, and the logged-in flag is set,
                    // before any listener is told. The response data is the first-time value.
                    if (response.body().getResultCode() == 1) {
                        UserManager.getInstance().saveLogin(response.body().getUserId(), response.body().getToken(), response.body().getFirstTime());
                        UserManager.getInstance().setLoggedIn(true);
                        apiResponse.setStatus(1);
                        apiResponse.data = response.body().getFirstTime();
                        apiResponse.setMessage("登录成功");
                    } else {
                        apiResponse.setMessage(response.body().getMessage());
                    }
                    // Every successful HTTP reply, whether or not the login was accepted, goes
                    // through postResult and then notifyResult. An unsuccessful one goes only
                    // through notifyResult.
                    postResult(apiResponse);
                } else {
                    apiResponse.setStatus(2);
                    apiResponse.setMessage(response.message());
                    apiResponse.setExtra(response.code());
                    apiResponse.data = response.errorBody();
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<LoginSession> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void updateProfile(final ApiResponse apiResponse) {
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        // The arguments are positional: 0 baby name, 1 baby sex, 2 birth, 3 study, 4 parent level,
        // 5 words and 6 comment id. Indices 1, 3, 4 and 6 must be non-null Integers, and the rest
        // Strings.
        String babyName = (String) apiResponse.getArgs()[0];
        int babySex = ((Integer) apiResponse.getArgs()[1]).intValue();
        String birth = (String) apiResponse.getArgs()[2];
        int study = ((Integer) apiResponse.getArgs()[3]).intValue();
        int parentLevel = ((Integer) apiResponse.getArgs()[4]).intValue();
        String words = (String) apiResponse.getArgs()[5];
        int commentId = ((Integer) apiResponse.getArgs()[6]).intValue();

        Call<ShareResult> call = getApiService().updateProfile(userId, token, babyName, babySex, birth, study, parentLevel, words, commentId);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, final Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // The baby name the server returns is written to UserManager before
                    // notifyResult, so listeners that read UserManager already see it.
                    UserManager.getInstance().setBabyName(response.body().getBabyName());
                    apiResponse.setStatus(1);
                    apiResponse.data = response.body();
                } else {
                    apiResponse.setStatus(2);
                    apiResponse.setMessage(response.message());
                    apiResponse.setExtra(response.code());
                    apiResponse.data = response.errorBody();
                }
                notifyResult(apiResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void loadBabyInfo(final ApiResponse apiResponse) {
        // When not logged in, nothing is enqueued and no listener is notified.
        if (UserManager.getInstance().isLoggedInState()) {
            Call<BabyInfo> call = getApiService().getBabyInfo(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
            setRequestCode(apiResponse.getRequestCode(), call);
            call.enqueue(new Callback<BabyInfo>() {
                @Override
                public void onResponse(Call<BabyInfo> call, Response<BabyInfo> response) {
                    ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                    if (response.isSuccessful()) {
                        UserManager.getInstance().setBabyName(response.body().getStudyInfo());
                        // Validity is read from UserManager after the reply arrives. For an
                        // invalid account, status 2 and the server message are notified first, and
                        // logout(true) runs afterwards.
                        if (!UserManager.getInstance().isAccountValid()) {
                            apiResponse.setStatus(2);
                            apiResponse.setMessage(response.body().getMessage());
                            notifyResult(apiResponse);
                            UserManager.getInstance().logout(true);
                        } else {
                            apiResponse.setStatus(1);
                            BabyInfo babyInfo = response.body();
                            apiResponse.data = babyInfo;
                            // The profile is saved into UserManager before notifyResult, so
                            // listeners and later UserManager reads agree.
                            UserManager.getInstance().saveProfile(babyInfo.getBabyName(), babyInfo.getHeadUrl(), babyInfo.getRegistTime(), babyInfo.isVip(), babyInfo.getTele(), babyInfo.getBirth(), babyInfo.getSex(), babyInfo.getBabySex(), babyInfo.getWords(), babyInfo.getStudy(), babyInfo.getParentLevel());
                            notifyResult(apiResponse);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BabyInfo> call, Throwable t) {
                    // ignore exception ^.^
                }
            });
        }
    }

    private void updateInfo(final ApiResponse apiResponse) {
        // args[0] names the field to change and args[1] gives its new value; both are sent as
        // Strings.
        String field = (String) apiResponse.getArgs()[0];
        String value = (String) apiResponse.getArgs()[1];
        Call<ShareResult> call = getApiService().updateInfo(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), field, value);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // A body result code of 1 gives status 1 with a fixed success message. Any
                    // other code gives status 2 with the text from the inherited getErrorMessage.
                    if (response.body().getResultCode() == 1) {
                        apiResponse.setStatus(1);
                        apiResponse.setMessage("修改成功");
                    } else {
                        apiResponse.setStatus(2);
                        apiResponse.setMessage(getErrorMessage(response));
                    }
                    notifyResult(apiResponse);
                }
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void uploadAvatar(final ApiResponse apiResponse) {
        String path = (String) apiResponse.getArgs()[0];
        final FilePart filePart = new FilePart();
        // The multipart request carries userid and token as plain fields and the file at args[0]
        // as the file part. The progress listener does nothing, so no upload progress is reported.
        filePart.addField("userid", UserManager.getInstance().getUserId(), null);
        filePart.addField("token", UserManager.getInstance().getToken(), null);
        filePart.addFile("file", new File(path), new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long totalBytesWritten, long totalBytesExpectedToWrite) {

            }
        });
        Call<ScoreInfo> call = getApiService().uploadFile(filePart);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<ScoreInfo>() {
            @Override
            public void onResponse(Call<ScoreInfo> call, Response<ScoreInfo> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if (response.body().getResultCode() == 1) {
                        apiResponse.setStatus(1);
                        // The score is added to the success message only when it is positive. For
                        // example, a score of 5 appends 5 to the text, while 0 gives the plain
                        // success message.
                        if (response.body().getScore() > 0) {
                            apiResponse.setMessage("上传成功，获得" + response.body().getScore() + "积分~");
                        } else {
                            apiResponse.setMessage("上传成功");
                        }
                    } else {
                        apiResponse.setStatus(2);
                        apiResponse.setMessage(response.body().getMessage());
                    }
                    notifyResult(apiResponse);
                }
            }

            @Override
            public void onFailure(Call<ScoreInfo> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void loadArticles(final ApiResponse apiResponse) {
        if (UserManager.getInstance().isLoggedInState()) {
            // The request sends the user id, token and a cutoff date from
            // DateUtils.getDateMonthAgo().
            Call<List<ArticleInfo>> call = getApiService().getMessages(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), DateUtils.getDateMonthAgo());
            setRequestCode(apiResponse.getRequestCode(), call);
            call.enqueue(new Callback<List<ArticleInfo>>() {
                @Override
                public void onResponse(Call<List<ArticleInfo>> call, Response<List<ArticleInfo>> response) {
                    ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(1);
                        List<ArticleInfo> articleInfoList = response.body();
                        int readCount = 0;
                        String readIds = UserManager.getInstance().getReadMessages();
                        // mark the articles whose ids are stored as read and count them
                        if (!TextUtils.isEmpty(readIds)) {
                            // Mapping article id to list index lets each stored id be looked up
                            // directly instead of scanning the list. If article ids repeat, the
                            // later index wins.
                            Map<String, Integer> articleMap = new HashMap<>(articleInfoList.size());
                            for (int i = 0; i < articleInfoList.size(); i++) {
                                articleMap.put(articleInfoList.get(i).getArticleId(), i);
                            }
                            // The stored ids are comma-separated. Empty pieces are skipped, and
                            // ids not in this reply are ignored. For example, "a7,,b2,zz" against
                            // [b2, c1, a7] marks indices 2 and 0 and gives a readCount of 2.
                            String[] articles = readIds.split(",");
                            for (String id : articles) {
                                if (!TextUtils.isEmpty(id)) {
                                    Integer position = articleMap.get(id);
                                    if (position != null) {
                                        articleInfoList.get(position).setRead(true);
                                        readCount++;
                                    }
                                }
                            }
                        }
                        apiResponse.data = articleInfoList;
                        // Extra holds the number of read articles, so a listener can get the
                        // unread count as the list size minus extra without rescanning.
                        apiResponse.setExtra(readCount);
                        notifyResult(apiResponse);
                    }
                }

                @Override
                public void onFailure(Call<List<ArticleInfo>> call, Throwable t) {

                }
            });
        }
    }

    private void deleteMessage(final ApiResponse apiResponse) {
        // args[0] is the id of the message to delete, as a String.
        String messageId = (String) apiResponse.getArgs()[0];
        Call<ShareResult> call = getApiService().deleteMessage(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), messageId);
        setRequestCode(apiResponse.getRequestCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // A body result code of 1 gives status 1 with no message; any other code gives
                    // status 2 with the server's message.
                    if (response.body().getResultCode() == 1) {
                        apiResponse.setStatus(1);
                    } else {
                        apiResponse.setStatus(2);
                        apiResponse.setMessage(response.body().getMessage());
                    }
                    notifyResult(apiResponse);
                }
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                apiResponse.setStatus(2);
                apiResponse.setMessage(t.getMessage());
                notifyResult(apiResponse);
            }
        });
    }

    private void removeItem(final ApiResponse apiResponse) {
        if (UserManager.getInstance().isLoggedInState()) {
            // args[0] is read only after the login check, so a logged-out call neither casts the
            // argument nor reports back.
            String scoreId = (String) apiResponse.getArgs()[0];
            Call<ShareResult> call = getApiService().removeItem(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), scoreId);
            setRequestCode(apiResponse.getRequestCode(), call);
            call.enqueue(new Callback<ShareResult>() {
                @Override
                public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                    ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                    if (response.isSuccessful()) {
                        // The result code is mapped the same way as in deleteMessage: 1 gives
                        // status 1, and anything else gives status 2 with the body message.
                        if (response.body().getResultCode() == 1) {
                            apiResponse.setStatus(1);
                        } else {
                            apiResponse.setStatus(2);
                            apiResponse.setMessage(response.body().getMessage());
                        }
                        notifyResult(apiResponse);
                    }
                }

                @Override
                public void onFailure(Call<ShareResult> call, Throwable t) {
                    ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                    apiResponse.setStatus(2);
                    apiResponse.setMessage(t.getMessage());
                    notifyResult(apiResponse);
                }
            });
        }
    }

    /**
     * Timeouts on these calls get exactly the handling inherited from HttpRequestAction.
     */
    @Override
    protected void onTimeout(ApiResponse apiResponse) {
        super.onTimeout(apiResponse);
    }
}
