/*
 * Routes requests for the home and course screens. accepts reads the incoming ApiResponse code and
 * picks one private loader. That loader reads its typed arguments from getArgs(), builds a
 * Retrofit call on getApiService() with the current user id from UserManager, registers the code
 * with setRequestCode and enqueues the call. In the callbacks a fresh ApiResponse is created with
 * this action's name and the code recovered through getRequestCode(call), filled with status 1 and
 * data or with status 2, and passed to dispatch. Loaders returning ShareResult judge success by
 * the body's own status field, and a few reshape the body before dispatch: header rows, a
 * first-unfinished unit index, choice sets.
 */
package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.course2.CategoryList;
import com.selsavia.android.yaya.domain.course2.ClassItem;
import com.selsavia.android.yaya.domain.course2.UnitInfo;
import com.selsavia.android.yaya.domain.course.AwardInfo;
import com.selsavia.android.yaya.domain.course.ClassGroup;
import com.selsavia.android.yaya.domain.course.LevelDetail;
import com.selsavia.android.yaya.domain.course.LevelGroup;
import com.selsavia.android.yaya.domain.course.ShopInfo;
import com.selsavia.android.yaya.domain.detail.Album;
import com.selsavia.android.yaya.domain.detail.Category;
import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.detail.Playlist;
import com.selsavia.android.yaya.domain.detail.Quiz;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.home.HotList;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.home.Section;
import com.selsavia.android.yaya.domain.model.StageBundle;
import com.selsavia.android.yaya.domain.model.Catalog;
import com.selsavia.android.yaya.domain.model.HomeData;
import com.selsavia.android.yaya.domain.model.Level;
import com.selsavia.android.yaya.domain.model.LinkInfo;
import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.selsavia.android.yaya.domain.model.MediaSet;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.model.series.BannerItem;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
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
 * Inherits getApiService, setRequestCode, getRequestCode, dispatch, retry and onCallFailure from
 * HttpRequestAction and declares no fields of its own. All per-request state therefore lives in
 * the Retrofit call, the final locals captured by each anonymous callback, and the ApiResponse
 * built inside that callback.
 */
public class HomeActionHandler extends HttpRequestAction {

	/**
	 * Every ApiResponse.create call in this class passes this name first, so anything listening
	 * for this handler's results matches on this exact string; changing it changes the tag on
	 * every dispatched response.
	 */
	@Override
	public String getActionName() {
		return "home_action";
	}

	/**
	 * Returns true for every code, including codes with no case, so a caller cannot use the result
	 * to tell whether a request was sent. Each handled case only starts an asynchronous call; its
	 * result arrives later through dispatch, not through this return value.
	 */
	@Override
	public boolean accepts(final ApiResponse response) {
		// Each case maps one numeric request code to one loader. The same code is stored on the
		// Retrofit call and comes back on the dispatched ApiResponse, so a new code needs both a
		// case here and a listener that expects it.
		switch (response.getCode()) {

		case 17: {
			loadAllCategories(response);
			break;
		}
		case 33: {
			loadCategoryByIndex(response);
			break;
		}
		case 49: {
			loadPayload(response);
			break;
		}
		case 65: {
			loadRanking(response);
			break;
		}
		case 81: {
			loadFeeds(response);
			break;
		}
		case 97: {
			loadPosts(response);
			break;
		}
		case 113: {
			loadFeedback(response);
			break;
		}
		case 129: {
			loadBannerList(response);
			break;
		}
		case 145: {
			loadKeywords(response);
			break;
		}
		case 4113: {
			loadRecommendations(response);
			break;
		}
		case 4129: {
			loadTopicList(response);
			break;
		}
		case 4145: {
			loadResourceBundle(response);
			break;
		}
		case 4161: {
			loadAudioLessons(response);
			break;
		}
		case 4177: {
			loadLessonsWithHeaders(response);
			break;
		}
		case 4193: {
			loadVideoLessons(response);
			break;
		}
		case 4209: {
			loadCategoryList(response);
			break;
		}
		case 4225: {
			loadStatusByName(response);
			break;
		}
		case 4241: {
			loadItemByName(response);
			break;
		}
		case 8209: {
			loadByCategory(response);
			break;
		}
		case 8225: {
			loadLessonsByCategory(response);
			break;
		}
		case 8241: {
			loadSearchResults(response);
			break;
		}
		case 8257: {
			loadCourseDetail(response);
			break;
		}
		case 8273: {
			loadLessonsByIndex(response);
			break;
		}
		case 8289: {
			loadCourseById(response);
			break;
		}
		case 8305: {
			loadCourseInfo(response);
			break;
		}
		case 8321: {
			loadCourseSummary(response);
			break;
		}
		case 8337: {
			loadUserCourse(response);
			break;
		}
		case 12305: {
			loadRecommendedTopics(response);
			break;
		}
		case 12321: {
			loadCourseTheme(response);
			break;
		}
		case 12337: {
			loadCourseDownload(response);
			break;
		}
		case 12353: {
			loadLessonDetail(response);
			break;
		}
		case 12369: {
			loadLessonExtra(response);
			break;
		}
		case 12385: {
			loadBatchProgress(response);
			break;
		}
		case 12401: {
			loadCourseResources(response);
			break;
		}
		case 12417: {
			loadNoticeDetail(response);
			break;
		}
		case 12433: {
			loadCourseExtras(response);
			break;
		}
		case 12609: {
			loadChapterTree(response);
			break;
		}
		case 12865: {
			loadCourseOutline(response);
			break;
		}
		case 13121: {
			loadCourseChapters(response);
			break;
		}
		case 13377: {
			loadCourseRating(response);
			break;
		}
		case 13633: {
			loadCourseTags(response);
			break;
		}
		case 13889: {
			loadCourseComments(response);
			break;
		}
		case 14145: {
			loadAppShopList(response);
			break;
		}
		case 16401: {
			loadCourseStatus(response);
			break;
		}
		case 16417: {
			loadCategoriesByCategory(response);
			break;
		}
		case 16433: {
			loadTaskStatus(response);
			break;
		}
		case 16449: {
			loadHomeBanner(response);
			break;
		}
		case 16465: {
			loadCourseGroups(response);
			break;
		}
		case 16481: {
			loadBatchSaveProgress(response);
			break;
		}
		case 16497: {
			loadLinkInfo(response);
			break;
		}
		case 16513: {
			loadSceneCards(response);
			break;
		}
		case 20497: {
			loadUserProfile(response);
			break;
		}
		case 20513: {
			loadPlanItems(response);
			break;
		}
		case 20529: {
			loadExamInfo(response);
			break;
		}
		case 20545: {
			loadChapterGroup(response);
			break;
		}
		// Unlisted codes fall through silently: no call is made and nothing is dispatched.
		default:
			break;
		}
		return true;
	}

	/**
	 * Requests appShopInfo for the class id in args[0] and passes the ShopInfo body through
	 * unchanged as data. A non-String args[0] fails the cast with ClassCastException before any
	 * call is made.
	 */
	private void loadAppShopList(ApiResponse response) {
		final String classId = (String) response.getArgs()[0];

		final Call<ShopInfo> call = getApiService().appShopInfo(UserManager.getInstance().getUserId(), classId);
		// The code must be registered before enqueue. The callbacks have only the call object, and
		// getRequestCode(call) is how they recover which request this was.
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShopInfo>() {

			@Override
			public void onResponse(Call<ShopInfo> call, Response<ShopInfo> response) {

				// A new ApiResponse is built instead of reusing the one that started the request.
				// Inside the callback the name response refers to the Retrofit Response, which
				// shadows the method parameter, so the request's code has to come from the call.
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				// If response.isSuccessful() is true, the status is 1 and the body becomes data. Otherwise
				// the status is 2 and data is not set.
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			// This is the failure shape most loaders here share. The response gets status 2, and
			// only for a SocketTimeoutException the value 10000 is set and retry is given the
			// response before that same response is dispatched. Any other throwable is dispatched
			// with status 2 and no value.
			@Override
			public void onFailure(Call<ShopInfo> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				// Dispatch runs whether or not retry was called, so listeners see a status-2
				// response even for a timeout that is being retried.
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Sends getGroupInfo with the task id in args[0]. The ShareResult body itself is never
	 * attached as data; only its status and, when that status is not 1, its message reach
	 * listeners.
	 */
	private void loadChapterGroup(ApiResponse response) {

		final String taskId = (String) response.getArgs()[0];
		final Call<ShareResult> call = getApiService().getGroupInfo(UserManager.getInstance().getUserId(), taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					// The body status is checked only after response.isSuccessful() is true, and only this
					// branch dispatches.
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						// The server's message is copied so listeners can show it. Responses with
						// status 1 carry no message.
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects args [0] String type, [1] String value and [2] Integer status, passed in that order
	 * to batchSaveProgress after the user id. A null args[2] throws NullPointerException when
	 * unboxed to int, before any call is built.
	 */
	private void loadBatchSaveProgress(ApiResponse response) {

		final String type = (String) response.getArgs()[0];
		final String value = (String) response.getArgs()[1];
		final int status = (Integer) response.getArgs()[2];
		final Call<ShareResult> call = getApiService().batchSaveProgress(UserManager.getInstance().getUserId(), type,
				value, status);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Uses the same argument layout as loadBatchSaveProgress, [0] type, [1] value and [2] status,
	 * but sends them to batchProgress. The two handlers differ only in the service method they
	 * call.
	 */
	private void loadBatchProgress(ApiResponse response) {

		final String type = (String) response.getArgs()[0];
		final String value = (String) response.getArgs()[1];
		final int status = (Integer) response.getArgs()[2];

		final Call<ShareResult> call = getApiService().batchProgress(UserManager.getInstance().getUserId(), type, value,
				status);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects five args: [0] String content id, [1] String result, [2] String type, [3] Integer
	 * score and [4] Integer status, all sent to saveProgress. Only the ShareResult status and
	 * message reach listeners; the body is not attached as data.
	 */
	private void loadCourseResources(ApiResponse response) {

		final String contentId = (String) response.getArgs()[0];
		final String result = (String) response.getArgs()[1];
		final String type = (String) response.getArgs()[2];
		final int score = (Integer) response.getArgs()[3];
		final int status = (Integer) response.getArgs()[4];

		final Call<ShareResult> call = getApiService().saveProgress(UserManager.getInstance().getUserId(), contentId,
				type, result, score, status);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Sends getCompleteStatus for the task id in args[0] and follows the ShareResult pattern. The
	 * status comes from the body, and the message is copied only when that status is not 1.
	 */
	private void loadCourseExtras(ApiResponse response) {
		final String taskId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getCompleteStatus(UserManager.getInstance().getUserId(), taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Sends getTaskList for the class id in args[0] and passes the List<Section> body through as
	 * data. On a non-successful HTTP response, status 2 is dispatched with no data.
	 */
	private void loadCourseGroups(ApiResponse response) {
		final String classId = (String) response.getArgs()[0];

		final Call<List<Section>> call = getApiService().getTaskList(UserManager.getInstance().getUserId(), classId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Section>>() {

			@Override
			public void onResponse(Call<List<Section>> call, Response<List<Section>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Section>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Reads no args. Sends appInfo and turns the HotList's hot albums into a list of Course rows
	 * framed by a title row and a trailing marker row. That list, not the raw body, is dispatched
	 * as data.
	 */
	private void loadHomeBanner(ApiResponse response) {
		final Call<HotList> call = getApiService().appInfo(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<HotList>() {

			@Override
			public void onResponse(Call<HotList> call, Response<HotList> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {

					// 标题项在前，占位项在后
					List<Course> courses = new ArrayList<Course>();
					// The title row is built with position 0. The album rows that follow also
					// count their own index from 0, so an album's index is its position among the
					// hot albums, not its slot in this list.
					courses.add(new Course("最热课程", 0));
					for (int i = 0; i < response.body().getHots().size(); i++) {
						Album album = response.body().getHots().get(i);
						// Each album contributes its name, background, id, loop index i, free
						// flag, vip flag, added flag and lock count. For three hot albums the list
						// becomes the title row, albums at i = 0, 1 and 2, then the marker: five
						// rows in all.
						Course course = new Course(album.getAlbumName(), album.getBackground(), album.getId(), i,
								album.getFree(), album.isVip(), album.isAdd(), album.getLockcount());
						courses.add(course);
					}
					// The trailing row is built from -1 alone and closes the list even when there
					// are no hot albums, which gives a two-row list.
					courses.add(new Course(-1));
					apiResponse.setStatus(1);
					apiResponse.data = courses;
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<HotList> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getTermComment for the term id in args[0]. The result is reported through the
	 * ShareResult status check, and only for successful HTTP responses.
	 */
	private void loadCourseComments(ApiResponse response) {
		final String termId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getTermComment(UserManager.getInstance().getUserId(), termId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getClassGroup with the unit id in args[0] and dispatches the LevelGroup body unchanged
	 * as data.
	 */
	private void loadCourseOutline(ApiResponse response) {
		final String unitId = (String) response.getArgs()[0];

		final Call<LevelGroup> call = getApiService().getClassGroup(UserManager.getInstance().getUserId(), unitId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<LevelGroup>() {

			@Override
			public void onResponse(Call<LevelGroup> call, Response<LevelGroup> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<LevelGroup> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends classById with the level id in args[0] and dispatches the ClassGroup body unchanged as
	 * data.
	 */
	private void loadCourseChapters(ApiResponse response) {
		final String levelId = (String) response.getArgs()[0];

		final Call<ClassGroup> call = getApiService().classById(UserManager.getInstance().getUserId(), levelId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ClassGroup>() {

			@Override
			public void onResponse(Call<ClassGroup> call, Response<ClassGroup> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<ClassGroup> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends saveScore with the class id in args[0] and the Integer score in args[1], but only when
	 * UserManager reports credentials. Without them the method returns with no call, no
	 * setRequestCode and no dispatch, so a listener waiting on this code hears nothing.
	 */
	private void loadCourseRating(ApiResponse response) {
		if (UserManager.getInstance().hasCredentials()) {
			final String classId = (String) response.getArgs()[0];
			// The args are read inside the guard, so a missing or wrong-typed score throws only
			// for users who have credentials.
			final int score = (Integer) response.getArgs()[1];

			final Call<ShareResult> call = getApiService().saveScore(UserManager.getInstance().getUserId(), classId,
					score);
			setRequestCode(response.getCode(), call);
			call.enqueue(new Callback<ShareResult>() {

				@Override
				public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

					ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
					if (response.isSuccessful()) {
						if (response.body().getStatus() == 1) {
							apiResponse.setStatus(1);
						} else {
							apiResponse.setStatus(2);
							apiResponse.setMessage(response.body().getMessage());

						}
						dispatch(apiResponse);
					}

				}

				@Override
				public void onFailure(Call<ShareResult> call, Throwable t) {
					ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
					apiResponse.setStatus(2);
					if (t instanceof SocketTimeoutException) {
						apiResponse.setValue(10000);
						retry(apiResponse);
					}
					dispatch(apiResponse);

				}
			});
		}
	}

	/**
	 * Sends tagsInfo for the class id in args[0] and dispatches the List<AwardInfo> body as data.
	 */
	private void loadCourseTags(ApiResponse response) {
		final String classId = (String) response.getArgs()[0];

		final Call<List<AwardInfo>> call = getApiService().tagsInfo(UserManager.getInstance().getUserId(), classId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<AwardInfo>>() {

			@Override
			public void onResponse(Call<List<AwardInfo>> call, Response<List<AwardInfo>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<AwardInfo>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getTaskStatus for the task id in args[0]. Listeners get status 1, or status 2 with the
	 * server message, and never any data.
	 */
	private void loadTaskStatus(ApiResponse response) {
		final String taskId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getTaskStatus(UserManager.getInstance().getUserId(), taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getSceneCards with the scene id in args[0] and dispatches the SceneCards body as data.
	 */
	private void loadSceneCards(ApiResponse response) {
		final String sceneId = (String) response.getArgs()[0];

		final Call<SceneCards> call = getApiService().getSceneCards(UserManager.getInstance().getUserId(), sceneId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<SceneCards>() {

			@Override
			public void onResponse(Call<SceneCards> call, Response<SceneCards> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<SceneCards> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends classTaskInfo for the task id in args[0]. Like the other ShareResult loaders, it
	 * reports only a status and a message.
	 */
	private void loadCourseInfo(ApiResponse response) {
		final String taskId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().classTaskInfo(UserManager.getInstance().getUserId(), taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Reads no args. joinTaskClass receives the user id and the token, both read from UserManager
	 * at the moment the call is built.
	 */
	private void loadUserCourse(ApiResponse response) {

		final Call<ShareResult> call = getApiService().joinTaskClass(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends classTaskSummary with args[0] as the class task id. Reporting follows the ShareResult
	 * status-and-message pattern.
	 */
	private void loadCourseSummary(ApiResponse response) {
		final String classTaskId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().classTaskSummary(UserManager.getInstance().getUserId(), classTaskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * args[0] is stored in a local named userId, but it is sent as the second argument to
	 * courseInfo, after the current user's id from UserManager. The Subject body is dispatched as
	 * data.
	 */
	private void loadCourseById(ApiResponse response) {
		final String userId = (String) response.getArgs()[0];

		final Call<Subject> call = getApiService().courseInfo(UserManager.getInstance().getUserId(), userId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<Subject>() {

			@Override
			public void onResponse(Call<Subject> call, Response<Subject> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<Subject> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Expects args [0] String level id and [1] Integer type. Unlike the other ShareResult
	 * handlers, this one attaches the body as data when its status is 1, and it dispatches from
	 * both branches of response.isSuccessful().
	 */
	private void loadCourseDetail(ApiResponse response) {
		final String levelId = (String) response.getArgs()[0];
		final int type = (Integer) response.getArgs()[1];

		final Call<ShareResult> call = getApiService().courseExam(UserManager.getInstance().getUserId(), levelId, type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
						// This is the only ShareResult loader in this class that passes the body
						// on as data, and it does so only when the body status is 1.
						apiResponse.data = response.body();
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
				}
				// On a non-successful HTTP response no status is set before this dispatch, so the
				// response carries whatever ApiResponse.create gave it.
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
					// The message is set on the same object that was passed to retry, so the
					// dispatched response carries the status, the value and this text together.
					apiResponse.setMessage("请求超时");
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getUnitExamInfo with the level id in args[0] and dispatches the UnitInfo body as data.
	 */
	private void loadExamInfo(ApiResponse response) {
		final String levelId = (String) response.getArgs()[0];

		final Call<UnitInfo> call = getApiService().getUnitExamInfo(UserManager.getInstance().getUserId(), levelId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<UnitInfo>() {

			@Override
			public void onResponse(Call<UnitInfo> call, Response<UnitInfo> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<UnitInfo> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getThemeInfo for the task id in args[0]. Reporting follows the ShareResult
	 * status-and-message pattern, with no data.
	 */
	private void loadCourseTheme(ApiResponse response) {
		final String taskId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getThemeInfo(UserManager.getInstance().getUserId(), taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getCatalogTree for the course id in args[0]. Only the ShareResult status and message
	 * are forwarded, not the body.
	 */
	private void loadCourseDownload(ApiResponse response) {
		final String courseId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getCatalogTree(UserManager.getInstance().getUserId(), courseId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getVocabulary for the lesson id in args[0] and dispatches the Catalog body as data.
	 */
	private void loadLessonExtra(ApiResponse response) {
		final String lessonId = (String) response.getArgs()[0];

		final Call<Catalog> call = getApiService().getVocabulary(UserManager.getInstance().getUserId(), lessonId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<Catalog>() {

			@Override
			public void onResponse(Call<Catalog> call, Response<Catalog> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<Catalog> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * No arguments are read. Dispatch happens only from the success branch of response.isSuccessful() or from
	 * the failure callback.
	 */
	private void loadLinkInfo(ApiResponse response) {

		final Call<LinkInfo> call = getApiService().getLinkInfo(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<LinkInfo>() {

			@Override
			public void onResponse(Call<LinkInfo> call, Response<LinkInfo> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
					dispatch(apiResponse);
				}
			}

			@Override
			public void onFailure(Call<LinkInfo> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends getLevelTasks with the course id in args[0] and the task id in args[1]. It dispatches
	 * the LevelDetail as data and also sets value to the index of the first unit that still has an
	 * unfinished class.
	 */
	private void loadChapterTree(ApiResponse response) {
		final String courseId = (String) response.getArgs()[0];
		final String taskId = (String) response.getArgs()[1];

		final Call<LevelDetail> call = getApiService().getLevelTasks(UserManager.getInstance().getUserId(), courseId,
				taskId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<LevelDetail>() {

			@Override
			public void onResponse(Call<LevelDetail> call, Response<LevelDetail> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				// startSurvey is the found flag for the nested search and currentUnitIndex is its
				// answer. Both start at false and 0, so a fully finished level, or a null body,
				// reports unit 0.
				boolean startSurvey = false;
				int currentUnitIndex = 0;
				if (response.isSuccessful()) {
					LevelDetail detail = response.body();
					// 定位第一个含有未完成课程的单元
					if (detail != null) {
						// The inner loop stops at the first class whose isFinish is false, and the
						// outer check then records i and stops, so later units are not scanned.
						// Example: units whose classes have finish states [true, true], [true,
						// false] and [false] give index 1.
						for (int i = 0; i < detail.getUnits().size(); i++) {
							for (int j = 0; j < detail.getUnits().get(i).getClasses().size(); j++) {
								if (!detail.getUnits().get(i).getClasses().get(j).isFinish()) {
									startSurvey = true;
									break;
								}
							}
							if (startSurvey) {
								currentUnitIndex = i;
								break;
							}
						}
					}
					apiResponse.setStatus(1);
					apiResponse.data = detail;
					// A null body still takes this branch and is dispatched with status 1, null
					// data and value 0.
					apiResponse.setValue(currentUnitIndex);
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<LevelDetail> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

	/**
	 * Sends deleteProgress with the course id in args[0] and the resource id in args[1]. Reporting
	 * follows the ShareResult pattern.
	 */
	private void loadCourseStatus(ApiResponse response) {

		final String courseId = (String) response.getArgs()[0];
		final String resourceId = (String) response.getArgs()[1];
		final Call<ShareResult> call = getApiService().deleteProgress(UserManager.getInstance().getUserId(), courseId,
				resourceId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Sends noticeInfo for the notice id in args[0]. Only the status and message reach listeners.
	 */
	private void loadNoticeDetail(ApiResponse response) {

		final String noticeId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().noticeInfo(UserManager.getInstance().getUserId(), noticeId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. Sends categoryAll and passes the untyped List<Object> body on as data, so
	 * listeners must know the element shape themselves.
	 */
	private void loadAllCategories(final ApiResponse response) {

		final Call<List<Object>> call = getApiService().categoryAll(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Object>>() {

			@Override
			public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Object>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be an Integer, unboxed to int for category; a String or null there fails before
	 * the call. The List<Object> body is passed through as data.
	 */
	private void loadCategoryByIndex(final ApiResponse response) {

		final int categoryId = (Integer) response.getArgs()[0];

		final Call<List<Object>> call = getApiService().category(UserManager.getInstance().getUserId(), categoryId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Object>>() {

			@Override
			public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Object>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] is an Integer category id. The type sent to chapterTypeList is fixed at "1", so
	 * callers cannot choose it, and the List<Level> body is dispatched as data.
	 */
	private void loadCategoriesByCategory(final ApiResponse response) {

		int categoryId = (Integer) response.getArgs()[0];

		String type = "1";

		Call<List<Level>> call = getApiService().chapterTypeList(UserManager.getInstance().getUserId(), categoryId, type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Level>>() {

			@Override
			public void onResponse(Call<List<Level>> call, Response<List<Level>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Level>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. getUserInfo is typed to return a CategoryList, which is dispatched unchanged
	 * as data.
	 */
	private void loadUserProfile(final ApiResponse response) {

		final Call<CategoryList> call = getApiService().getUserInfo(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<CategoryList>() {

			@Override
			public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<CategoryList> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects [0] String and [1] Integer. sessionList receives the current user id, then the int
	 * type, then args[0], so the int comes before the string in the call. The List<ClassItem> body
	 * is the data.
	 */
	private void loadPlanItems(final ApiResponse response) {

		final String userId = (String) response.getArgs()[0];
		int type = (Integer) response.getArgs()[1];

		final Call<List<ClassItem>> call = getApiService().sessionList(UserManager.getInstance().getUserId(), type, userId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<ClassItem>>() {

			@Override
			public void onResponse(Call<List<ClassItem>> call, Response<List<ClassItem>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<ClassItem>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Sends getPayEntity for args[0] and passes the untyped body through. Its failure path differs
	 * from most loaders: it passes the call and throwable to the inherited onCallFailure instead
	 * of building its own status-2 response.
	 */
	private void loadPayload(final ApiResponse response) {

		final String itemId = (String) response.getArgs()[0];

		final Call<Object> call = getApiService().getPayEntity(UserManager.getInstance().getUserId(), itemId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<Object>() {

			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				}
				// Dispatch happens for every HTTP response. Status 1 and data are set only on
				// success; otherwise the response goes out as ApiResponse.create made it.
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				onCallFailure(call, t);

			}
		});

	}

	/**
	 * Reads no args. The List<SeriesDetail> body from homeInfo is dispatched as data.
	 */
	private void loadPosts(final ApiResponse response) {

		final Call<List<SeriesDetail>> call = getApiService().homeInfo(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<SeriesDetail>>() {

			@Override
			public void onResponse(Call<List<SeriesDetail>> call, Response<List<SeriesDetail>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<SeriesDetail>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. The List<VoiceSeries> body from rankingList is dispatched as data.
	 */
	private void loadRanking(final ApiResponse response) {

		final Call<List<VoiceSeries>> call = getApiService().rankingList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<VoiceSeries>>() {

			@Override
			public void onResponse(Call<List<VoiceSeries>> call, Response<List<VoiceSeries>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<VoiceSeries>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. The List<Album> body from homeRecommendedList is dispatched unchanged as
	 * data.
	 */
	private void loadBannerList(final ApiResponse response) {

		final Call<List<Album>> call = getApiService().homeRecommendedList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Album>>() {

			@Override
			public void onResponse(Call<List<Album>> call, Response<List<Album>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Album>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. The List<VideoDetail> body from homeSummaryList is dispatched as data.
	 */
	private void loadKeywords(final ApiResponse response) {

		final Call<List<VideoDetail>> call = getApiService().homeSummaryList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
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
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<VideoDetail>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. The List<BannerItem> body from homeRecommendationList is dispatched as data.
	 */
	private void loadFeeds(final ApiResponse response) {

		final Call<List<BannerItem>> call = getApiService().homeRecommendationList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<BannerItem>>() {

			@Override
			public void onResponse(Call<List<BannerItem>> call, Response<List<BannerItem>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<BannerItem>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects [0] String lesson id and [1] Integer op, both sent to feedback. Success follows the
	 * ShareResult pattern, but network failures go to the inherited onCallFailure rather than the
	 * local timeout-and-retry shape.
	 */
	private void loadFeedback(final ApiResponse response) {

		final String lessonId = (String) response.getArgs()[0];
		final int op = (Integer) response.getArgs()[1];

		final Call<ShareResult> call = getApiService().feedback(UserManager.getInstance().getUserId(), lessonId, op);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				onCallFailure(call, t);
			}
		});

	}

	/**
	 * Sends servicesInfo with the user id, the token and a fixed type of "1". The HomeData body is
	 * dispatched as data.
	 */
	private void loadRecommendations(final ApiResponse response) {

		final String type = "1";
		final Call<HomeData> call = getApiService().servicesInfo(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<HomeData>() {

			@Override
			public void onResponse(Call<HomeData> call, Response<HomeData> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<HomeData> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. swiperList returns a list of strings, which is dispatched as data.
	 */
	private void loadTopicList(final ApiResponse response) {

		Call<List<String>> call = getApiService().swiperList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<String>>() {

			@Override
			public void onResponse(Call<List<String>> call, Response<List<String>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<String>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * 加载相关的音频，童谣，视频
	 * 
	 * @param response
	 */
	private void loadResourceBundle(final ApiResponse response) {
		// args[0] is the lesson id. It is both sent to getMediaResources and passed to every
		// highlight setter in the callback, which is why it is held in a final local.
		final String lessonId = (String) response.getArgs()[0];

		final Call<MediaSet> call = getApiService().getMediaResources(UserManager.getInstance().getUserId(), lessonId);

		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<MediaSet>() {

			@Override
			public void onResponse(Call<MediaSet> call, Response<MediaSet> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					MediaSet resultList = response.body();
					// The MediaSet body is flattened into one list of MediaSelection rows. An
					// absent body yields an empty list, which is still dispatched with status 1.
					List<MediaSelection> mediaList = new ArrayList<>();
					if (resultList != null) {

						// One spacer instance is reused and added before each non-empty group, so
						// the same object can appear up to three times in the list.
						MediaSelection space = new MediaSelection(-1);

						// Each group is added only when its list is non-null and non-empty, as a
						// spacer, a header row, then one row per item. Example: two voices, no
						// phrases and one video give spacer, header, voice, voice, spacer, header,
						// video, seven rows in all.
						if (resultList.getVoices() != null && resultList.getVoices().size() > 0) {
							mediaList.add(space);
							mediaList.add(new MediaSelection("音频"));
							for (int i = 0; i < resultList.getVoices().size(); i++) {
								AudioItem item = resultList.getVoices().get(i);
								// Voice items get both highlight setters. Phrase items below get
								// only setHighlightedCn, and videos get setHighlighted.
								item.setHighlightedCn(item.getEnText(), lessonId);
								item.setHighlightedEn(item.getCnText(), lessonId);
								mediaList.add(new MediaSelection(item));
							}

						}

						if (resultList.getCommonPhrases() != null && resultList.getCommonPhrases().size() > 0) {
							mediaList.add(space);
							mediaList.add(new MediaSelection("童谣"));
							for (int i = 0; i < resultList.getCommonPhrases().size(); i++) {
								AudioItem item = resultList.getCommonPhrases().get(i);
								item.setHighlightedCn(item.getEnText(), lessonId);
								// Phrase rows use the two-argument MediaSelection constructor,
								// unlike voice and video rows.
								mediaList.add(new MediaSelection(item, 3));
							}
						}
						if (resultList.getVideos() != null && resultList.getVideos().size() > 0) {
							mediaList.add(space);
							mediaList.add(new MediaSelection("视频"));
							for (int i = 0; i < resultList.getVideos().size(); i++) {
								VideoItem item = resultList.getVideos().get(i);
								// Video rows are highlighted from the title, since VideoItem is
								// handled through setHighlighted rather than the text-field
								// setters.
								item.setHighlighted(item.getTitle(), lessonId);
								mediaList.add(new MediaSelection(item));
							}
						}

					}
					apiResponse.data = mediaList;
					apiResponse.setStatus(1);
				} else {
					apiResponse.setStatus(2);
				}

				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<MediaSet> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects [0] String lesson id and [1] Integer type and calls videoList. Each VideoItem gets
	 * setHighlighted with its title and the lesson id before the list is dispatched.
	 */
	private void loadAudioLessons(final ApiResponse response) {
		final String lessonId = (String) response.getArgs()[0];
		final int type = (Integer) response.getArgs()[1];

		final Call<List<VideoItem>> call = getApiService().videoList(UserManager.getInstance().getUserId(), lessonId, type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<VideoItem>>() {

			@Override
			public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					List<VideoItem> resultList = response.body();
					// A null or empty list skips the loop and is dispatched as it is, with status
					// 1.
					if (resultList != null && resultList.size() > 0) {
						for (int i = 0; i < resultList.size(); i++) {
							resultList.get(i).setHighlighted(resultList.get(i).getTitle(), lessonId);
						}
					}
					apiResponse.setStatus(1);
					apiResponse.data = resultList;
				} else {
					apiResponse.setStatus(2);
				}

				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<VideoItem>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Expects [0] String lesson id and [1] Integer type for audioList. Every AudioItem gets both
	 * highlight setters with the lesson id.
	 */
	private void loadLessonsWithHeaders(final ApiResponse response) {

		final String lessonId = (String) response.getArgs()[0];
		final int type = (Integer) response.getArgs()[1];

		final Call<List<AudioItem>> call = getApiService().audioList(UserManager.getInstance().getUserId(), lessonId, type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<AudioItem>>() {

			@Override
			public void onResponse(Call<List<AudioItem>> call, Response<List<AudioItem>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					List<AudioItem> resultList = response.body();
					if (resultList != null && resultList.size() > 0) {
						for (int i = 0; i < resultList.size(); i++) {
							resultList.get(i).setHighlightedCn(resultList.get(i).getEnText(), lessonId);
							resultList.get(i).setHighlightedEn(resultList.get(i).getCnText(), lessonId);
						}
					}
					apiResponse.setStatus(1);
					// The items are changed in place, so the data is the body list itself rather
					// than a copy.
					apiResponse.data = resultList;
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<AudioItem>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Takes the same arguments as loadLessonsWithHeaders but calls videoIntroduceList, and only
	 * setHighlightedCn is applied to each AudioItem.
	 */
	private void loadVideoLessons(final ApiResponse response) {

		final String lessonId = (String) response.getArgs()[0];
		final int type = (Integer) response.getArgs()[1];

		final Call<List<AudioItem>> call = getApiService().videoIntroduceList(UserManager.getInstance().getUserId(), lessonId, type);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<AudioItem>>() {

			@Override
			public void onResponse(Call<List<AudioItem>> call, Response<List<AudioItem>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					List<AudioItem> resultList = response.body();
					if (resultList != null && resultList.size() > 0) {
						for (int i = 0; i < resultList.size(); i++) {
							resultList.get(i).setHighlightedCn(resultList.get(i).getEnText(), lessonId);
						}
					}
					apiResponse.setStatus(1);
					apiResponse.data = resultList;
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<AudioItem>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * Reads no args. The List<Category> body from categoryList is dispatched as data.
	 */
	private void loadCategoryList(final ApiResponse response) {

		final Call<List<Category>> call = getApiService().categoryList(UserManager.getInstance().getUserId());
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Category>>() {

			@Override
			public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Category>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] is the type string sent to fixationLetter; the List<Subject> body is the data.
	 */
	private void loadStatusByName(final ApiResponse response) {

		final String type = (String) response.getArgs()[0];

		final Call<List<Subject>> call = getApiService().fixationLetter(UserManager.getInstance().getUserId(), type);

		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Subject>>() {

			@Override
			public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
					// The request's type is echoed in the message, so a listener that receives
					// several of these can tell which type each list belongs to. The failure paths
					// do not echo it.
					apiResponse.setMessage(type);

				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Subject>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] is sent to letterDetail, and the single Subject body is dispatched as data.
	 */
	private void loadItemByName(final ApiResponse response) {

		final String letter = (String) response.getArgs()[0];

		final Call<Subject> call = getApiService().letterDetail(UserManager.getInstance().getUserId(), letter);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<Subject>() {

			@Override
			public void onResponse(Call<Subject> call, Response<Subject> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);

				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<Subject> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be a String here, unlike the Integer ids some other loaders read. getClassList
	 * also receives the token, and only the status and message are reported.
	 */
	private void loadByCategory(final ApiResponse response) {

		String categoryId = (String) response.getArgs()[0];

		final Call<ShareResult> call = getApiService().getClassList(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(),
				categoryId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						apiResponse.setStatus(1);
					} else {
						apiResponse.setStatus(2);
						apiResponse.setMessage(response.body().getMessage());

					}
					dispatch(apiResponse);
				}

			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);
				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be an Integer subject id. The List<Subject> body from userCourseList is the
	 * data.
	 */
	private void loadLessonsByCategory(final ApiResponse response) {

		int subjectId = (Integer) response.getArgs()[0];

		final Call<List<Subject>> call = getApiService().userCourseList(UserManager.getInstance().getUserId(), subjectId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Subject>>() {

			@Override
			public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Subject>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be an Integer. The List<Lesson> body from recommendationList is dispatched
	 * unchanged.
	 */
	private void loadRecommendedTopics(ApiResponse response) {

		int categoryId = (Integer) response.getArgs()[0];
		final Call<List<Lesson>> call = getApiService().recommendationList(UserManager.getInstance().getUserId(), categoryId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Lesson>>() {

			@Override
			public void onResponse(Call<List<Lesson>> call, Response<List<Lesson>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));

				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Lesson>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be an Integer sent to portLetterList. The List<Subject> body is the data.
	 */
	private void loadLessonsByIndex(final ApiResponse response) {

		int categoryId = (Integer) response.getArgs()[0];

		final Call<List<Subject>> call = getApiService().portLetterList(UserManager.getInstance().getUserId(), categoryId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Subject>>() {

			@Override
			public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Subject>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] is sent to getItemGroups. Each returned Quiz becomes a Playlist holding an unordered
	 * set of up to three choices plus the answer, and that list of playlists is dispatched instead
	 * of the quizzes.
	 */
	private void loadSearchResults(ApiResponse response) {
		String keyword = (String) response.getArgs()[0];
		final Call<List<Quiz>> call = getApiService().getItemGroups(UserManager.getInstance().getUserId(), keyword);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<List<Quiz>>() {

			@Override
			public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {

				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					List<Quiz> quizzes = response.body();
					List<Playlist> playlists = new ArrayList<>();
					// 正确答案记 1 分，再与最多两个其他选项组成选项集合
					for (Quiz quiz : quizzes) {
						// A HashSet keeps no order, so the answer's position among the choices is
						// not fixed, and items that are equal collapse into one.
						Set choices = new HashSet<>();
						if (quiz.getAnswer() != null) {
							// The score is written onto the answer object taken from the body, so
							// the set member and the Playlist's answer are the same scored object.
							quiz.getAnswer().setScore(1);
							choices.add(quiz.getAnswer());
						}

						// At most the first two others are used. Example: an answer plus others
						// [a, b, c] gives a set of answer, a and b, and c is dropped. With no
						// answer and one other, the set holds just that one.
						if (quiz.getOthers() != null && quiz.getOthers().size() > 0) {
							choices.add(quiz.getOthers().get(0));
							if (quiz.getOthers().size() > 1) {
								choices.add(quiz.getOthers().get(1));

							}
						}
						// A Quiz with no answer still yields a Playlist, with a null answer and
						// only the others as choices.
						Playlist item = new Playlist(choices, quiz.getAnswer());
						playlists.add(item);

					}
					apiResponse.data = playlists;
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<List<Quiz>> call, Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});

	}

	/**
	 * args[0] must be a String lesson id. The StageBundle body is passed through as data.
	 */
	private void loadLessonDetail(final ApiResponse response) {

		// A non-String args[0] fails the cast before any call. resourceDetail receives the user id
		// and this lesson id, and failures follow the shared status-2 and timeout-retry shape.
		String lessonId = (String) response.getArgs()[0];

		final Call<StageBundle> call = getApiService().resourceDetail(UserManager.getInstance().getUserId(), lessonId);
		setRequestCode(response.getCode(), call);
		call.enqueue(new Callback<StageBundle>() {
			@Override
			public void onResponse(Call<StageBundle> call, Response<StageBundle> response) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));

				if (response.isSuccessful()) {
					apiResponse.setStatus(1);
					apiResponse.data = response.body();
				} else {
					apiResponse.setStatus(2);
				}
				dispatch(apiResponse);
			}

			@Override
			public void onFailure(Call<StageBundle> call,
					Throwable t) {
				ApiResponse apiResponse = ApiResponse.create(getActionName(), getRequestCode(call));
				apiResponse.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					apiResponse.setValue(10000);
					retry(apiResponse);

				}
				dispatch(apiResponse);

			}
		});
	}

}
