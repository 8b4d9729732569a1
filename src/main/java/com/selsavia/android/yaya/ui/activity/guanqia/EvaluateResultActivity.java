/*
 * Shows a speech evaluation: a radar chart and three scores for fluency, integrity and accuracy,
 * plus a list of the sentences that scored poorly, each with a star to save or unsave it. The
 * static start method computes the averages and picks the weak items from the caller's list, then
 * passes them in a Bundle. initAfterCreate unpacks the Bundle and rebuilds each item's highlighted
 * text before initViews builds the header and list. The save requests go out under
 * "parent_child_action" with codes 4113, 4129 and 8241. onBusEvent applies each reply to the
 * shared voices list, using the position the last star tap stored.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.EnabledFlag;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter2.EvaluateAdapter;
import com.selsavia.android.yaya.ui.view.RadarView;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluateResultActivity extends TitleBarActivity {
    RadarView radarView;
    RecyclerView recyclerView;
    TextView lcView;
    TextView zqView;
    TextView wzView;
    TextView collectButton;
    TextView needView;
    EvaluateAdapter adapter;
    HeaderAndFooterWrapper headerAdapter;

    /**
     * Holds only the items whose total score was below 1.5, in the caller's order; the adapter
     * shows them under the header.
     */
    List<AudioItem> voices;
    double lcValue;
    double zqValue;
    double wzValue;

    Set<String> selectedIds;
    /**
     * Only the latest star tap is tracked: a second tap before the first reply comes back
     * overwrites position, and the first reply updates the wrong row.
     */
    int position;

    private void collectVoice(String chapterId){
        // Saving needs a logged-in user; otherwise the login screen opens and no request or
        // loading dialog is started.
        if (!UserManager.getInstance().hasCredentials()){
            LoginActivity.start(false, "测评结果");
        }else {
            showLoading();
            sendRequest("parent_child_action", 4113, 0, chapterId);
        }
    }

    /**
     * Unlike saving, un-saving sends the request without checking credentials.
     */
    private void cancelCollect(String chapterId){
        showLoading();
        sendRequest("parent_child_action", 4129, 0, chapterId);
    }

    private void showRadar(){
        List<String> titles = new ArrayList<>();
        titles.add("流畅度");
        titles.add("完整度");
        titles.add("准确度");

        List<Double> grade = new ArrayList<>();
        grade.add(lcValue);
        grade.add(wzValue);
        grade.add(zqValue);
        // The overall score weights accuracy at 0.4 and the other two at 0.3, then truncates. For
        // example, fluency 80, integrity 70 and accuracy 90 give 24 + 21 + 36 = 81.
        int result = (Double.valueOf(0.3*lcValue + 0.3*wzValue + 0.4*zqValue)).intValue();
        radarView.setData(titles,grade,result);


        lcView.setText(String.valueOf((int)lcValue));
        wzView.setText(String.valueOf((int)wzValue));
        zqView.setText(String.valueOf((int)zqValue));
        // The hint and the save-all button are made visible only when there are weak items to
        // save.
        if (voices.size()>0){
            needView.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
        }
    }

    private void collectAll(){
        if (!UserManager.getInstance().hasCredentials()){
            LoginActivity.start(false, "测评结果");
        }else{
            showLoading();
            StringBuilder builder = new StringBuilder();
            // Joins every item id with commas, such as "a,b,c,". collectAll is wired only to
            // collectButton, which showRadar makes visible only when voices is non-empty.
            for (int i=0;i<voices.size();i++){
                builder.append(voices.get(i).getId());
                builder.append(",");
            }
            // drop the trailing comma
            sendRequest("parent_child_action", 8241, 0,
                    builder.substring(0,builder.length()-1));
        }
    }

    public static void start(boolean isFinish, List<AudioItem> articles,int size){
        List<AudioItem> voices = new ArrayList<>();
        double lcX = 0;
        double zqX = 0;
        double wzX = 0 ;
        // Reads only the first size entries of articles, so size must not exceed the list length.
        // Entries with no evaluation or an empty total score add nothing to the sums, but still
        // count in the divisor below.
        for (int i=0;i<size;i++){
            AudioItem item = articles.get(i);
            ReadChapter evaluation = item.getEvaluation();
            if (evaluation!=null && !TextUtils.isEmpty(evaluation.getTotalScore())){
                // Items scoring below 1.5 are kept, and their spannable is cleared before they go
                // into the Bundle; initAfterCreate builds it again.
                if (Double.valueOf(evaluation.getTotalScore()) < 1.5){
                    item.setSpannable((SpannableString) null);
                    voices.add(item);
                }

                // An empty sub-score counts as 0. A non-numeric one makes Double.valueOf throw
                // NumberFormatException.
                lcX = lcX + (!TextUtils.isEmpty(evaluation.getFluencyScore())?Double.valueOf(evaluation.getFluencyScore()):0);
                zqX = zqX + (!TextUtils.isEmpty(evaluation.getAccuracyScore())?Double.valueOf(evaluation.getAccuracyScore()):0);
                wzX = wzX + (!TextUtils.isEmpty(evaluation.getIntegrityScore())?Double.valueOf(evaluation.getIntegrityScore()):0);
            }
        }

        Logger.debug("Evaluate","lc:"+lcX+" zq:"+zqX+" wz:"+wzX);

        Bundle bundle = new Bundle();
        bundle.putSerializable("voices", (Serializable) voices);
        // Multiplying by 20 and dividing by size turns the summed sub-scores into an average on a
        // larger scale. For example, fluency scores of 3, 4, 3 and 4 over size 4 give 14 * 20 / 4
        // = 70. A size of 0 makes each division 0.0/0, which is NaN.
        bundle.putDouble("lcValue",(lcX*20)/size);
        bundle.putDouble("zqValue",(zqX*20)/size);
        bundle.putDouble("wzValue",(wzX*20)/size);

        ActivityLauncher.getInstance().start(EvaluateResultActivity.class,isFinish,bundle,new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setTitle("测评结果");
        recyclerView = findView(recyclerView, R.id.id_activity_evaluate_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EvaluateAdapter(this, voices);
        headerAdapter = new HeaderAndFooterWrapper<>(adapter);

        View head = LayoutInflater.from(this).inflate(R.layout.head_evaluate_list, null);
        radarView = (RadarView)head.findViewById(R.id.id_head_evaluate_radar);
        lcView = (TextView)head.findViewById(R.id.id_head_evaluate_lc_tv);
        zqView = (TextView)head.findViewById(R.id.id_head_evaluate_zq_tv);
        wzView = (TextView)head.findViewById(R.id.id_head_evaluate_wz_tv);
        collectButton = (TextView)head.findViewById(R.id.id_head_evaluate_shou);
        needView = (TextView)head.findViewById(R.id.id_head_evaluate_need);
        headerAdapter.addHeaderView(head);

        // With no weak items, a second header is added under the score header, and the list shows
        // no rows.
        if (voices.size() == 0){
            View nullHead = LayoutInflater.from(this).inflate(R.layout.head_evaluate_null, null);
            headerAdapter.addHeaderView(nullHead);
        }

        recyclerView.setAdapter(headerAdapter);

        showRadar();
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("parent_child_action".equals(event.getAction())){
            if (4113 == event.getRequestCode()){
                if (1 == event.getStatus()){
                    // position + 1 skips the score header at adapter position 0.
                    voices.get(position).setCollected(true);
                    headerAdapter.notifyItemChanged(position+1);
                    ToastHelper.showToast(this,"收藏成功");
                }
                // The loading dialog is dismissed whatever the status, so a failed request does
                // not leave it open.
                dismissLoading();
            }else if (4129 == event.getRequestCode()){
                if (1 == event.getStatus()){
                    voices.get(position).setCollected(false);
                    headerAdapter.notifyItemChanged(position+1);
                    ToastHelper.showToast(this,"取消收藏");
                }
                dismissLoading();
            }else if (8241 == event.getRequestCode()){
                if (1 == event.getStatus()){
                    // On success every item is marked saved, and the whole list is redrawn rather
                    // than single rows.
                    for (int i=0;i<voices.size();i++){
                        voices.get(i).setCollected(true);
                    }
                    headerAdapter.notifyDataSetChanged();
                    ToastHelper.showToast(this,"收藏成功");
                }
                dismissLoading();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_evaluate_result;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // These keys and defaults match what start puts in the Bundle; a missing score reads as 0.
        voices = (List<AudioItem>)bundle.getSerializable("voices");
        lcValue = bundle.getDouble("lcValue",0);
        zqValue = bundle.getDouble("zqValue",0);
        wzValue = bundle.getDouble("wzValue",0);

        for (int i=0;i<voices.size();i++){
            AudioItem articleDetail = voices.get(i);
            // Rebuilds the highlighted text that start cleared, from the item's English text and
            // its evaluation.
            SpannableString spannable = articleDetail.buildSpannable(articleDetail.getEnText(),articleDetail.getEvaluation());
            articleDetail.setSpannable(spannable);
        }

        selectedIds = new HashSet<>();
        // Creates the dialog that showLoading and dismissLoading show and hide around each save
        // request.
        createLoadingDialog(R.style.UploadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAll();
            }
        });

        adapter.setListener(new EvaluateAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(int pos, boolean isCheck) {
                // The tapped position is stored before the request is sent so that onBusEvent can
                // find the item when the reply arrives.
                position = pos;
                if (isCheck){
                    collectVoice(voices.get(pos).getId());
                }else {
                    cancelCollect(voices.get(pos).getId());
                }
            }
        });
    }

    @Override
    public void finish() {
        // Posts EnabledFlag(true) on the default EventBus whenever this screen closes through
        // finish, before the activity finishes.
        EventBus.getDefault().post(new EnabledFlag(true));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
