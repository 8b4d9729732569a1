package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.detail.Album;
import com.selsavia.android.yaya.domain.detail.Category;
import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.domain.detail.Group;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.detail.Playlist;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.detail.Quiz;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses inherited helpers for everything beyond building calls and shaping results: getApiService,
 * setRequestCode and getRequestCode, sendResponse, handleTimeout, checkSessionState and
 * onCallFailure. The class declares no fields, so per-request state travels only in the arguments
 * array and in what setRequestCode records for each call.
 */
public class ParentChildAction extends HttpRequestAction {

    /**
     * Expects getArgs()[0] to be a String key; any other type fails the cast with
     * ClassCastException before a request is built. On success each Quiz in the body becomes one
     * Playlist, so the reply's data list has the same length and order as the body.
     */
    private void loadItemGroups(ApiResponse response) {
        String key = (String) response.getArgs()[0];

        Call<List<Quiz>> call = getApiService().getItemGroups(UserManager.getInstance().getUserId(), key);
        // Records the incoming code against this call before enqueueing, so getRequestCode(call)
        // in either callback can return it and the reply carries the same code as the request. The
        // same order is kept by every loader in this class; moving it after enqueue would let a
        // callback read the code before it is stored.
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<Quiz>>() {
            @Override
            public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    List<Quiz> list = response.body();
                    List<Playlist> groups = new ArrayList<>();
                    // Worked example: a Quiz with answer A and others [B, C, D] yields the set {A,
                    // B, C}, with A's rank set to 1 and D never added. A Quiz with no answer and
                    // others [B] yields {B}, and its Playlist gets null as the second argument.
                    for (Quiz group : list) {
                        // the head item is marked with type 1, followed by at most two sub items
                        Set datas = new HashSet<>();
                        // Because datas is a HashSet, insertion order is not kept and items that
                        // are equal under equals collapse to one, so a set can end up with fewer
                        // than three items even when three were added.
                        if (group.getAnswer() != null) {
                            group.getAnswer().setRank(1);
                            datas.add(group.getAnswer());
                        }
                        // The null and isEmpty checks keep get(0) from failing, and the size check
                        // guards get(1), so a one-element others list contributes exactly one
                        // item.
                        if (group.getOthers() != null && !group.getOthers().isEmpty()) {
                            datas.add(group.getOthers().get(0));
                            if (group.getOthers().size() > 1)
                                datas.add(group.getOthers().get(1));
                        }

                        // Playlist receives the set plus the answer on its own; that second
                        // argument is null whenever the Quiz had no answer.
                        groups.add(new Playlist(datas, group.getAnswer()));
                    }
                    webResponse.data = groups;
                } else {
                    // A non-successful HTTP reply gives status 2 with no data, and the body is
                    // never read on this path.
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<Quiz>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                // Only a SocketTimeoutException gets the 10000 timeout value and a pass through
                // handleTimeout; any other failure is sent with status 2 alone. handleTimeout runs
                // before sendResponse, so whatever it changes on the response goes out with it.
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Reads a String from args[0] and an int from args[1]; the (int) cast unboxes an Integer, so a
     * null or non-Integer second argument throws before the call is built. Unlike the plain list
     * loaders, the outcome also depends on the body's own status field, and the body's message is
     * forwarded when that status is not 1.
     */
    private void loadDetailWithMessage(ApiResponse response) {
        String token = (String) response.getArgs()[0];
        int page = (int) response.getArgs()[1];

        Call<ShareResult> call = getApiService().getDetailWithMessage(UserManager.getInstance().getUserId(), token, page);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // A successful HTTP reply can still carry a refusal: only a body status of 1
                    // attaches the body as data, and any other value gives status 2 with the
                    // server's message copied onto the reply.
                    if (response.body().getStatus() == 1) {
                        webResponse.setStatus(1);
                        webResponse.data = response.body();
                    } else {
                        webResponse.setStatus(2);
                        webResponse.setMessage(response.body().getMessage());
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                // On a timeout the message is set after handleTimeout has run, so this text is
                // what sendResponse finds on the response.
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                    webResponse.setMessage("请求超时");
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Takes nothing from getArgs(); only the user id is sent, and the returned list is forwarded
     * unchanged as data.
     */
    private void loadRootNodes(ApiResponse response) {
        Call<List<Category>> call = getApiService().getRootNodes(UserManager.getInstance().getUserId());
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // Every failure here, timeout or not, is sent with status 2 only; no timeout value
                // is set and handleTimeout is not called.
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Flattens the grouped body into one list of Course rows made of group headers, one child per
     * album, and separators, then echoes the requested key back in the message. The String key
     * comes from args[0].
     */
    private void loadTreeNodes(ApiResponse response) {
        String key = (String) response.getArgs()[0];

        Call<List<Group>> call = getApiService().getTreeNodes(UserManager.getInstance().getUserId(), key);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<Group>>() {
            @Override
            public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // courses collects the flat rows; i counts the groups handled so far and is
                    // stored on each child as its group index.
                    List<Course> courses = new ArrayList<>();
                    int i = 0;
                    Course header;
                    // Worked example: groups G0 with albums a and b and G1 with album c build [H0,
                    // a(j 0, i 0), b(j 1, i 0), sep, H1, c(j 0, i 1), sep]; the leading separator
                    // added after the loop brings this to eight rows.
                    for (Group group : response.body()) {
                        // The assignment inside add keeps a reference to the header just added, so
                        // every child of this group can be linked back to it through setParent.
                        courses.add(header = new Course(group.getName(), 0));
                        // j is the album's position inside its group and is passed to the Course
                        // constructor along with the group index i; a group whose types list is
                        // empty still adds its header and trailing separator.
                        for (int j = 0; j < group.getTypes().size(); j++) {
                            // Elements of getTypes() must be Album instances; anything else
                            // throws ClassCastException inside the callback.
                            Album a = group.getTypes().get(j);
                            Course course = new Course(a.getAlbumName(), a.getBackground(), a.getId(),
                                    1, j, i, a.isAdd(), a.getFree(), a.isVip(), a.getLockcount());
                            course.setParent(header);
                            courses.add(course);
                        }
                        // entries of type -1 separate the groups
                        courses.add(new Course(-1));
                        // i advances once per group, after all its children, so every child of a
                        // group carries the same index and the first group's children carry 0.
                        i++;
                    }

                    // The leading separator is added only when the body produced rows, so an empty
                    // body yields an empty list rather than a lone separator; with groups present,
                    // each group ends up enclosed by separators on both sides.
                    if (courses.size() > 0)
                        courses.add(0, new Course(-1));

                    webResponse.setStatus(1);
                    webResponse.data = courses;
                    // The message carries the requested key rather than server text, so the reply
                    // states which key this tree was loaded for.
                    webResponse.setMessage(key);
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<Group>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Fetches a single Lesson for the String key in args[0] and forwards the body unchanged as
     * data.
     */
    private void loadEntry(ApiResponse response) {
        String key = (String) response.getArgs()[0];

        Call<Lesson> call = getApiService().getEntry(UserManager.getInstance().getUserId(), key);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<Lesson>() {
            @Override
            public void onResponse(Call<Lesson> call, Response<Lesson> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<Lesson> call, Throwable t) {
                // Failure handling is left to the inherited onCallFailure instead of building a
                // reply here, so this loader's timeout treatment is whatever that helper does.
                onCallFailure(call, t);
            }
        });
    }

    /**
     * args[0] must be a boxed Integer; the id is sent with the user id and the returned list is
     * forwarded unchanged.
     */
    private void loadRecordsByCategory(ApiResponse response) {
        int id = (int) response.getArgs()[0];

        // The same call-building order is kept here: user id first, then the caller's id.
        Call<List<VideoDetail>> call = getApiService().getRecordsByCategory(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> call, Response<List<VideoDetail>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Single-record lookup keyed by the String in args[0]; on success the body is attached as-is,
     * on an HTTP failure status 2 is set with no data.
     */
    private void loadRecord(ApiResponse response) {
        String key = (String) response.getArgs()[0];

        Call<VideoDetail> call = getApiService().getRecord(UserManager.getInstance().getUserId(), key);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> call, Response<VideoDetail> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<VideoDetail> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * args[0] is unboxed to an int type value; a non-Integer argument fails the cast before the
     * call is built.
     */
    private void loadRecordsByType(ApiResponse response) {
        int type = (int) response.getArgs()[0];
        Call<List<VideoDetail>> call = getApiService().getRecordsByType(UserManager.getInstance().getUserId(), type);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> call, Response<List<VideoDetail>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Looks up one record by the String code in args[0]; the response shaping and timeout path
     * match loadRecord.
     */
    private void loadRecordByCode(ApiResponse response) {
        String code = (String) response.getArgs()[0];

        Call<VideoDetail> call = getApiService().getRecordByCode(UserManager.getInstance().getUserId(), code);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> call, Response<VideoDetail> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<VideoDetail> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * args[0] is unboxed to an int id and sent with the user id; a successful reply's list is
     * forwarded unchanged as data.
     */
    private void loadRecordsById(ApiResponse response) {
        int id = (int) response.getArgs()[0];

        Call<List<VideoDetail>> call = getApiService().getRecordsById(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<VideoDetail>>() {
            @Override
            public void onResponse(Call<List<VideoDetail>> call, Response<List<VideoDetail>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Looks up one record by the String name in args[0]; the body is forwarded unchanged on
     * success.
     */
    private void loadRecordByName(ApiResponse response) {
        String name = (String) response.getArgs()[0];

        Call<VideoDetail> call = getApiService().getRecordByName(UserManager.getInstance().getUserId(), name);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<VideoDetail>() {
            @Override
            public void onResponse(Call<VideoDetail> call, Response<VideoDetail> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<VideoDetail> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Sends three values: the user id, the token held by UserManager, and the caller's String from
     * args[0], which goes in as a separate parameter even though the local is also called token.
     */
    private void loadFlaggedStatus(ApiResponse response) {
        String token = (String) response.getArgs()[0];

        // Both UserManager values are read at call time, so the request uses whatever user and
        // token are current when this loader runs.
        Call<ShareResult> call = getApiService().getFlaggedStatus(UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), token);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // A body status other than 1 gives status 2 without reading the body's
                    // message, unlike loadDetailWithMessage.
                    if (response.body().getStatus() == 1) {
                        // Data and status 1 are attached only when checkSessionState accepts the
                        // session state the body reports, after the body status has already been
                        // checked.
                        if (checkSessionState(response.body().getSessionState())) {
                            webResponse.setStatus(1);
                            webResponse.data = response.body();
                        }
                    } else {
                        webResponse.setStatus(2);
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                // Failures go to the inherited onCallFailure, as they do in loadEntry and in every
                // flagged-status loader.
                onCallFailure(call, t);
            }
        });
    }

    /**
     * Same flow as loadFlaggedStatus, differing only in calling getFlaggedStatusAlt with the
     * String from args[0]; dispatched from code 8241.
     */
    private void loadFlaggedStatusAlt(ApiResponse response) {
        String id = (String) response.getArgs()[0];

        Call<ShareResult> call = getApiService().getFlaggedStatusAlt(UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (checkSessionState(response.body().getSessionState())) {
                            webResponse.setStatus(1);
                            webResponse.data = response.body();
                        }
                    } else {
                        webResponse.setStatus(2);
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    /**
     * Same flow as loadFlaggedStatus, differing only in calling getFlaggedStatusTwo; dispatched
     * from code 4129.
     */
    private void loadFlaggedStatusTwo(ApiResponse response) {
        String id = (String) response.getArgs()[0];

        Call<ShareResult> call = getApiService().getFlaggedStatusTwo(UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (checkSessionState(response.body().getSessionState())) {
                            webResponse.setStatus(1);
                            webResponse.data = response.body();
                        }
                    } else {
                        webResponse.setStatus(2);
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    /**
     * Same flow as loadFlaggedStatus, differing only in calling getFlaggedStatusThree; dispatched
     * from code 8225.
     */
    private void loadFlaggedStatusThree(ApiResponse response) {
        String token = (String) response.getArgs()[0];

        Call<ShareResult> call = getApiService().getFlaggedStatusThree(UserManager.getInstance().getUserId(),
                UserManager.getInstance().getToken(), token);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (checkSessionState(response.body().getSessionState())) {
                            webResponse.setStatus(1);
                            webResponse.data = response.body();
                        }
                    } else {
                        webResponse.setStatus(2);
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                onCallFailure(call, t);
            }
        });
    }

    /**
     * Expects six Strings in args[0] to args[5], in the order category, name, stage, author, cover
     * art and description; a shorter array throws ArrayIndexOutOfBoundsException and a non-String
     * entry fails its cast.
     */
    private void submitRecord(ApiResponse response) {
        String category = (String) response.getArgs()[0];
        String name = (String) response.getArgs()[1];
        String stage = (String) response.getArgs()[2];
        String author = (String) response.getArgs()[3];
        String coverArt = (String) response.getArgs()[4];
        String description = (String) response.getArgs()[5];
        // The user id goes first, and an empty string is sent in the third position, between
        // category and name.
        Call<ShareResult> call = getApiService().submitRecord(UserManager.getInstance().getUserId(), category, "", name, stage,
                author, coverArt, description);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                // The session check sits in the outer condition, so thanks to short-circuit
                // evaluation it runs only after isSuccessful is true and before the body status is
                // read; a rejected session state skips both inner branches.
                if (response.isSuccessful() && checkSessionState(response.body().getSessionState())) {
                    if (response.body().getStatus() == 1) {
                        webResponse.setStatus(1);
                        webResponse.data = response.body();
                    } else {
                        // A body status other than 1 gives status 2 and copies the server's
                        // message onto the reply.
                        webResponse.setStatus(2);
                        webResponse.setMessage(response.body().getMessage());
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                    // As in loadDetailWithMessage, the timeout message is set after handleTimeout,
                    // so it is present when sendResponse runs.
                    webResponse.setMessage("请求超时");
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * args[0] is unboxed to an int id and sent with the user id; the returned list of posts is
     * forwarded unchanged.
     */
    private void loadListById(ApiResponse response) {
        int id = (int) response.getArgs()[0];
        Call<List<Post>> call = getApiService().getListById(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Unlike every other loader here, this one sends no user id: only the String from args[0] and
     * the int from args[1] reach the service.
     */
    private void loadListByKey(ApiResponse response) {
        String token = (String) response.getArgs()[0];
        int major = (int) response.getArgs()[1];
        // The int from args[1] is unboxed from an Integer, so a null there throws
        // NullPointerException before the call exists.
        Call<List<Reply>>  call = getApiService().getListByKey(token, major);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<List<Reply>>() {
            @Override
            public void onResponse(Call<List<Reply>> call, Response<List<Reply>> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    webResponse.data = response.body();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<List<Reply>> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * The outcome is decided by the body status as in loadDetailWithMessage, but only the String
     * from args[0] is sent with the user id, with no page argument.
     */
    private void loadDetailByKey(ApiResponse response) {
        String token = (String) response.getArgs()[0];
        Call<ShareResult> call = getApiService().getDetailByKey(UserManager.getInstance().getUserId(), token);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    // Only a body status of 1 attaches the body; otherwise status 2 and the
                    // server's message are set.
                    if (response.body().getStatus() == 1) {
                        webResponse.setStatus(1);
                        webResponse.data = response.body();
                    } else {
                        webResponse.setStatus(2);
                        webResponse.setMessage(response.body().getMessage());
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                    webResponse.setMessage("请求超时");
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * Three Strings from args[0] to args[2] are sent after the user id; a body status other than 1
     * yields status 2 with the server's message.
     */
    private void submitDetail(ApiResponse response) {
        String category = (String) response.getArgs()[0];
        String major = (String) response.getArgs()[1];
        String detail = (String) response.getArgs()[2];
        // No session check is made here, unlike submitRecord; the body status alone decides the
        // result.
        Call<ShareResult> call = getApiService().submitDetail(UserManager.getInstance().getUserId(), category,
                major, detail);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<ShareResult>() {
            @Override
            public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        webResponse.setStatus(1);
                        webResponse.data = response.body();
                    } else {
                        webResponse.setStatus(2);
                        webResponse.setMessage(response.body().getMessage());
                    }
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<ShareResult> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                    webResponse.setMessage("请求超时");
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * The domain Response type is written fully qualified because retrofit2.Response is imported
     * under the same simple name.
     */
    private void loadInfoPanel(ApiResponse response) {
        String id = (String) response.getArgs()[0];
        // The String id in args[0] is sent with the user id; the call's body type is the domain
        // wrapper, not a bare list.
        Call<com.selsavia.android.yaya.domain.detail.Response> call = getApiService().getInfoPanel(UserManager.getInstance().getUserId(), id);
        setRequestCode(response.getCode(), call);
        call.enqueue(new Callback<com.selsavia.android.yaya.domain.detail.Response>() {
            @Override
            public void onResponse(Call<com.selsavia.android.yaya.domain.detail.Response> call, Response<com.selsavia.android.yaya.domain.detail.Response> response) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                if (response.isSuccessful()) {
                    webResponse.setStatus(1);
                    // The reply's data is the value inside the wrapper from getData(), not the
                    // wrapper itself.
                    webResponse.data = response.body().getData();
                } else {
                    webResponse.setStatus(2);
                }
                sendResponse(webResponse);
            }

            @Override
            public void onFailure(Call<com.selsavia.android.yaya.domain.detail.Response> call, Throwable t) {
                ApiResponse webResponse = ApiResponse.create(getActionName(), getRequestCode(call));
                webResponse.setStatus(2);
                if (t instanceof SocketTimeoutException) {
                    webResponse.setTimeout(10000);
                    handleTimeout(webResponse);
                    webResponse.setMessage("请求超时");
                }
                sendResponse(webResponse);
            }
        });
    }

    /**
     * This name labels every ApiResponse.create call in this class, so each reply is tagged with
     * this action whichever loader built it.
     */
    @Override
    public String getActionName() {
        return "parent_child_action";
    }

    /**
     * Dispatches on the request code to one loader, which starts an asynchronous call and returns
     * at once; the actual reply arrives later when a callback calls sendResponse.
     */
    @Override
    public boolean accepts(ApiResponse response) {
        // Each case calls exactly one loader; the codes do not follow the order of the methods
        // above, for example 4129 reaches loadFlaggedStatusTwo while 8241 reaches
        // loadFlaggedStatusAlt.
        switch (response.getCode()) {
            case 17:
                loadRootNodes(response);
                break;
            case 33:
                loadTreeNodes(response);
                break;
            case 49:
                loadEntry(response);
                break;
            case 65:
                loadRecordsByCategory(response);
                break;
            case 81:
                loadRecord(response);
                break;
            case 97:
                loadRecordsByType(response);
                break;
            case 113:
                loadRecordByCode(response);
                break;
            case 129:
                loadRecordsById(response);
                break;
            case 145:
                loadRecordByName(response);
                break;
            case 4113:
                loadFlaggedStatus(response);
                break;
            case 4129:
                loadFlaggedStatusTwo(response);
                break;
            case 4145:
                submitRecord(response);
                break;
            case 4161:
                loadListById(response);
                break;
            case 4177:
                loadListByKey(response);
                break;
            case 4193:
                loadDetailByKey(response);
                break;
            case 4209:
                submitDetail(response);
                break;
            case 4225:
                loadInfoPanel(response);
                break;
            case 4241:
                loadItemGroups(response);
                break;
            case 8209:
                loadDetailWithMessage(response);
                break;
            case 8225:
                loadFlaggedStatusThree(response);
                break;
            case 8241:
                loadFlaggedStatusAlt(response);
                break;
        }
        // true is returned for every code, including codes that match no case; for those no loader
        // runs and nothing is sent from here.
        return true;
    }
}
