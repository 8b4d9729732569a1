/*
 * Turns request codes carried by ApiResponse objects into asynchronous Retrofit calls, and reports
 * each outcome back as a new ApiResponse stamped with this handler's action name and the original
 * request code. accepts() picks one private method per request code. Each method reads its
 * arguments by position from getParams(), adds the current user id (and in many cases the session
 * token) from UserManager, records the request code against the Call with setRequestCode, and
 * enqueues it. The callbacks recover that code with getRequestCode(call), set status 1 for success
 * or 2 for failure, attach the body or its data list, and call dispatch. The only state shared
 * across calls is the badge list cached by the code 81 request, read through getMedalList() and
 * emptied by clearItems().
 */
package com.selsavia.android.yaya.action;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.remote.ApiResultWrapper;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.model2.BabyInfo;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.domain.model2.ChallengeInfo;
import com.selsavia.android.yaya.domain.model2.RankSummary;
import com.selsavia.android.yaya.domain.model2.LearnRecord;
import com.selsavia.android.yaya.domain.model2.LearnStatistics;
import com.selsavia.android.yaya.domain.model2.ShippingAddress;
import com.selsavia.android.yaya.domain.model2.SignInStatus;
import com.selsavia.android.yaya.domain.model2.StatusMessage;
import com.selsavia.android.yaya.domain.model2.StoryDetail;
import com.selsavia.android.yaya.domain.model2.ThemeInfo;
import com.selsavia.android.yaya.domain.user.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Serves the request codes listed in accepts(); its one piece of instance state is the cached
 * badge list, so the same instance must be used to fetch and later read it.
 */
public class MineActionHandler extends HttpRequestAction {
	
	/**
	 * Holds the last badge list received for code 81 with a passing session check; it is null
	 * until then and again after clearItems().
	 */
	private List<BadgeInfo> items;
	
	
	/**
	 * Every ApiResponse built in the callbacks below is created with this name together with the
	 * request code, so listeners can tell which request a dispatched result answers.
	 */
	@Override
	public String getActionName() {
		return "mine_action";
	}
	
	/**
	 * Returns true for every response, including request codes with no case, which start no
	 * request and dispatch nothing. Each case starts an asynchronous call and returns at once, so
	 * accepts() finishes before any result is dispatched.
	 */
	@Override
	public boolean accepts(ApiResponse resp) {
		
		// As an example, a resp with request code 17 and params {2} goes to fetchListPage, which
		// asks the service for page 2 and later dispatches that page's data under code 17.
		switch (resp.getRequestCode()) {
		
		case 81:
			this.fetchCachedItems(resp);
			break;
		case 145:
			this.submitItem(resp);
			break;
		case 129:
			this.submitRecord(resp);
			break;
		case 8273:
			this.submitForm(resp);
			break;
		case 8289:
			this.submitDetailForm(resp);
			break;
		case 8305:
			this.fetchByKey(resp);
			break;
		case 65:
			this.fetchByName(resp);
			break;
		case 97:
			this.fetchDetailById(resp);
			break;
		case 4177:
			this.fetchItemByKey(resp);
			break;
		case 4161:
			this.fetchItemDetail(resp);
			break;
		case 113:
			this.fetchLatestRecord(resp);
			break;
		case 17:
			this.fetchListPage(resp);
			break;
		case 49:
			this.fetchPagedRecords(resp);
			break;
		case 4193:
			this.fetchRecordByKey(resp);
			break;
		case 4225:
			this.fetchSettings(resp);
			break;
		case 33:
			this.fetchSummary(resp);
			break;
		case 4209:
			this.fetchCounters(resp);
			break;
		case 4113:
			this.loadProfile(resp);
			break;
		case 4145:
			this.fetchFeed(resp);
			break;
		case 4129:
			this.handleNoop(resp);
			break;
		case 4241:
			this.fetchUserProfile(resp);
			break;
		case 8321:
			this.fetchConfig(resp);
			break;
		case 8209:
			this.submitFormWithError(resp);
			break;
		case 8225:
			this.fetchSubList(resp);
			break;
		case 8241:
			this.fetchGoodsList(resp);
			break;
		case 8257:
			fetchAddressList(resp);
			break;
		}
		
		return true;
	}
	
	/**
	 * Requests one page of StatusMessage items for the current user. params[0] must be an Integer:
	 * the (int) cast on an Object unboxes it, so a different type throws ClassCastException and
	 * null throws NullPointerException. Any HTTP success is status 1, with no body code or session
	 * check.
	 */
	private void fetchSubList(final ApiResponse resp) {
		final int page = (int) resp.getParams()[0];
		Call<List<StatusMessage>> call = getApiService().fetchSubList(UserManager.getInstance().getUserId(), page);
		// Registers the request code against this Call before enqueueing. The callbacks build a
		// fresh ApiResponse rather than reusing resp, and they recover the code with
		// getRequestCode(call), which depends on this mapping.
		this.setRequestCode(resp.getRequestCode(), call);
		// Retrofit runs the call asynchronously and invokes exactly one of onResponse, for any
		// HTTP reply including error statuses, or onFailure, for transport errors such as
		// timeouts.
		call.enqueue(new Callback<List<StatusMessage>>() {
			
			@Override
			public void onResponse(Call<List<StatusMessage>> call, Response<List<StatusMessage>> response) {
				// This resp shadows the method parameter. It is a new object, so nothing from the
				// incoming params is carried into the dispatched result.
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					resp.setStatus(1);
					// The raw list body is attached as data, so an empty list still arrives with
					// status 1.
					resp.data=response.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<List<StatusMessage>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				// Only a socket timeout is retried. The fresh response, with a timeout of 10000,
				// is handed to retry, and the status 2 response is dispatched in either case.
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Follows the same shape as fetchSubList, but the list holds BabyInfo objects. params[0] is
	 * the page number and must be a boxed Integer.
	 */
	private void fetchGoodsList(final ApiResponse resp) {
		final int page = (int) resp.getParams()[0];
		Call<List<BabyInfo>> call = getApiService().fetchGoodsList(UserManager.getInstance().getUserId(), page);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<List<BabyInfo>>() {
			
			@Override
			public void onResponse(Call<List<BabyInfo>> call, Response<List<BabyInfo>> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					resp.setStatus(1);
					resp.data=response.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<List<BabyInfo>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Uses nothing from resp except its request code. The whole address list for the current user
	 * is fetched in one call and dispatched on any HTTP success.
	 */
	private void fetchAddressList(final ApiResponse resp) {
		Call<List<ShippingAddress>> call = getApiService().fetchAddressList(UserManager.getInstance().getUserId());
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<List<ShippingAddress>>() {
			
			@Override
			public void onResponse(Call<List<ShippingAddress>> call, Response<List<ShippingAddress>> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					resp.setStatus(1);
					resp.data=response.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<List<ShippingAddress>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends four strings from params[0] to params[3], in order: contacts, telephone, city and
	 * address. Each cast throws ClassCastException for a non-String, while a null passes the cast
	 * and is sent as is.
	 */
	private void submitForm(final ApiResponse resp){
		String contacts = (String) resp.getParams()[0];
		String telephone = (String) resp.getParams()[1];
		String city = (String) resp.getParams()[2];
		String address = (String) resp.getParams()[3];
		Call<ShareResult> call = getApiService().submitForm(UserManager
				.getInstance().getUserId(),contacts,telephone,city,address);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					// Success needs both a body code of 1 and a passing checkSessionState, with
					// the code checked first. When the session check fails, or the HTTP status is
					// not successful, the response is still dispatched, but no status is set here.
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
					
				}
				dispatch(resp);
			}

			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse r = ApiResponse.create(getActionName(), getRequestCode(call));
				r.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					r.setTimeout(10000);
					retry(r);
				}
				dispatch(r);
			}
		});
	}
	
	/**
	 * Sends five positional strings (aid, pic_name, pic_val, pic_img, special) with the user id.
	 * It uses the same code-then-session check and timeout retry as submitForm.
	 */
	private void submitDetailForm(final ApiResponse resp){
		String aid = (String) resp.getParams()[0];
		String pic_name = (String) resp.getParams()[1];
		String pic_val = (String) resp.getParams()[2];
		String pic_img = (String) resp.getParams()[3];
		String special = (String) resp.getParams()[4];
		Call<ShareResult> call = getApiService().submitDetailForm(UserManager
		.getInstance().getUserId(),aid,pic_name,pic_val,pic_img,special);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
					
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse r = ApiResponse.create(getActionName(), getRequestCode(call));
				r.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					r.setTimeout(10000);
					retry(r);
				}
				dispatch(r);
			}
		});
	}
	
	/**
	 * Sends params[0] as the keyword with the user id only, no token. Success follows the same
	 * rule: code 1 first, then the session check.
	 */
	private void fetchByKey(final ApiResponse resp) {
		String keyword = (String) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchByKey(UserManager.getInstance().getUserId(),keyword);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse r = ApiResponse.create(getActionName(), getRequestCode(call));
				r.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					r.setTimeout(10000);
					retry(r);
				}
				dispatch(r);
			}
		});
	}
	
	/**
	 * Sends only the user id and dispatches the RankSummary body as is on any HTTP success, with
	 * no code or session check.
	 */
	private void fetchSettings(final ApiResponse resp) {
		Call<RankSummary> call = getApiService().fetchSettings(UserManager.getInstance().getUserId());
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<RankSummary>() {
			
			@Override
			public void onResponse(Call<RankSummary> c, Response<RankSummary> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					resp.setStatus(1);
					resp.data=r.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<RankSummary> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Unlike the ShareResult requests, this one sends the token and unwraps the ApiResultWrapper,
	 * dispatching only getData() once checkSessionState passes. There is no body code check. For
	 * example, page 3 with a valid session dispatches page 3's LearnRecord data with status 1.
	 */
	private void fetchListPage(final ApiResponse resp) {
		final int page = (int) resp.getParams()[0];
		Call<ApiResultWrapper<LearnRecord>> call = getApiService().fetchListPage(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), page);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ApiResultWrapper<LearnRecord>>() {
			
			@Override
			public void onResponse(Call<ApiResultWrapper<LearnRecord>> call, Response<ApiResultWrapper<LearnRecord>> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					// A failed session check leaves the status unset and data empty here, but the
					// response is still dispatched at the end of the method.
					if(checkSessionState(response.body().getState())){
						resp.setStatus(1);
						resp.data = response.body().getData();
					}
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
				
			}
			
			@Override
			public void onFailure(Call<ApiResultWrapper<LearnRecord>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends the user id and token and, unlike the paged requests, puts the whole StoryDetail body
	 * in data rather than a data field taken from it.
	 */
	private void fetchSummary(final ApiResponse resp) {
		Call<StoryDetail> call = getApiService().fetchSummary(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<StoryDetail>() {
			
			@Override
			public void onResponse(Call<StoryDetail> call, Response<StoryDetail> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				// Dispatches only when the HTTP response is successful. An error response
				// produces no dispatch at all. A transport failure dispatches status 2.
				if(response.isSuccessful()){
					if(checkSessionState(response.body().getState())){
						resp.setStatus(1);
						resp.data = response.body();
					}
					dispatch(resp);
				}
			}
			
			@Override
			public void onFailure(Call<StoryDetail> call, Throwable t) {
				onCallFailure(call, t);
				
			}
		});
	}
	
	/**
	 * Uses the same flow as fetchListPage for ThemeInfo pages. params[0] is the page, the token is
	 * sent, and only getData() is dispatched after the session check.
	 */
	private void fetchPagedRecords(final ApiResponse resp) {
		final int page = (int) resp.getParams()[0];
		Call<ApiResultWrapper<ThemeInfo>> call = getApiService().fetchPagedRecords(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), page);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ApiResultWrapper<ThemeInfo>>() {
			
			@Override
			public void onResponse(Call<ApiResultWrapper<ThemeInfo>> call, Response<ApiResultWrapper<ThemeInfo>> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					if(checkSessionState(response.body().getState())){
						resp.setStatus(1);
						resp.data = response.body().getData();
					}
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
				
			}
			
			@Override
			public void onFailure(Call<ApiResultWrapper<ThemeInfo>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Fetches pages of AudioItem data the same way as fetchListPage, taking the int page from
	 * params[0]. Timeouts are retried and the failure is dispatched as well.
	 */
	private void fetchFeed(final ApiResponse resp) {
		final int page = (int) resp.getParams()[0];
		Call<ApiResultWrapper<AudioItem>> call = getApiService().fetchFeed(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), page);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ApiResultWrapper<AudioItem>>() {
			
			@Override
			public void onResponse(Call<ApiResultWrapper<AudioItem>> call, Response<ApiResultWrapper<AudioItem>> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					if(checkSessionState(response.body().getState())){
						resp.setStatus(1);
						resp.data = response.body().getData();
					}
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
				
			}
			
			@Override
			public void onFailure(Call<ApiResultWrapper<AudioItem>> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends params[0] as the name, with the user id and no token.
	 */
	private void fetchByName(final ApiResponse resp) {
		String name = (String) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchByName(
				UserManager.getInstance().getUserId(), name);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> call, Response<ShareResult> response) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				if(response.isSuccessful()){
					// No session check here: code 1 alone is success, and it attaches a fixed
					// user-facing thank-you message. Network errors dispatch status 2 from
					// onFailure.
					if(response.body().getCode()==1){
						resp.setStatus(1);
						resp.data = response.body();
						resp.setMessage("感谢您的宝贵意见！");
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
				
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				onCallFailure(call, t);
				
			}
		});
	}
	
	/**
	 * Starts the request only when UserManager reports credentials. Without them, nothing is sent
	 * and nothing is dispatched, so a caller waiting on code 81 hears nothing and items keeps its
	 * previous value.
	 */
	private void fetchCachedItems(final ApiResponse resp) {
		if (UserManager.getInstance().hasCredentials()) {
			Call<ApiResultWrapper<BadgeInfo>> call = getApiService().fetchCachedItems(
					UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
			this.setRequestCode(resp.getRequestCode(), call);
			call.enqueue(new Callback<ApiResultWrapper<BadgeInfo>>() {
				
				@Override
				public void onResponse(Call<ApiResultWrapper<BadgeInfo>> call, Response<ApiResultWrapper<BadgeInfo>> response) {
					ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
					if(response.isSuccessful()){
						if(checkSessionState(response.body().getState())){
							resp.setStatus(1);
							// Keeps the fetched list in the field as well as dispatching it, so
							// getMedalList() can return it later. It is replaced only on a successful,
							// session-valid response.
							items = response.body().getData();
							resp.data = items;
						}
					}else{
						resp.setStatus(2);
					}
					dispatch(resp);
				}
				
				@Override
				public void onFailure(Call<ApiResultWrapper<BadgeInfo>> call, Throwable t) {
					ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
					resp.setStatus(2);
					if (t instanceof SocketTimeoutException) {
						resp.setTimeout(10000);
						retry(resp);
					}
					dispatch(resp);
				}
			});
		}
	}
	
	/**
	 * Unlike the other ShareResult requests, this one checks the session first and the body code
	 * second, and each outcome also updates TimeKeeper. Code 1 clears the total time. Any other
	 * code, an HTTP error, or a transport failure calls returnTime. A failed session check touches
	 * neither TimeKeeper nor the status.
	 */
	private void fetchDetailById(final ApiResponse resp) {
		final int id = (int) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchDetailById(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), id);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(checkSessionState(r.body().getState())){
						if(r.body().getCode()==1){
							TimeKeeper.getInstance().clearTotalTime();
							resp.setStatus(1);
							resp.data = r.body();
						}else{
							TimeKeeper.getInstance().returnTime();
							resp.setStatus(2);
						}
					}
				}else{
					TimeKeeper.getInstance().returnTime();
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			// Timeouts are not retried here. TimeKeeper.returnTime() runs before the status 2
			// response is built and dispatched.
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				TimeKeeper.getInstance().returnTime();
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Guarded by hasCredentials in the same way as fetchCachedItems. The LearnStatistics body is
	 * attached whole rather than unwrapped.
	 */
	private void fetchLatestRecord(final ApiResponse resp) {
		if (UserManager.getInstance().hasCredentials()) {
			Call<LearnStatistics> call = getApiService().fetchLatestRecord(
					UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
			this.setRequestCode(resp.getRequestCode(), call);
			call.enqueue(new Callback<LearnStatistics>() {
				
				@Override
				public void onResponse(Call<LearnStatistics> c, Response<LearnStatistics> r) {
					ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
					if(r.isSuccessful()){
						// On an HTTP response, this is the only dispatch. It happens only on HTTP
						// success with a valid session. Error responses and failed session checks
						// stay silent. Transport failures dispatch status 2 from onFailure.
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
							dispatch(resp);
						}
					}
				}
				
				@Override
				public void onFailure(Call<LearnStatistics> call, Throwable t) {
					onCallFailure(call, t);
				}
			});
		}
	}
	
	/**
	 * Reads six params: bid as a String, cid as a boxed Integer, then info, startTime, seconds and
	 * result as Strings, so seconds is sent as text rather than a number. All of them go with the
	 * user id and token.
	 */
	private void submitRecord(final ApiResponse resp) {
		String bid = (String) resp.getParams()[0];
		int cid = (int) resp.getParams()[1];
		String info = (String) resp.getParams()[2];
		String startTime = (String) resp.getParams()[3];
		String seconds = (String) resp.getParams()[4];
		String result = (String) resp.getParams()[5];
		Call<ShareResult> call = getApiService().submitRecord(UserManager
				.getInstance().getUserId(), UserManager.getInstance().getToken(), bid, cid, info,startTime,seconds,result);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
					
				}
				dispatch(resp);
			}

			// A transport failure for this submission dispatches status 2, and a timeout is also
			// retried.
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				onCallFailure(call, t);
				
			}
		});
	}
	
	/**
	 * params[0] is caseid, a String, and params[1] is isdel, a boxed Integer. Both go with the
	 * user id and token, and success needs code 1 followed by a passing session check.
	 */
	private void submitItem(final ApiResponse resp) {
		String caseid = (String) resp.getParams()[0];
		int isdel = (int) resp.getParams()[1];
		Call<ShareResult> call = getApiService().submitItem(UserManager
				.getInstance().getUserId(), UserManager.getInstance().getToken(), caseid, isdel);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {

			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
					
				}
				dispatch(resp);
			}

			// Transport failures for code 145 dispatch status 2, and a timeout is also retried.
			@Override
			public void onFailure(Call<ShareResult> c, Throwable t) {
				onCallFailure(c, t);
				
			}
		});
	}
	
	/**
	 * Sends params[0], an Integer id, with the user id and token. The response is handled with the
	 * code-then-session pattern, and timeouts are retried and still dispatched.
	 */
	private void fetchItemDetail(final ApiResponse resp) {
		final int id = (int) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchItemDetail(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), id);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends the keyword from params[0] with the user id and token, using the same checks and
	 * failure path as fetchItemDetail.
	 */
	private void fetchItemByKey(final ApiResponse resp) {
		String keyword = (String) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchItemByKey(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), keyword);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Handles the response exactly as fetchItemByKey does, against a different service method.
	 * Only the ShareResult body is attached on success.
	 */
	private void fetchRecordByKey(final ApiResponse resp) {
		String keyword = (String) resp.getParams()[0];
		Call<ShareResult> call = getApiService().fetchRecordByKey(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken(), keyword);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Takes no params. It sends the user id and token and applies the code-then-session rule
	 * before attaching the body.
	 */
	private void fetchCounters(final ApiResponse resp) {
		Call<ShareResult> call = getApiService().fetchCounters(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
							resp.setStatus(1);
							resp.data = r.body();
						}
					}else{
						resp.setStatus(2);
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Calls the same service method as fetchLatestRecord, but without the hasCredentials guard or
	 * a session check, and it dispatches status 2 on an HTTP error. Being public, it can also be
	 * called directly rather than only through code 4113.
	 */
	public void loadProfile(final ApiResponse resp) {
		Call<LearnStatistics> call = getApiService().fetchLatestRecord(
				UserManager.getInstance().getUserId(), UserManager.getInstance().getToken());
		this.setRequestCode(resp.getRequestCode(), call);
		
		call.enqueue(new Callback<LearnStatistics>() {
			
			@Override
			public void onResponse(Call<LearnStatistics> c, Response<LearnStatistics> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					resp.setStatus(1);
					resp.data=r.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<LearnStatistics> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends only the user id and dispatches the ChallengeInfo body on any HTTP success, with no
	 * code or session check.
	 */
	private void fetchUserProfile(final ApiResponse resp){
		Call<ChallengeInfo> call = getApiService().fetchUserProfile(UserManager
				.getInstance().getUserId());
		this.setRequestCode(resp.getRequestCode(), call);
		
		call.enqueue(new Callback<ChallengeInfo>() {
			
			@Override
			public void onResponse(Call<ChallengeInfo> c,
					Response<ChallengeInfo> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					resp.setStatus(1);
					resp.data=r.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ChallengeInfo> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Sends only the user id and dispatches the SignInStatus body on any HTTP success. A timeout
	 * is handed to retry with a timeout of 10000.
	 */
	private void fetchConfig(final ApiResponse resp){
		Call<SignInStatus> call = getApiService().fetchConfig(UserManager
				.getInstance().getUserId());
		this.setRequestCode(resp.getRequestCode(), call);
		
		call.enqueue(new Callback<SignInStatus>() {
			
			@Override
			public void onResponse(Call<SignInStatus> c,
					Response<SignInStatus> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					resp.setStatus(1);
					resp.data=r.body();
				}else{
					resp.setStatus(2);
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<SignInStatus> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}

	/**
	 * Has an empty body, so code 4129 starts no call and dispatches nothing.
	 */
	public void handleNoop(final ApiResponse resp) {
		
	}
	
	/**
	 * Sends category, title, aid and reason from params[0] to params[3], with the user id only and
	 * no token.
	 */
	private void submitFormWithError(final ApiResponse resp) {
		String category = (String) resp.getParams()[0];
		String title = (String) resp.getParams()[1];
		String aid = (String) resp.getParams()[2];
		String reason = (String) resp.getParams()[3];
		Call<ShareResult> call = getApiService().submitFormWithError(UserManager
				.getInstance().getUserId(),category,title,aid,reason);
		this.setRequestCode(resp.getRequestCode(), call);
		call.enqueue(new Callback<ShareResult>() {
			
			@Override
			public void onResponse(Call<ShareResult> c, Response<ShareResult> r) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(c));
				if(r.isSuccessful()){
					if(r.body().getCode()==1){
						if(checkSessionState(r.body().getState())){
						resp.setStatus(1);
						resp.data = r.body();
						}
					}else{
						// When the server answers with a code other than 1, its own message is
						// copied onto the response, unlike fetchByName, which attaches fixed text.
						resp.setStatus(2);
						resp.setMessage(r.body().getMessage());
					}
				}
				dispatch(resp);
			}
			
			@Override
			public void onFailure(Call<ShareResult> call, Throwable t) {
				ApiResponse resp = ApiResponse.create(getActionName(), getRequestCode(call));
				resp.setStatus(2);
				if (t instanceof SocketTimeoutException) {
					resp.setTimeout(10000);
					retry(resp);
				}
				dispatch(resp);
			}
		});
	}
	
	/**
	 * Returns the field itself rather than a copy. It is null before a successful code 81 response
	 * and after clearItems().
	 */
	public List<BadgeInfo> getMedalList() {
		return items;
	}

	/**
	 * Clears the list in place before dropping the reference, so any list a caller got earlier
	 * from getMedalList() is emptied as well, not just detached from this handler.
	 */
	public void clearItems() {
		// The null check lets clearItems() be called repeatedly, or before any fetch, without
		// throwing.
		if (items != null) {
			items.clear();
			items = null;
		}
	}
}
