/*
 * Shows one course level: a vertical list of its units, a horizontal list of the selected unit's
 * classes, and a bottom bar for buying, adding a teacher, switching level and claiming gifts. Each
 * request goes out through requestAction with the "home_action" action and a numeric code. Replies
 * come back through onBusEvent, which branches on that code and updates the units, classes and
 * prizes lists in place, because the adapters wrap those same lists. EventBus ItemState and
 * FlagWrapper messages trigger refetches or a payment check. The class adapter's click type
 * chooses between the pay popup, a toast, the overdue tip, or opening the baby selection screen.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.AwardInfo;
import com.selsavia.android.yaya.domain.course.LevelDetail;
import com.selsavia.android.yaya.domain.course.StudentClass;
import com.selsavia.android.yaya.domain.course.UnitInfo;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.guanqia.ClassAdapter;
import com.selsavia.android.yaya.ui.adapter.guanqia.PrizeAdapter;
import com.selsavia.android.yaya.ui.adapter.guanqia.UnitAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Guanqia3_5Activity extends GuanqiaBaseActivity {
    /**
     * Views are bound in initViews. Click handlers are attached in initListeners.
     */
    ImageView backButton;//返回键

    TextView nameText;//关卡名
    RecyclerView unitRecycler;//单元目录
    RecyclerView classRecycler;//课次目录

    //底部辅助按钮栏
    ImageView buyButton;//购买
    ImageView addTeacherButton;//加老师
    ImageView levelButton;//职级
    TextView levelText;//职级标识
    ImageView prizeButton;//领礼物

    /**
     * Both adapters wrap the units and classes lists created in initAfterCreate, so those lists
     * must be cleared and refilled, never reassigned.
     */
    UnitAdapter unitAdapter;//单元数据的adapter
    ClassAdapter classAdapter;//课次数据的adapter


    //传递过来的关卡id
    String guanqiaId;
    //请求到的关卡信息
    LevelDetail guanqiaInfo;
    //单元目录集合
    List<UnitInfo> units;
    //课次集合
    List<StudentClass> classes;
    //当前选定的单元下标
    int selectedUnit;
    //当前点击的课次下标
    int selectedClass;

    //领取礼物（Popup）
    ConfigurablePopup prizePopup;
    PrizeAdapter prizeAdapter;
    List<AwardInfo> prizes;//礼物列表
    /**
     * Set in onClaim just before the claim request, and read when the claim reply arrives to mark
     * that gift as claimed.
     */
    int clickedPrize;//点击领取的是哪一个礼物

    //支付弹窗
    ConfigurablePopup payPopup;

    //逾期提示弹窗
    ConfigurablePopup tipPopup2;

    //引导弹窗
    ConfigurablePopup guidePopup2;
    /**
     * The guide shows while the key under this preferences file is missing or true. Dismissing the
     * guide writes false, so it is shown only until its first dismissal.
     */
    private final String guidePrefsName = "guide_guanqia";
    private final String guideFirstKey = "guanqia3_guide_first";

    /**
     * Builds a new popup on each call. index is the class position passed with adapter click type
     * 2, so it must be valid in the current classes list. The popup closes through its button or
     * an outside touch.
     */
    @Override
    protected void showTipPopup(final int index) {
        //逾期提示
        tipPopup2 = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_tips_3)
                .setSize(DensityUtils.dpToPx(this, 240), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layout) {
                        TextView tipsText = view.findViewById(R.id.id_popup_tip_tv);
                        // The class's diff time is formatted short and put into the
                        // label_guanqia3_tip string.
                        String time = DateUtils.formatDurationShort(classes.get(index).getDiffTime());
                        tipsText.setText(getResources().getString(R.string.label_guanqia3_tip, time));
                        view.findViewById(R.id.id_popup_tip_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipPopup2.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        tipPopup2.showAtLocation(rootView, Gravity.CENTER, 0,0);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // "lid" is the extra that both start methods put in the bundle. guanqiaId is then sent
        // with the level and gift-list requests and appended to the pay page address.
        guanqiaId = getIntent().getExtras().getString("lid");
        // These lists are created once here and handed to the adapters in initViews. Later code
        // clears and refills them so the adapters keep seeing the same objects.
        units = new ArrayList<>();
        classes = new ArrayList<>();
        prizes = new ArrayList<>();
        // Needed for the two onMessageEvent subscribers. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootView = findView(rootView, R.id.id_activity_guanqia_root);
        backButton = findView(backButton, R.id.id_activity_guanqia_back);

        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        unitRecycler = findView(unitRecycler, R.id.id_activity_guanqia_unit_rv);
        classRecycler = findView(classRecycler, R.id.id_activity_guanqia_class_rv);

        buyButton = findView(buyButton, R.id.id_activity_guanqia_buy);
        addTeacherButton = findView(addTeacherButton, R.id.id_activity_guanqia_add_teacher);
        levelButton = findView(levelButton, R.id.id_activity_guanqia_level_iv);
        levelText = findView(levelText, R.id.id_activity_guanqia_level_tv);
        prizeButton = findView(prizeButton, R.id.id_activity_guanqia_prize);

        unitRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Units scroll vertically and classes horizontally.
        classRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        unitAdapter = new UnitAdapter(this, units);
        unitRecycler.setAdapter(unitAdapter);
        classAdapter = new ClassAdapter(this, classes);
        classRecycler.setAdapter(classAdapter);

        //请求数据
        requestGuanqiaInfo("");
        // Both requests are sent before any data has arrived, so the lists stay empty until
        // onBusEvent fills them. The level request above passes an empty lid, while
        // onActivityResult passes the id picked on the level screen.
        requestPrizeList();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //单元目录点击选择
        unitAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Ignores taps before level data has loaded and taps on the unit that is already
                // selected, so the class list is not refilled for nothing.
                if (guanqiaInfo == null || selectedUnit == position) {
                    return;
                }
                classes.clear();
                //根据选定的单元刷新课次目录
                selectedUnit = position;
                classes.addAll(guanqiaInfo.getUnits().get(selectedUnit).getClasses());

                // After the selection is marked, the first class's lock is decided. Unit 0 always
                // has its first class open. For unit 2, the first class opens only when the level
                // is bought and unit 1 reports finished. Bought but with unit 1 unfinished, it
                // stays locked.
                unitAdapter.setSelectedIndex(selectedUnit);

                //判断第一课是否解锁
                if ( selectedUnit == 0) {
                    classAdapter.setFirstUnlocked(true);
                } else {
                    classAdapter.setFirstUnlocked(guanqiaInfo.isBuy() &&
                            guanqiaInfo.getUnits().get(selectedUnit - 1).isFinish());
                }
                // Redrawn once, after both the class list and the first-class flag have changed.
                classAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //课次目录点击事件: 0 支付 1 未解锁 2 逾期 3 开课
        classAdapter.setClickListener(new ClassAdapter.ClassClickListener() {
            @Override
            public void onClick(int type, final int index) {
                // The adapter sends type 0 for pay, 1 for locked, 2 for overdue and 3 for open.
                // Any other type does nothing.
                if (type == 0) {
                    showPayPopup();
                } else if (type == 1) {
                    ToastHelper.showToast(Guanqia3_5Activity.this,
                            "只有完成前面的环节，才能解锁本环节哦");
                } else if (type == 2) {
                    showTipPopup(index);
                } else if (type == 3) {
                    //选定课次，跳转到选择宝宝页
                    selectedClass = index;
                    // The chosen class's id goes to the baby selection screen. selectedClass keeps
                    // the position.
                    GuanqiaParentBabySelecActivity.start(false, classes.get(index).getId());
                }
            }
        });

        //购买按钮
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the web pay page for this level, and everyone else goes to
                // login. The analytics event is logged either way, tagged with the home source,
                // while the pay popup logs the same event tagged as the popup source.
                if (UserManager.getInstance().hasCredentials()) {
                    WebActivity.start(false, "GuanqiaPath", "", "https://www.shop.example/h5/pay/pay.html?id="+guanqiaId);
                } else {
                    LoginActivity.start(false, "新关卡路线");
                }
                AnalyticsEvents.logGuanqiaNewBug(Guanqia3_5Activity.this, "首页");
            }
        });

        //添加老师按钮
        addTeacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().hasCredentials()) {
                    // Does nothing until level data has arrived, because the line name comes from
                    // it.
                    if (guanqiaInfo != null) {
                        //已经登录，跳转到添加老师页并计数
                        WXNewimportActivity.start(false, guanqiaInfo.getLine().getName());
                        AnalyticsEvents.logGuanqiaAddTeacher(Guanqia3_5Activity.this);
                    }
                } else {
                    LoginActivity.start(false, "新关卡路线");
                }
            }
        });

        // Request code 100 is the one onActivityResult checks to catch the level the user picked.
        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到所有职级页面
                GuanqiaLevelActivity.startForResult(false, 100, guanqiaId);
            }
        });

        prizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrizePopup();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_3_5;
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        // Only home_action replies are handled here. Every response, handled or not, still reaches
        // super at the end.
        if ("home_action".equals(response.getAction())) {
            //处理关卡信息数据
            if (12609 == response.getCode()) {
                // On each successful level load the guide is offered, unless it is already
                // showing. showGuidePopup itself checks the preference, so after the first
                // dismissal nothing appears.
                if (1 == response.getStatus()) {
                    if (guidePopup2 == null || !guidePopup2.isShowing()) {
                        showGuidePopup();
                    }
                    guanqiaInfo = (LevelDetail) response.data;
                    // The unit index comes from the response. refreshUnitView uses it to choose
                    // which unit's classes to show.
                    selectedUnit = response.getIndex();
                    refreshUnitView();
                }
            } else if (13633 == response.getCode()) {//礼物列表
                if (1 == response.getStatus()) {
                    prizes.clear();
                    // Contents are replaced in place so prizeAdapter, which wraps this same list,
                    // sees the new gifts.
                    prizes.addAll((List<AwardInfo>) response.data);
                    // The adapter exists only after the gift popup has been opened once. Before
                    // that, the refreshed list is simply there when the adapter is later built.
                    if (prizeAdapter != null) {
                        prizeAdapter.notifyDataSetChanged();
                    }
                }
            }  else if (13889 == response.getCode()) {//领取礼物回复
                if (1 == response.getStatus()) {
                    // The claimed gift moves from status "1", the only status onClaim allows to be
                    // claimed, to "2", so it can't be claimed again.
                    prizes.get(clickedPrize).setStatus("2");
                    if (prizeAdapter != null) {
                        prizeAdapter.notifyDataSetChanged();
                    }
                }
            } else if (12433 == response.getCode()) {//支付回复
                if (1 == response.getStatus()) {
                    //设置为已支付，刷新列表，弹出支付成功弹窗
                    guanqiaInfo.setBuy(true);
                    // The class list is not redrawn here. The success popup's dismiss listener
                    // does that, so the unlocked classes appear once the popup closes.
                    classAdapter.setUnlocked(guanqiaInfo.isBuy());
                    showPaySuccessPopup();
                }
            }
        }
        // The base class receives every response after the branches above.
        super.onBusEvent(response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by the level button. A cancelled result or missing data
        // leaves the page as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                //职级页面返回
                String lid = data.getStringExtra("levelid");
                // Refetches only when the picked level differs from the one on screen, or when
                // nothing has loaded yet.
                if (guanqiaInfo == null || !lid.equals(guanqiaInfo.getLevel().getId())) {
                    requestGuanqiaInfo(lid);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open gift popup first. Otherwise it leaves the screen.
        if (prizePopup != null && prizePopup.isShowing()) {
            prizePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemState state) {
        if (state != null) {
            // An active state reloads the level. A selected state asks for the payment status,
            // skipped when the level is already bought. The reply to that check goes through the
            // pay branch of onBusEvent.
            if (state.isActive()) {
                requestGuanqiaInfo("");
            } else if (state.isSelected()) {
                //当前未支付，才请求支付更新
                if (!guanqiaInfo.isBuy()) {
                    requestAction("home_action", 12433, 0, guanqiaId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper flag) {
        // A true flag reloads both the level and the gift list. Their replies arrive separately in
        // onBusEvent.
        if (flag != null && flag.isFlag()) {
            //重新拉取关卡信息
            requestGuanqiaInfo("");
            //重新拉取礼物信息
            requestPrizeList();
        }
    }

    //请求关卡信息
    private void requestGuanqiaInfo(String lid) {
        // Every request uses home_action so onBusEvent's filter catches the reply, and the code
        // picks the branch that handles it.
        requestAction("home_action", 12609, 0, guanqiaId, lid);
    }

    //领取礼物请求
    private void requestClaimPrize(String pid) {
        // pid is the id of the gift in the list. The reply marks prizes at clickedPrize.
        requestAction("home_action", 13889, 0, pid);
    }

    //请求礼物列表
    private void requestPrizeList() {
        requestAction("home_action", 13633, 0, guanqiaId);
    }

    private void refreshUnitView() {
        // A call before level data exists changes nothing on screen.
        if (guanqiaInfo != null) {
            nameText.setText(guanqiaInfo.getLine().getName());

            units.clear();
            units.addAll(guanqiaInfo.getUnits());

            classes.clear();
            // selectedUnit comes from the response index and must point at an existing unit of
            // this level.
            classes.addAll(guanqiaInfo.getUnits().get(selectedUnit).getClasses());

            // The selection is set before the notify so the highlight is drawn with the new data.
            unitAdapter.setSelectedIndex(selectedUnit);
            unitAdapter.notifyDataSetChanged();

            //判断第一课是否解锁
            if ( selectedUnit == 0) {
                classAdapter.setFirstUnlocked(true);
            } else {
                // Same rule as a unit tap: the first class of any unit past 0 opens only when the
                // level is bought and the previous unit is finished.
                classAdapter.setFirstUnlocked(guanqiaInfo.isBuy() &&
                        guanqiaInfo.getUnits().get(selectedUnit - 1).isFinish());
            }
            // The general unlock follows the bought flag alone, separate from the first-class rule
            // above.
            classAdapter.setUnlocked(guanqiaInfo.isBuy());
            classAdapter.notifyDataSetChanged();
            // The level name is shown with a trailing ">" on the bar's level label.
            levelText.setText(guanqiaInfo.getLevel().getName()+">");
        }
    }

    //跳转到当前activity
    public static void start(boolean needFinish, String lid) {
        // A two-argument call resolves to this overload and launches with an empty flag array.
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid);
        ActivityLauncher.getInstance().launch(Guanqia3_5Activity.class, needFinish, bundle, new int[0]);
    }

    public static void start(boolean needFinish, String lid, int... flags) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid);
        ActivityLauncher.getInstance().launch(Guanqia3_5Activity.class, needFinish, bundle, flags);
    }

    //显示领取礼物Popup
    private void showPrizePopup() {
        // A second tap while the popup is open is ignored, so popups don't stack.
        if (prizePopup != null && prizePopup.isShowing()) {
            return;
        }
        // The gift list is refetched on every open. Its reply refreshes the adapter while the
        // popup is visible.
        requestPrizeList();
        // The adapter and its claim listener are built once and reused by every later popup, all
        // sharing the prizes list.
        if (prizeAdapter == null) {
            prizeAdapter = new PrizeAdapter(this, prizes);
            prizeAdapter.setListener(new PrizeAdapter.OnPrizeClickListener() {
                @Override
                public void onClaim(int position) {
                    // A claim is sent only when logged in and the gift's status is "1". Otherwise
                    // the tap is silently ignored.
                    if (UserManager.getInstance().hasCredentials()
                            && "1".equals(prizes.get(position).getStatus())) {
                        clickedPrize = position;
                        //领取
                        requestClaimPrize(prizes.get(position).getId());
                    }
                }
            });
        }
        // A new popup of 478 by 309 dp is built on each open. The list inside is attached to the
        // shared adapter.
        prizePopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqia_prize)
                .setBackgroundAlpha(0.2f)
                .setSize(DensityUtils.dpToPx(this, 478), DensityUtils.dpToPx(this, 309))
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layout) {
                        RecyclerView recyclerView = view.findViewById(R.id.id_popup_prize_rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(Guanqia3_5Activity.this));
                        recyclerView.setAdapter(prizeAdapter);
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setOutsideTouchable(true)
                .create();
        prizePopup.showAtLocation(rootView, Gravity.CENTER, 0,0);
    }

    //显示支付Popup
    private void showPayPopup() {
        //弹出支付弹窗前应该需要判断当前是否有登录状态
        if (!UserManager.getInstance().hasCredentials()) {
            // Without credentials the user is sent to login and no popup appears.
            LoginActivity.start(false, "关卡路线");
        } else {
            payPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_guanqiapath_pay)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(0.2f)
                    .setAnimationStyle(R.style.PopAnimScale)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layout) {
                            TextView payText = view.findViewById(R.id.id_path_popup_pay);
                            payText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the same pay page as the buy button, then closes this
                                    // popup.
                                    WebActivity.start(false, "GuanqiaPath", "", "https://www.shop.example/h5/pay/pay.html?id="+guanqiaId);
                                    //统计点击
                                    AnalyticsEvents.logGuanqiaNewBug(Guanqia3_5Activity.this, "弹窗");
                                    payPopup.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
            // This popup has no dismiss action, unlike the success popup that later reuses the
            // payPopup field.
            payPopup.setOnDismissListener(null);
            payPopup.showAtLocation(rootView, Gravity.CENTER, 0,0);
        }
    }

    //显示支付成功弹窗
    private void showPaySuccessPopup() {
        // The payPopup field is reassigned here, so it now points at the success popup.
        payPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqiapath_pay_succes)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layout) {
                        TextView payText = view.findViewById(R.id.id_path_popup_pay);
                        payText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payPopup.dismiss();

                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Redraws the classes after the popup closes, so the unlocked state set in
                // onBusEvent becomes visible.
                classAdapter.notifyDataSetChanged();
            }
        });
        payPopup.showAtLocation(rootView, Gravity.CENTER, 0,0);
    }

    //显示引导页
    private void showGuidePopup() {
        // Defaults to true, so the guide appears on the first successful load and then never again
        // once dismissed.
        if (getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE).getBoolean(guideFirstKey, true)) {
            guidePopup2 = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_guide)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layout) {
                            final ImageView guideImage = view.findViewById(R.id.id_popup_guide_iv);
                            ImageView skipImage = view.findViewById(R.id.id_popup_guide_skip);

                            guideImage.setImageResource(R.drawable.ic_guide_guanqia3_1);
                            guideImage.setOnClickListener(new View.OnClickListener() {
                                // The counter lives in this listener for one popup. The first tap
                                // swaps to the second image, and the second tap dismisses.
                                int clickNum = 0;
                                @Override
                                public void onClick(View v) {
                                    if (clickNum == 0) {
                                        guideImage.setImageResource(R.drawable.ic_guide_guanqia3_2);
                                    } else {
                                        guidePopup2.dismiss();
                                    }
                                    clickNum++;
                                }
                            });

                            skipImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Skip dismisses at once. Both ways out pass through the
                                    // dismiss listener, which records that the guide was seen.
                                    guidePopup2.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(false)
                    .setFocusable(false)
                    .create();
            // Writing false on dismissal keeps the guide from appearing again. apply writes it
            // without waiting.
            guidePopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences.Editor editor = getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(guideFirstKey, false);
                    editor.apply();
                }
            });
            guidePopup2.showAtLocation(rootView, Gravity.CENTER, 0,0);
        }
    }
}
