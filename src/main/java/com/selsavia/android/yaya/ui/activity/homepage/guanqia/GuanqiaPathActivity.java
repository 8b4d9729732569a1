/*
 * Shows one level's path as a scrolling list, fetched by the id that start puts under "lid", and
 * drives the pay and unlock steps on top of it. readIntent registers with EventBus and loads the
 * slide animations, initView builds the list and sends the info request, and onMessage turns the
 * reply into mItems and a starting unlockPosition. Result events from the bus move unlockPosition
 * forward and set payPending or unlockPending. onResume or the pay-success popup's dismissal then
 * acts on those flags. A bottom bar slides in or out with the scroll direction, and bottomState
 * keeps animations from overlapping.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.method.EventTracker;
import com.selsavia.android.yaya.domain.model.guanqia.GuanqiaInfo;
import com.selsavia.android.yaya.domain.model.guanqia.GuanqiaItem;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.WebActivity;
import com.selsavia.android.yaya.ui.activity.common.WebNoBarActivity;
import com.selsavia.android.yaya.ui.adapter.homepage.guanqia.PathAdapter;
import com.selsavia.android.yaya.ui.view.MoveRecyclerView;
import com.selsavia.android.yaya.ui.view.popup.PopupDialog;
import com.selsavia.android.yaya.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

public class GuanqiaPathActivity extends BaseActivity {
	RelativeLayout rootLayout;
	ImageView infoImage;
	MoveRecyclerView pathRecycler;
	LinearLayout bottomLayout;
	View wxImportButton;
	View rankButton;
	List<GuanqiaItem> mItems;
	PathAdapter mAdapter;
	GuanqiaInfo guanqiaInfo;
	String levelId;
	/**
	 * Base addresses; the level code, or code plus ".html" for the rank page, is appended when
	 * each page is opened.
	 */
	String payUrl = "https://app.example/h5/pay/pay.html?id=";
	String payMoneyUrl = "https://app.example/h5/pay/payMoney.html?tag=";
	String rankUrl = "https://app.example/h5/passrank/";
	PopupDialog popupWindow;
	Animation bottomInAnimation;
	Animation bottomOutAnimation;

	/**
	 * Index into mItems, which holds the header rows too, not into guanqiaInfo's items. It stays
	 * -1 until populatePath sets it, and populatePath falls back to 0.
	 */
	int unlockPosition = -1;
	// 0: bottom bar hidden, 1: shown, -1: animating
	int bottomState = 0;
	/**
	 * Set by a code -2 result event while unpaid and consumed by the next onResume, which opens
	 * the pay popup.
	 */
	boolean payPending;
	/**
	 * Set by a code -1 result event and cleared in playUnlockAnimation only once the gif drawable
	 * exists.
	 */
	boolean unlockPending;

	/**
	 * Created on first use, reused for every unlock, and recycled in onDestroy.
	 */
	private GifDrawable lockAnimation;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guanqia_path;
	}

	@Override
	protected void readIntent(Bundle savedInstanceState) {
		super.readIntent(savedInstanceState);
		// Relies on the extras that start builds; an intent without them fails here.
		levelId = getIntent().getExtras().getString("lid");
		// Paired with unregister in onDestroy so the bus drops this activity once it is gone.
		EventBus.getDefault().register(this);
		mItems = new ArrayList<>();
		bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		rootLayout = findView(rootLayout, R.id.id_activity_guanqia_path_root);
		infoImage = findView(infoImage, R.id.id_activity_guanqia_info);
		pathRecycler = findView(pathRecycler, R.id.id_activity_guanqia_path_rv);
		bottomLayout = findView(bottomLayout, R.id.id_activity_guanqia_path_bottom);
		wxImportButton = findView(wxImportButton, R.id.id_activity_guanqia_path_bot1);
		rankButton = findView(rankButton, R.id.id_activity_guanqia_path_bot2);

		// reverseLayout true draws position 0 at the bottom, so the path grows upward from the
		// first item.
		pathRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
		// The adapter is only attached in populatePath, after data arrives. bindListeners needs
		// this instance to be non-null.
		mAdapter = new PathAdapter(this, mItems);

		requestPathInfo();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		findViewById(R.id.id_activity_guanqia_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pathRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The 10-pixel threshold ignores tiny scrolls. Because bottomState is -1 while
				// animating, dy=15 with the bar shown starts exactly one out animation, and
				// further scrolls do nothing until it ends.
				if (dy > 10) {
					if (bottomState == 1) {
						bottomState = -1;
						Logger.debug("xjxjx", "animation out");
						bottomLayout.startAnimation(bottomOutAnimation);
					}
				} else if (dy < -10) {
					if (bottomState == 0) {
						bottomState = -1;
						Logger.debug("xjxjx", "animation in");
						// The bar must be visible before the in animation starts, or the animation
						// would have nothing to draw.
						bottomLayout.setVisibility(View.VISIBLE);
						bottomLayout.startAnimation(bottomInAnimation);
					}
				}
			}
		});

		infoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the info reply arrives are ignored, because the target address
				// needs the level code.
				if (guanqiaInfo == null) return;
				WebActivity.start(false, "GuanqiaPath", "",payUrl + guanqiaInfo.getCode());
				EventTracker.onInfoClick(GuanqiaPathActivity.this, guanqiaInfo.getId());
			}
		});

		mAdapter.setOnPathItemListener(new PathAdapter.OnPathItemListener() {
			@Override
			public void onItemAction(int position) {
				// Only action value 2 from the adapter is handled; every other value is dropped.
				if (position == 2){
					showPayPopup();
				}
			}
		});

		wxImportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guanqiaInfo == null) return;
				WXimportActivity.start(false, guanqiaInfo.getId());
			}
		});

		rankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guanqiaInfo == null) return;
				WebNoBarActivity.start(false, "GuanqiaRank", "",rankUrl + guanqiaInfo.getCode() + ".html");
			}
		});
		// One listener class serves both animations and tells them apart by identity in
		// onAnimationEnd.
		bottomInAnimation.setAnimationListener(new SlideAnimationListener());
		bottomOutAnimation.setAnimationListener(new SlideAnimationListener());
	}

	@Override
	protected void onDestroy() {
		// Frees the gif's decoded frames before the activity goes away.
		if (lockAnimation != null) lockAnimation.recycle();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void requestPathInfo() {
		sendRequest("home_action", 12353, 0L, levelId);
	}

	@Override
	public void onMessage(ApiResponse msgEvent) {
		if ("home_action".equals(msgEvent.getAction())) {
			if (12353 == msgEvent.getRequestCode()) {
				if (1 == msgEvent.getResultType()) {
					// Clearing first keeps a repeated info reply from appending the path twice.
					mItems.clear();
					guanqiaInfo = (GuanqiaInfo) msgEvent.data;
					populatePath();
				}
			} else if (12433 == msgEvent.getRequestCode()
					&& 1 == msgEvent.getResultType()) {
				guanqiaInfo.setPaid(true);
				showPaySuccessPopup();
				// The adapter keeps its own paid flag, so it is re-synced and redrawn after the
				// pay check succeeds.
				mAdapter.setPaid(guanqiaInfo.isPaid());
				mAdapter.notifyDataSetChanged();
			}
		}
		// The base class still receives every response after this handling.
		super.onMessage(msgEvent);
	}

	private void showPayPopup() {
		// A new dialog replaces the field each time. The pay button's click dismisses through the
		// field, so it closes the latest popup.
		popupWindow = new PopupDialog.Builder(this)
				.setView(R.layout.popup_guanqiapath_pay)
				.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setBackgroundAlpha(0.2f)
				.setViewListener(new PopupDialog.CustomPopupListener() {
					@Override
					public void onChildViewCreated(View contentView, int layoutResId) {
						TextView pay = (TextView) contentView.findViewById(R.id.id_path_popup_pay);
						pay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WebActivity.start(false, "GuanqiaPath", "",payMoneyUrl + guanqiaInfo.getCode());
								EventTracker.onPayClick(GuanqiaPathActivity.this, guanqiaInfo.getId());
								popupWindow.dismiss();
							}
						});
					}
				})
				.setOutsideTouchable(true)
				.create();
		// Clears any dismiss listener so that closing the pay popup never triggers the unlock
		// animation.
		popupWindow.setOnDismissListener(null);
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	private void showPaySuccessPopup() {
		popupWindow = new PopupDialog.Builder(this)
				.setView(R.layout.popup_guanqiapath_pay_succes)
				.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setBackgroundAlpha(0.2f)
				.setViewListener(new PopupDialog.CustomPopupListener() {
					@Override
					public void onChildViewCreated(View contentView, int layoutResId) {
						TextView pay = (TextView) contentView.findViewById(R.id.id_path_popup_pay);
						pay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
					}
				})
				.setOutsideTouchable(true)
				.create();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// An unlock that arrived while the success popup was showing plays once the user
				// closes it.
				if (unlockPending) playUnlockAnimation();
			}
		});
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	private void populatePath() {
		List<GuanqiaItem> items = guanqiaInfo.getItems();
		// Each titled item gets a header row ahead of it. For example, with items A (title "X"), B
		// and C, mItems becomes header, A, B, C. If paid with A and B unlocked and C locked,
		// unlockPosition is 3.
		for (int i = 0; i < items.size(); i++) {
			if (!TextUtils.isEmpty(items.get(i).getTitle())) {
				GuanqiaItem e = new GuanqiaItem();
				e.setTitle(items.get(i).getTitle());
				// View type 1 marks the inserted header row; it carries only the title.
				e.setViewType(1);
				mItems.add(e);
			}
			mItems.add(items.get(i));
			if (guanqiaInfo.isPaid()) {
				if (unlockPosition == -1 && !items.get(i).isUnlocked()) {
					// size minus 1 is the index of the item just added. Only the first locked item
					// is recorded, and only when the level is paid.
					unlockPosition = mItems.size() - 1;
				}
			}
		}
		Logger.debug("xjxjx", "unLockItem " + unlockPosition);
		if (unlockPosition == -1) unlockPosition = 0;
		mAdapter.setPaid(guanqiaInfo.isPaid());
		mAdapter.notifyDataSetChanged();
		pathRecycler.setAdapter(mAdapter);
		// Posted so the scroll runs after the adapter's first layout. It aims one past the unlock
		// point so the next item shows, clamped to the last index: with 4 rows, unlockPosition 1
		// scrolls to 2, and unlockPosition 3 stays at 3.
		pathRecycler.post(new Runnable() {
			@Override
			public void run() {
				int i;
				if (unlockPosition < mItems.size() - 1) {
					i = unlockPosition + 1;
				} else {
					i = unlockPosition;
				}
				Logger.debug("xjxjx", "ScrollTo:" + i);
				pathRecycler.smoothScrollToPosition(i);
			}
		});
		EventTracker.onPathShow(this, guanqiaInfo.getId());
	}

	public static void start(boolean addIntercept, String levelId) {
		Bundle bundle = new Bundle();
		bundle.putString("lid", levelId);
		// The empty int array passes no extra launch values to the launcher.
		ActivityLauncher.getInstance().startActivity(GuanqiaPathActivity.class, addIntercept, bundle, new int[0]);
	}

	private void playUnlockAnimation() {
		if (lockAnimation == null) {
			// If decoding throws, lockAnimation stays null and the method does nothing, leaving
			// unlockPending set for a later try.
			try {
				lockAnimation = new GifDrawable(getResources(), R.drawable.ic_guanqia_lock_anim);
				lockAnimation.setLoopCount(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (lockAnimation != null) {
			unlockPending = false;
			// Moves the shared drawable to its end and halts it before it is attached and started
			// again.
			lockAnimation.seekTo(lockAnimation.getDuration());
			lockAnimation.stop();
			int position = unlockPosition;
			LinearLayoutManager manager = (LinearLayoutManager) pathRecycler.getLayoutManager();
			// findViewByPosition returns null when that row is not laid out; then nothing plays,
			// although unlockPending is already cleared.
			final ConstraintLayout pathItem = (ConstraintLayout) manager.findViewByPosition(position);
			if (pathItem != null) {
				final ImageView lockImage = (ImageView) pathItem.findViewById(R.id.id_item_guanqia_lock);
				// Only a hidden lock image is animated, so a lock already on screen is not
				// restarted.
				if (lockImage.getVisibility() == View.GONE) {
					lockImage.setVisibility(View.VISIBLE);
					lockImage.setImageDrawable(lockAnimation);
					lockImage.setBackgroundResource(R.drawable.ic_guanqia_lock_bg);
					lockAnimation.start();
					lockAnimation.addAnimationListener(new pl.droidsonroids.gif.AnimationListener() {
						@Override
						public void onAnimationCompleted(int i) {
							Logger.debug("xjxjx", "anim " + i);
							// The listener removes itself after the first completion, so repeated
							// unlocks do not stack listeners on the shared drawable.
							lockAnimation.removeAnimationListener(this);
							lockAnimation.stop();
							lockImage.setBackgroundResource(0);
							lockImage.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

	/**
	 * Delivered on the main thread, so the handler can change the adapter and views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GuanqiaEvent event) {
		if (event != null) {
			Logger.debug("xjxjx", "event " + event.getCode());
			if (event.isResult() && event.getCode() == -1) {
				if (unlockPosition < mItems.size() - 1) {
					unlockPending = true;
					// advance to the next item of type 0 and unlock it
					while (true) {
						if (unlockPosition >= mItems.size()) {
							return;
						}
						if (mItems.get(unlockPosition).getItemType() == 0) {
							mItems.get(unlockPosition).setUnlocked(true);
							unlockPosition++;
							mAdapter.notifyDataSetChanged();
							Logger.debug("xjxjx", "unLockItem " + unlockPosition);
							pathRecycler.post(new Runnable() {
								@Override
								public void run() {
									Logger.debug("xjxjx", "ScrollTo:" + unlockPosition);
									// Reads the field when the post runs, so it scrolls to the
									// value current at that moment.
									pathRecycler.smoothScrollToPosition(unlockPosition);
								}
							});
							break;
						}
						unlockPosition++;
					}
				}
			} else if (event.isResult() && event.getCode() == -2) {
				if (!guanqiaInfo.isPaid()) {
					payPending = true;
				}
			}
			// Checked for every event, including the -1 and -2 cases above. It asks the server
			// again whenever payment is not yet recorded.
			if (event.needCheckPay() && !guanqiaInfo.isPaid()) {
				sendRequest("home_action", 12433, 0L, levelId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending pay popup wins over a pending unlock; the unlock animation plays only once the
		// level is paid.
		if (payPending) {
			payPending = false;
			showPayPopup();
		} else if (guanqiaInfo != null && guanqiaInfo.isPaid() && unlockPending) {
			playUnlockAnimation();
		}
	}

	/**
	 * Only onAnimationEnd matters. It ends the -1 animating state so the next scroll can start a
	 * new slide.
	 */
	class SlideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (bottomOutAnimation == animation) {
				bottomState = 0;
				// GONE after sliding out keeps the bar from taking space, and state 0 lets the
				// next upward scroll bring it back.
				bottomLayout.setVisibility(View.GONE);
			} else if (bottomInAnimation == animation) {
				bottomState = 1;
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
