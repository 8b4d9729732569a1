/*
 * Shows a three-column grid of scene courses for one category tab. The list is fetched from the
 * server and reloaded on pull-down, on a tap on the empty view, or on a FlagWrapper event. Tab
 * index 0 is home mode: it sends "home_action" code 16449 instead of "parent_child_action" code
 * 33, puts an invite header above the grid, and may show a guide popup after a successful load. A
 * tap on a course opens its scene cards, a login screen, a web page or a share popup, depending on
 * VIP status, login state, and the course's cover and version. selectedPosition carries the tapped
 * course into the share popup and the share link.
 */
package com.selsavia.android.yaya.ui.scene2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.NamedFlag;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.newscene.InviteFriendActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;
import com.selsavia.android.yaya.ui.adapter4.SceneAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.appframe.android.core.app.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneListFragment extends BaseFragment   {

    /**
     * Preferences file and key that track whether the guide popup is still due. The value defaults
     * to true and is set to false when the guide is dismissed.
     */
    private final String guidePrefsName = "guide_scene";
    private final String guideFirstKey = "guide_first";

    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    SceneAdapter sceneAdapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper wrapperAdapter;
    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerWrapperAdapter;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list for the grid. Each successful response clears it and refills it whole; it is
     * never appended to.
     */
    List<Course> scenes;
    /**
     * Category id sent with the code 33 request. It is compared with the response message so that
     * answers meant for another tab are dropped.
     */
    String parentId;
    int index;
    String title;


    /**
     * Index into scenes of the last tapped course, already shifted for the header row in home
     * mode. The share popup and shareInvite read it, so it must be set before either runs.
     */
    int selectedPosition;

    /**
     * True only when index is 0. It selects the request, the header, the response branch and the
     * guide popup.
     */
    boolean isHomeMode;

    View headerView;


    ConfigurablePopup sharePopup;
    ConfigurablePopup guidePopup;

    /**
     * Puts the arguments in a Bundle, which initData reads back through getArguments().
     */
    public static SceneListFragment newInstance(String parentId, String title, int index) {

        Bundle args =  new Bundle();
        args.putString("id",parentId);
        args.putString("title",title);
        args.putInt("index", index);

        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        rootLayout = findView(rootLayout,rootView,R.id.id_scene_list_fragment_root);
        recyclerView = findView(recyclerView,rootView, R.id.id_scene_list_fragment_rv);
        refreshLayout = findView(refreshLayout,rootView,R.id.id_scene_list_fragment_srl);
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(),3,GridLayoutManager.VERTICAL,false));

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);



        sceneAdapter = new SceneAdapter(getBaseActivity(),scenes);
        // In home mode the adapters nest as empty wrapper, then header wrapper, then SceneAdapter,
        // so adapter positions count the header row. Otherwise the empty wrapper sits directly on
        // SceneAdapter.
        if(isHomeMode){

            sceneAdapter.setHasHeader(isHomeMode);
            headerWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(sceneAdapter);

            headerView  = LayoutInflater.from(getContext()).inflate(R.layout.head_scene_recom,null);
            headerWrapperAdapter.addHeaderView(headerView);

            wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(headerWrapperAdapter);

        }else{
            wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(sceneAdapter);
        }
        // The empty view's text also serves as a retry button; initListeners wires it up.
        View emptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null);
        emptyText = (TextView)emptyView.findViewById(R.id.id_empty_item_tv);
        wrapperAdapter.setEmptyView(emptyView);


        recyclerView.setAdapter(wrapperAdapter);


        // The loading dialog has to exist before requestScenes calls showDialog.
        initDialog(R.style.LoadingDialog);

        requestScenes();
    }




    /**
     * Shows the loading dialog and sends the request for the current mode. The matching branch of
     * dispatchMessage dismisses the dialog and stops the refresh spinner. It is called at start,
     * on retry from the empty view, on pull-to-refresh and on a FlagWrapper event.
     */
    private void requestScenes(){
        showDialog(true);
        if(isHomeMode){
            getBaseActivity().request("home_action", 16449, 0L);
        }else{
            getBaseActivity().request("parent_child_action", 33, 0L, parentId);
        }
    }


    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);

        sceneAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder vh, int position) {
                // in home mode the first row is the invite header
                if(isHomeMode){
                    selectedPosition = position-1;
                }else{
                    selectedPosition = position;
                }

                // Example: in home mode, a tap on adapter position 4 selects scenes.get(3).
                Course course = scenes.get(selectedPosition);

                // Decision order: a VIP user always opens the scene. Otherwise cover "1" opens it,
                // and cover "0" requires login. After login, version 0 opens the member-centre
                // page and any other version shows the share popup. Any other cover value does
                // nothing.
                if (UserManager.getInstance().isVip()) {
                    SceneCardActivity.start(false,course.getId(),course.getTitle(),course);
                }else{
                    if("1".equals(course.getCover())){
                        SceneCardActivity.start(false,course.getId(),course.getTitle(),course);
                    }else if("0".equals(course.getCover())){

                        if(UserManager.getInstance().hasCredentials()){
                            if (scenes.get(selectedPosition).getVersion() == 0) {
                                // The course id goes in as sid. The source tag, "SceneList_" plus
                                // index, is what onMessageEvent(NamedFlag) later matches.
                                WebActivity.start(false, "SceneList_" + index, "会员中心", "https://www.kidsenglish.example/yyh5/pay/vipCenter.html?sid=" + scenes.get(selectedPosition).getId());
                            } else {
                                showSharePopup();
                            }
                        }else{
                            LoginActivity.start(false,"场景列表");
                        }
                    }
                }


            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });

        if(isHomeMode){
            // The header exists only in home mode. A logged-in user goes to the invite screen and
            // an analytics event is logged; anyone else goes to the login screen.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(UserManager.getInstance().hasCredentials()){
                        InviteFriendActivity.start(false);
                        AnalyticsEvents.logSceneYaoqingFrom(getBaseActivity(),"场景");
                    }else{
                        LoginActivity.start(false,"场景列表");
                    }
                }
            });
        }


        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScenes();
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestScenes();
            }
        });


    }


    @Override
    public void dispatchMessage(ApiResponse response) {
        super.dispatchMessage(response);
        // Each branch also checks the mode, so this tab ignores a response of the other kind.
        if("parent_child_action".equals(response.getAction()) && !isHomeMode){
            if (33 == response.getCode()) {
                // The dialog is dismissed and the spinner stopped whatever the status, not only on
                // success.
                dismissDialog();
                if (1 == response.getStatus()) {

                    // ignore results that belong to another category tab
                    if(parentId.equals(response.getMessage())){
                        scenes.clear();
                        scenes.addAll((List<Course>) response.data);
                        wrapperAdapter.notifyDataSetChanged();
                    }

                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        }else if("home_action".equals(response.getAction()) && isHomeMode){
            if (16449 == response.getCode()) {
                dismissDialog();
                if (1 == response.getStatus()) {

                    // Runs before the list is refilled; showGuidePopup decides by itself whether
                    // anything appears.
                    showGuidePopup();

                    scenes.clear();
                    // Unchecked cast: the payload of a status-1 response is taken as a list of
                    // Course.
                    scenes.addAll((List<Course>) response.data);
                    wrapperAdapter.notifyDataSetChanged();
                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    protected void initData() {
        parentId = getArguments().getString("id");
        title = getArguments().getString("title");
        index = getArguments().getInt("index");

        // Tab 0 is the home tab.
        isHomeMode = index == 0;
        scenes = new ArrayList<>();
        // Paired with the unregister call in onDestroy; both event handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The type value is passed straight to WeChatManager; the popup buttons pass 1 and 0. The link
     * is built from the user id and the id of the course at selectedPosition.
     */
    private void shareInvite(int type) {

        WeChatManager.shareWebPage("https://www.kidsenglish.example/yyh5/zhuli/"+ UserManager.getInstance().getUserId()+"/"+scenes.get(selectedPosition).getId()+".html", "我和宝贝"+ UserManager.getInstance().getName()+"请求您的助力，免费开启英语启蒙。", "磨耳朵，看视频，读绘本，学句子，宝宝英语启蒙的好帮手", type);

    }


    private void showSharePopup(){
        // Builds a new popup on every call and replaces the previous reference. The view callback
        // fills the label and buttons for the course at selectedPosition.
        sharePopup = new ConfigurablePopup.Builder(getContext())
                .setLayoutId(R.layout.popup_scene_share_vip)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {

                        TextView quanTV = (TextView) view.findViewById(R.id.id_share_popup_quan);
                        TextView youTV = (TextView) view.findViewById(R.id.id_share_popup_you);
                        TextView shareTV = (TextView) view.findViewById(R.id.id_share_popup_share);

                        TextView unlockTV = (TextView) view.findViewById(R.id.id_share_popup_unlock);

                        int version = scenes.get(selectedPosition).getVersion();

                        // The course's version number is formatted into the unlock label.
                        String unLockText = getResources().getString(R.string.lable_scene_share_vip, version);

                        // Colours the label in the given colour from offset 39 to one character
                        // before its end.
                        unlockTV.setText(SpanUtils.setColor(unLockText, "#FE1616", 39, unLockText.length() - 1));

                        // nothing left to unlock by sharing: disable both share targets
                        if (scenes.get(selectedPosition).getVersion() == 0) {
                            quanTV.setEnabled(false);
                            quanTV.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);

                            youTV.setEnabled(false);
                            youTV.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_3);
                        }

                        quanTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareInvite(1);

                            }
                        });

                        youTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareInvite(0);
                            }
                        });

                        shareTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the same member-centre page that a direct tap on a
                                // version-0 course reaches, then closes the popup.
                                WebActivity.start(false, "SceneList_" + index, "会员中心", "https://www.kidsenglish.example/yyh5/pay/vipCenter.html?sid=" + scenes.get(selectedPosition).getId());

                                sharePopup.dismiss();
                            }
                        });

                    }
                })
                .setOutsideTouchable(true)
                .create();

        sharePopup.showAtLocation(rootLayout, Gravity.CENTER, 0,0);
    }

    private void showGuidePopup(){

        SharedPreferences prefs = getContext().getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE);

        // Defaults to true when nothing is stored yet. The null check on guidePopup below also
        // stops repeated home loads in this fragment from building a second guide.
        Boolean first = prefs.getBoolean(guideFirstKey, true);

        // the guide is shown only until it has been dismissed once
        if(first && guidePopup == null){
            // Full screen, transparent, and not closed by an outside touch, so it goes away only
            // through the image or the skip button, both of which call dismiss.
            guidePopup = new ConfigurablePopup.Builder(getContext())
                    .setLayoutId(R.layout.popup_guide)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutId) {
                            ImageView guideImage = (ImageView) view.findViewById(R.id.id_popup_guide_iv);
                            ImageView skipIV = (ImageView) view.findViewById(R.id.id_popup_guide_skip);
                            guideImage.setImageResource(R.drawable.ic_guide_scene);
                            guideImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guidePopup.dismiss();
                                }
                            });

                            skipIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guidePopup.dismiss();
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(false)
                    .create();

            // Any dismissal writes false under the guide key, so later loads skip the guide;
            // apply() saves the value asynchronously.
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    SharedPreferences sp =  getContext().getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(guideFirstKey, false);
                    editor.apply();

                }
            });

            guidePopup.showAtLocation(rootLayout, Gravity.CENTER, 0,0);
        }



    }



    /**
     * A FlagWrapper event with its flag set reloads the list, as a pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper flagEvent) {

        if (flagEvent != null && flagEvent.isFlag()) {
            requestScenes();
        }
    }


    /**
     * Only a name equal to this tab's WebActivity tag, "SceneList_" plus index, sends
     * "user_relative_action" code 81. This class's dispatchMessage has no branch for that answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NamedFlag namedEvent) {

        if (namedEvent != null && namedEvent.isEnabled()) {

            Logger.log("xjxjx","SceneNewEvent " + namedEvent.getName());

                // refresh the user's data only when the event came from this tab's page
                if(!TextUtils.isEmpty(namedEvent.getName()) && namedEvent.getName().equals("SceneList_" + index) ){
                    getBaseActivity().request("user_relative_action", 81, 0L);
                }

        }
    }

}
