/*
 * Builds a home screen fragment: a pull-to-refresh grid list with a header holding a rotating
 * banner, its indicator and the user's profile row, followed by shortcut rows and course sections.
 * A home-data request goes out through the hosting activity, and the reply comes back through
 * dispatchMessage, which calls bindHomeData to cache the HomeData, rebuild the shared items list
 * and decide which popups to show. The cached homeData is read later by item clicks, the banner
 * popup and the sign-in popup. EventBus events trigger reloads, and the fragment registers for
 * them in initData and unregisters in onDestroy.
 */
package com.selsavia.android.yaya.ui.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.BoolPair;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.IntValue;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.ActionResult;
import com.selsavia.android.yaya.domain.model.HomeData;
import com.selsavia.android.yaya.domain.model.SignInData;
import com.selsavia.android.yaya.domain.model.series.BannerItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaDetailActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaListActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaPathActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity;
import com.selsavia.android.yaya.ui.activity.homepage.ReadVPActivity;
import com.selsavia.android.yaya.ui.activity.homepage.SearchActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneListFragmentActivity;
import com.selsavia.android.yaya.ui.activity.qinzi.ParadiseActivity;
import com.selsavia.android.yaya.ui.adapter3.BannerViewHolder;
import com.selsavia.android.yaya.ui.adapter3.HomeAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DateUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The grid uses six spans, and the adapter stack is header wrapper, then empty wrapper, then
 * HomeAdapter. Shown popups are anchored to rootLayout and stay in fields so that later callbacks
 * can update or dismiss them.
 */
public class HomePageFragment extends BaseFragment {

    private RelativeLayout rootLayout ;//根布局, 弹窗的锚点
    private SwipeRefreshLayout refreshLayout ;//下拉刷新布局
    private RecyclerView recyclerView ;//首页 RV
    private MZBannerView<BannerItem> bannerView ; //Banner 视图
    private ViewPagerIndicator indicator ;//Banner 指示器
    private EmptyTextView emptyView ; //提示视图, 点击重新加载
    private ImageView searchButton ; //搜索按钮
    private ShapeImageView headAvatar ; //头像
    private TextView loginButton ; //未登录时的按钮
    private TextView headName ;
    private TextView headSlogan ;//用户宣言
    private ImageView signEntry ;//签到入口按钮

    /**
     * Rows shown by HomeAdapter. It is created once in initData and handed to the adapter by
     * reference, so bindHomeData and the event handler change it in place and never reassign it.
     */
    private List<ActionResult> items ;
    private HomeAdapter homeAdapter ;

    /**
     * Outermost adapter, the one set on the RecyclerView. Notifications must go through it so
     * positions account for the banner header.
     */
    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerAdapter ;
    /**
     * Wraps HomeAdapter so the empty view appears when there are no rows.
     */
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper footerAdapter ;

    private List<BannerItem> banners ;//Banner 列表
    /**
     * Null until the first successful response. Item clicks, popups and the sign-in reply all read
     * from it.
     */
    HomeData homeData ;//缓存的首页数据

    /**
     * Created once in initData and reused on every setPages call.
     */
    MZHolderCreator<BannerViewHolder> bannerHolderCreator ;
    ConfigurablePopup bannerPopup ;
    ConfigurablePopup signPopup ;
    ConfigurablePopup guidePopup ;

    /**
     * Filled in when the sign-in popup's view is ready, so the sign-in reply in dispatchMessage
     * can restyle the popup that is still open.
     */
    private ImageView signImage ;
    private TextView signTipText ;
    private ImageView signButton ;

    /**
     * Preference file and keys that record which banner popup was last dismissed, and when.
     */
    private final String bannerPrefs = "Banner" ;
    private final String timeKey = "time" ;
    private final String bannerIdKey = "banner_id" ;

    private final String aboutVideoPrefs = "about_video" ;

    /**
     * Preference file and key that record whether the first-run guide has been dismissed. The key
     * defaults to true, meaning the guide is still pending.
     */
    private final String guideHomePrefs = "guide_home" ;
    private final String guideFirstKey = "guide_first" ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page ;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View fragmentRootView) {
        rootLayout = findView(rootLayout, fragmentRootView, R.id.id_homepage_fragment_root) ;
        refreshLayout = findView(refreshLayout, fragmentRootView, R.id.id_homepage_fragment_srl) ;
        recyclerView = findView(recyclerView, fragmentRootView, R.id.id_homepage_fragment_rv) ;
        searchButton = findView(searchButton, fragmentRootView, R.id.id_homepage_fragment_search) ;
        signEntry = findView(signEntry, fragmentRootView, R.id.id_homepage_fragment_sign) ;

        // Six spans with a vertical layout. How many spans each row takes is left to the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 6, GridLayoutManager.VERTICAL, false));

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Uses the items list created in initData, so initData must have run before this line for
        // the adapter to hold a non-null list.
        homeAdapter = new HomeAdapter(getBaseActivity(), items) ;

        // The wrap order matters. The header stays outermost so the banner always stays at
        // position 0, even when the empty view is shown.
        footerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(homeAdapter) ;

        View itemEmptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null) ;
        emptyView = itemEmptyView.findViewById(R.id.id_empty_item_tv) ;
        footerAdapter.setEmptyView(itemEmptyView);

        headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(footerAdapter) ;

        View headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.head_home_fragment_banner, null) ;
        bannerView = headView.findViewById(R.id.id_find_fragment_head_banner) ;
        indicator = headView.findViewById(R.id.id_find_fragment_head_indicator) ;
        headAvatar = headView.findViewById(R.id.id_home_fragment_head_iv) ;
        headName = headView.findViewById(R.id.id_home_fragment_head_name) ;
        headSlogan = headView.findViewById(R.id.id_home_fragment_head_xuanyan) ;
        loginButton = headView.findViewById(R.id.id_home_fragment_head_login) ;

        // The library's built-in indicator is hidden. The custom ViewPagerIndicator is driven from
        // the page-change listener instead.
        indicator.setForeColor("#25aae2");
        indicator.setBackColor("#E2E2E2");
        bannerView.setIndicatorVisible(false);

        headerAdapter.addHeaderView(headView);
        recyclerView.setAdapter(headerAdapter);

        refreshLayout.setEnabled(true);

        initDialog(R.style.LoadingDialog) ;

        //首次进入时显示加载框
        showDialog(true);
        // The profile header is filled right away from UserManager and does not wait for the
        // network.
        requestHomeData();
        refreshUserInfo();
    }

    @Override
    protected void initListeners(View fragmentRootView) {
        super.initListeners(fragmentRootView);

        //进入课程和专题列表（精品场景课 / pass）
        homeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (position > 0) {
                    // Position 0 never maps to a row here. The rest are shifted by one, so
                    // position 3 reads getDatas().get(2).
                    ActionResult action = homeAdapter.getDatas().get(position - 1);
                    // Each rank is handled in its own way. Rank 0 and rank 18 also match the row's
                    // name or text against fixed labels. Rank 14 opens one of two screens
                    // depending on the cached pass label: label "0" opens the path screen, and "1"
                    // or "2" opens the new-style screen and logs an analytics event. Any other
                    // rank or label does nothing.
                    if (action.getRank() == 0) {
                        if ("主线课程".equals(action.getName())) {
                            GuanqiaListActivity.start(false);
                        }
                    } else if (action.getRank() == 18) {
                        if ("儿歌童谣".equals(action.getText())) {
                            TongYaoActivity.start(false);
                        } else if ("动画故事".equals(action.getText())) {
                            DongHuaActivity.start(false);
                        } else if ("启蒙方法".equals(action.getText())) {
                            ReadVPActivity.start(false);
                        }
                    } else if (action.getRank() == 14) {
                        // homeData is set here, because rows exist only after bindHomeData has
                        // stored it.
                        if ("0".equals(homeData.getMyPass().getLabel())) {
                            GuanqiaPathActivity.start(false, homeData.getMyPass().getId());
                        } else if ("1".equals(homeData.getMyPass().getLabel()) || "2".equals(homeData.getMyPass().getLabel())) {
                            GuanqiaNewBudActivity.start(false, homeData.getMyPass().getId());
                            AnalyticsEvents.logGuanqiaNewCover(getBaseActivity(), "一级");
                        }
                    } else if (action.getRank() == 17) {
                        SceneListFragmentActivity.start(false);
                        AnalyticsEvents.logSceneCover(getBaseActivity());
                    } else if (action.getRank() == 19) {
                        ParadiseActivity.start(false);
                    }

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false ;
            }
        });

        //点击 Banner 图片跳转
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                // The guard keeps the click from indexing into a missing or empty banner list.
                if (banners != null && banners.size() > 0) {
                    openBanner(banners, i);
                }
            }
        });

        //监听 Banner 的变化, 同步指示器
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (banners != null && banners.size() > 0) {
                    // The pager position can run past the list size, so it is reduced modulo the
                    // banner count. For example, page 7 with 3 banners gives indicator position 1.
                    final int POS = i % banners.size() ;
                    indicator.updatePosition(POS,v);
                }
            }
            @Override
            public void onPageSelected(int i) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //点击重新加载
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view shows its refreshing state until the 4113 reply calls
                // showRefreshAction.
                emptyView.showRefreshing();
                requestHomeData();
            }
        });

        //刷新 HomeData
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeData();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(false);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(false, "首页");
            }
        });

        headName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile row posts this event for other EventBus subscribers to handle. The
                // avatar and slogan taps forward to this handler.
                EventBus.getDefault().post(new IntValue(2));
            }
        });

        headAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar forwards the tap only when the user is signed in. The slogan forwards
                // it with no such check.
                if (UserManager.getInstance().hasCredentials()) {
                    headName.performClick();
                }
            }
        });

        headSlogan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headName.performClick();
            }
        });

        signEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showSignPopup returns at once when there is no cached sign data, but the
                // analytics event is logged either way.
                showSignPopup();
                AnalyticsEvents.logSign(getContext(), "首页");
            }
        });

    }

    @Override
    public void dispatchMessage(ApiResponse message) {
        super.dispatchMessage(message);

        //4113: 首页数据, 8337: 签到
        if ("home_action".equals(message.getAction())) {
            // On the home-data reply, only a successful status rebinds the data. The refresh
            // spinner, the empty-view state and the loading dialog are reset either way, so a
            // failed request never leaves a spinner running.
            if (4113 == message.getCode()) {
                if (1 == message.getStatus()) {
                    bindHomeData((HomeData) message.data);
                }

                //停止刷新
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                emptyView.showRefreshAction();
                dismissDialog();
            } else if (8337 == message.getCode()) {
                dismissDialog();
                if (1 == message.getStatus()) {
                    // The cached sign data is marked as signed, so reopening the popup skips the
                    // sign-in setup, which runs only while signed is "0".
                    SignInData signData = homeData.getSignData();
                    signData.setSigned("1");

                    // The views are updated only if the popup is still open. Each field is checked
                    // because it is set only once onViewReady has run.
                    if (signPopup != null && signPopup.isShowing()) {
                        if (signImage != null) {
                            signImage.setImageResource(R.drawable.ic_sign_2);
                        }
                        if (signTipText != null) {
                            signTipText.setText(getBaseActivity().getResources().getString(R.string.label_new_sign_counts
                            , signData.getMyYadou(), signData.getTomorrow()));
                        }
                        if (signButton != null) {
                            signButton.setImageResource(R.drawable.ic_sign_gray_btn);
                            signButton.setEnabled(false);
                        }
                    }

                    // The entry is hidden once sign-in succeeds, matching what bindHomeData does
                    // when signed is not "0".
                    signEntry.setVisibility(View.GONE);
                } else {
                    ToastHelper.showToast(getBaseActivity(), message.getMessage());
                }
            }
        }

        if ("user_relative_action".equals(message.getAction())) {
            // A successful reply with code 81 under this action makes the header read the latest
            // user info again.
            if (81 == message.getCode()) {
                if (1 == message.getStatus()) {
                    refreshUserInfo();
                }
            }
        }
    }

    @Override
    protected void initData() {
        items = new ArrayList<>() ;
        EventBus.getDefault().register(this) ;

        bannerHolderCreator = new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder() ;
            }
        };
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this) ;

        dismissDialog();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoolPair boolPair) {
        if (boolPair != null) {
            if (boolPair.isFirst()) {
                requestHomeData();
            }

            if (boolPair.isSecond()) {
                ToastHelper.showToast(getContext(), "关闭视频后首页隐藏\n可在“我的-设置-关于牙牙”查看");
                //关闭成功
                SharedPreferences mPrefs = getContext().getSharedPreferences("about_video", Context.MODE_PRIVATE) ;
                SharedPreferences.Editor editor = mPrefs.edit() ;
                editor.putBoolean("close_video", true) ;
                editor.apply();

                // The first row is removed only when it carries data. Adapter positions start
                // after the headers, so list index 0 maps to position getHeadersCount(), which is
                // 1 with a single banner header.
                if (items.get(0).getData() != null) {
                    items.remove(0);
                    headerAdapter.notifyItemRemoved(headerAdapter.getHeadersCount());
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper flagWrapper) {
        if (flagWrapper != null && flagWrapper.isFlag()) {
            requestHomeData();
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //Banner 轮播暂停
        bannerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Banner 继续轮播
        bannerView.start();
    }

    /**
     * A null argument returns early, keeping the previous data and rows. Otherwise the data is
     * cached, the banner is refreshed, the rows are rebuilt in a fixed order, and then the guide
     * or banner popup and the sign-in entry are set up.
     */
    private void bindHomeData(HomeData homeData) {
        if (homeData == null) return ;
        this.homeData = homeData ;

        // Empties the previous list before the field is pointed at the new response's list.
        if (banners != null) {
            banners.clear();
        }

        banners = homeData.getBanners() ;
        // Pages and indicator count are updated only for a non-empty list. With no banners, the
        // pager is left untouched.
        if (banners != null && banners.size() > 0) {
            indicator.setItemCount(banners.size());
            bannerView.setPages(banners, bannerHolderCreator);
            bannerView.start();
        }

        //Data
        if (items != null) {
            items.clear();
        }

        //间隔条目
        ActionResult interval = new ActionResult(-1) ;
        // Row order is three shortcuts, then the pass heading, the pass row and the spacer when a
        // pass exists, then the scene heading and the scene row with rank 17. That makes 8 rows
        // with a pass and 5 without.
        items.add(new ActionResult("儿歌童谣", R.drawable.ic_home_tongyao));
        items.add(new ActionResult("动画故事", R.drawable.ic_home_shipin));
        items.add(new ActionResult("启蒙方法", R.drawable.ic_home_wenzhang));
        if (homeData.getMyPass() != null) {
            items.add(new ActionResult("主线课程", "每天5分钟和孩子一起成长", true));
            items.add(new ActionResult(homeData.getMyPass()));
            items.add(interval);
        }
        items.add(new ActionResult("精品场景课", "在生活中轻松进行启蒙", false));
        items.add(new ActionResult(17, homeData.getVipUsers()));

        // Notified through the outer wrapper so the header and empty view are recomputed along
        // with the rows.
        headerAdapter.notifyDataSetChanged();

        // The two popups never stack. When the guide appears, its dismiss listener shows the
        // banner popup afterwards.
        if (!showGuideIfNeeded()) {//如果到蒙版还需展示的话, 之后再考虑是否展示 Banner
            showBannerPopup();
        }

        // The sign-in entry is shown only when the user is signed in and the sign data reports
        // "0". A signed-out user or missing sign data hides it.
        if (UserManager.getInstance().hasCredentials()) {
            if (homeData.getSignData() != null && "0".equals(homeData.getSignData().getSigned())) {
                signEntry.setVisibility(View.VISIBLE);
            } else {
                signEntry.setVisibility(View.GONE);
            }
        } else {
            signEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Fire-and-forget request. The reply arrives in dispatchMessage under code 4113.
     */
    private void requestHomeData() {
        getBaseActivity().sendRequest("home_action", 4113, 0L);
    }

    /**
     * Chooses the target screen from the banner's type string: "0" opens a web page and logs an
     * analytics event, "1" opens a scene card, and "4" and "5" open detail screens by data id. Any
     * other type does nothing. The caller must pass a valid index.
     */
    private void openBanner(List<BannerItem> bannerItems, int pos) {
        //类型 0 在 WebActivity 打开
        if ("0".equals(bannerItems.get(pos).getType())) {
            WebActivity.start(false, bannerItems.get(pos).getTitle(), bannerItems.get(pos).getTargetUrl());
            AnalyticsEvents.logWebHomeBanner(getContext(), bannerItems.get(pos).getTitle());
        } else if ("1".equals(bannerItems.get(pos).getType())) {
            SceneCardActivity.start(false, bannerItems.get(pos).getDataId(), bannerItems.get(pos).getSceneTitle());
        } else if ("4".equals(bannerItems.get(pos).getType())) {
            DongHuaDetailActivity.start(false, bannerItems.get(pos).getDataId(), bannerItems.get(pos).getTitle());
        } else if ("5".equals(bannerItems.get(pos).getType())) {
            TongYaoDetailActivity.start(false, bannerItems.get(pos).getDataId(), bannerItems.get(pos).getTitle());
        }
    }

    /**
     * Uses the first entry of getLunbos(), not the header banner list. The popup closes only when
     * that entry exists and the tap was handled.
     */
    private void bindBannerPopupClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeData != null && homeData.getLunbos() != null && homeData.getLunbos().get(0) != null) {
                    openBanner(homeData.getLunbos(), 0);
                    bannerPopup.dismiss();
                }
            }
        });
    }

    /**
     * Shows the loading dialog. The 8337 branch of dispatchMessage closes it and applies the
     * result.
     */
    private void signIn() {
        showDialog(true);
        getBaseActivity().sendRequest("home_action", 8337, 0L);
    }

    /**
     * Fills the profile header only for a signed-in user. Without credentials nothing changes
     * here, so the views keep whatever state they already had.
     */
    private void refreshUserInfo() {
        if (UserManager.getInstance().hasCredentials()) {
            loginButton.setVisibility(View.GONE);
            headName.setVisibility(View.VISIBLE);
            headSlogan.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImageWithFade(getContext(), UserManager.getInstance().getHeadUrl(), headAvatar);
            headName.setText(UserManager.getInstance().getName());
            headSlogan.setText(UserManager.getInstance().getWords());
        }
    }

    /**
     * Returns true when the guide was shown, which tells bindHomeData to leave the banner popup to
     * the guide's dismiss listener. Once the stored flag is false, it returns false and shows
     * nothing.
     */
    private boolean showGuideIfNeeded() {
        //是否点击过引导页
        SharedPreferences mPrefs = getContext().getSharedPreferences(guideHomePrefs, Context.MODE_PRIVATE) ;
        boolean firstGuide = mPrefs.getBoolean(guideFirstKey, true) ;

        if (firstGuide) {
            guidePopup = new ConfigurablePopup.Builder(getContext()).setLayoutId(R.layout.popup_guide)
                    .setSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutResId) {
                            final ImageView guideImage = view.findViewById(R.id.id_popup_guide_iv) ;
                            ImageView skip = view.findViewById(R.id.id_popup_guide_skip) ;
                            guideImage.setImageResource(R.drawable.ic_guide_home_1);

                            guideImage.setOnClickListener(new View.OnClickListener() {
                                // Counts taps on the guide image: the first tap swaps in the
                                // second image, and any later tap closes the guide.
                                int clickCount ;
                                @Override
                                public void onClick(View view) {
                                    if (clickCount == 0) {
                                        guideImage.setImageResource(R.drawable.ic_guide_home_2);
                                    } else {
                                        guidePopup.dismiss();
                                    }

                                    clickCount++ ;
                                }
                            });

                            skip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guidePopup.dismiss();
                                }
                            });
                        }
                    }).setOutsideTouchable(false).create() ;

            // Both the skip button and the second tap end up here. This shows the banner popup and
            // saves the flag, so the guide never appears again.
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showBannerPopup();
                    SharedPreferences.Editor editor = getContext().getSharedPreferences(guideHomePrefs, Context.MODE_PRIVATE).edit() ;
                    editor.putBoolean(guideFirstKey, false) ;
                    editor.apply();
                }
            });

            guidePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            return true ;
        } else {
            return false ;
        }

    }

    /**
     * Needs at least one lunbo entry. The popup shows when the stored id differs from the first
     * entry's id, or when DateUtils.allowCall rejects the stored time. On first run the defaults
     * are "-1" and 0. When the id matches and allowCall accepts the time, the popup is skipped.
     */
    private void showBannerPopup() {
        if (homeData == null || homeData.getLunbos() == null || homeData.getLunbos().size() == 0) return ;
        SharedPreferences preferences = getContext().getSharedPreferences(bannerPrefs, Context.MODE_PRIVATE) ;
        String bannerId = preferences.getString(bannerIdKey, "-1") ;
        long time = preferences.getLong(timeKey, 0) ;

        if ((!bannerId.equals(homeData.getLunbos().get(0).getBannerId())) || !DateUtils.allowCall(time)) {
            bannerPopup = new ConfigurablePopup.Builder(getBaseActivity())
                    .setLayoutId(R.layout.popup_banner)
                    .setSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.2f).setAnimationStyle(R.style.PopAnimScale)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutResId) {
                            ShapeImageView liveImage = view.findViewById(R.id.id_banner_popup_iv) ;
                            ImageView close = view.findViewById(R.id.id_banner_popup_close) ;

                            bindBannerPopupClick(liveImage);

                            ImageLoader.getInstance().loadImage(getBaseActivity(), homeData.getLunbos().get(0).getBackground(), liveImage);

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bannerPopup.dismiss();
                                }
                            });
                        }
                    }).setOutsideTouchable(false).create();

            // Records the current time and the shown banner's id whenever the popup closes,
            // whether by the close button or by a tap on the image. The next check in
            // showBannerPopup compares against these values.
            bannerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //记录弹窗数据
                    SharedPreferences.Editor editor = getContext().getSharedPreferences(bannerPrefs, Context.MODE_PRIVATE).edit() ;
                    editor.putLong(timeKey, System.currentTimeMillis()) ;
                    editor.putString(bannerIdKey, homeData.getLunbos().get(0).getBannerId()) ;
                    editor.apply();
                }
            });

            bannerPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            bannerPopup.setBackgroundAlpha(0.2f);
        }
    }

    /**
     * Does nothing without cached sign data. Each call builds a new popup and replaces the
     * signPopup field. Its views are stored in fields so the sign-in reply can update them in
     * place.
     */
    private void showSignPopup() {
        if (homeData == null || homeData.getSignData() == null) return ;
        signPopup = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_sign)
                .setSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f).setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        signImage = view.findViewById(R.id.id_popup_sign_iv) ;
                        signTipText = view.findViewById(R.id.id_popup_sign_tv) ;
                        signButton = view.findViewById(R.id.id_popup_sign_btn) ;

                        SignInData signInData = homeData.getSignData() ;
                        // Only an unsigned state gets the active image, tip text and a click
                        // listener. Otherwise the layout's own defaults stay, and the button does
                        // not call signIn.
                        if ("0".equals(signInData.getSigned())) {
                            signImage.setImageResource(R.drawable.ic_sign_1);
                            signTipText.setText(getBaseActivity().getResources().getString(R.string.label_new_sign_tips, signInData.getTodayGet()));
                            signButton.setImageResource(R.drawable.ic_sign_blue_btn);
                            signButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    signIn();
                                }
                            });
                            signButton.setEnabled(true);
                        }

                        view.findViewById(R.id.id_popup_sign_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                signPopup.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(false).create();

        signPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }
}
