/*
 * Shows the user's bag amount and a tip from the 4241 request, and leads on to cash-out, the bag
 * detail list and the common-questions web page. The request is sent from onResume, so the amount
 * reloads each time the screen comes back to the front, for example after CashOutActivity
 * finishes. onBusEvent stores the reply in bagInfo, which the get button's listener reads later to
 * decide whether CashOutActivity may open.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ChallengeInfo;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.utils.SpanUtils;

public class MyBagActivity extends TitleBarActivity {

    TextView getButton, moneyText;
    TextView tipText;

    /**
     * Null until the first successful reply, which is why the get button checks for null before
     * using it.
     */
    ChallengeInfo bagInfo;

    private void requestBagInfo() {
        requestAction("mine_action", 4241, 0L);
    }


    public static void start(boolean sameTask) {
        ActivityLauncher.getInstance().start(MyBagActivity.class, sameTask);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText("我的红包");
        getButton = findView(getButton, R.id.id_activitymybag_get);
        moneyText = findView(moneyText, R.id.id_activitymybag_money);
        tipText = findView(tipText, R.id.id_activitymybag_tip);
    }

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        if ("mine_action".equals(event.getAction())){
            if(4241 == event.getType()){
                if(1 == event.getStatus()){
                    bagInfo = (ChallengeInfo) event.data;
                    String money = "¥" + bagInfo.getMoney();
                    moneyText.setText(SpanUtils.setAbsoluteSize(money, 30, 0, 1));
                    tipText.setText(bagInfo.getWordText());
                    //判断按钮状态
                    if(bagInfo.getCanDo() == 0) {
                        // Only canDo values 0 and 1 change the background; any other value keeps
                        // the button's previous background.
                        getButton.setBackgroundResource(R.drawable.corner_solid_btn_gray_bg_4);
                    }else if(bagInfo.getCanDo() == 1){
                        getButton.setBackgroundResource(R.drawable.corner_solid_gradient_green_blue_bg);
                    }
                    // Shown after every successful reply whatever canDo is; the click listener
                    // still requires canDo == 1.
                    getButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grey background only changes the look, so this check is what actually blocks
                // the cash-out screen; the amount passed is the string from the latest reply.
                if(bagInfo != null && bagInfo.getCanDo() == 1) {
                    //启动提现页面
                    CashOutActivity.start(false, bagInfo.getMoney());
                }
            }
        });
        findViewById(R.id.id_activitymybag_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BagDetailActivity.start(false);
            }
        });
        findViewById(R.id.id_activitymybag_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(false, "常见问题", "https://www.share-host.example/yyh5/rule/problem.html");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested in onResume rather than once at creation, so the amount refreshes whenever the
        // user returns here.
        requestBagInfo();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_bag;
    }
}
