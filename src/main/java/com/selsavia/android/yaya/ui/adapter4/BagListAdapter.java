/*
 * Binds each StatusMessage to one row of item_bag_list, choosing the label, the state line and the
 * amount color from the message type and, for type "2", from its status. The caller registers an
 * OnWithdrawClickListener through setOnWithdrawListener, and the row's click handler reads that
 * field only when the state view is tapped, so the listener can be set or replaced after rows are
 * bound. The error icon is loaded once in the constructor and shared by every failed-withdrawal
 * row.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.StatusMessage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 我的红包里的红包列表adapter
 */

public class BagListAdapter extends CommonAdapter<StatusMessage> {



    /**
     * Receives the message text of a failed withdrawal row, which is passed as the withdraw id.
     */
    public interface OnWithdrawClickListener{
        void onWithdraw(String withdrawId);
    }

    OnWithdrawClickListener onWithdrawListener;

    public void setOnWithdrawListener(OnWithdrawClickListener onWithdrawListener) {
        this.onWithdrawListener = onWithdrawListener;
    }

    Drawable errorIcon;

    public BagListAdapter(Context context, List<StatusMessage> datas) {
        super(context, R.layout.item_bag_list, datas);
        errorIcon = context.getResources().getDrawable(R.drawable.ic_bag_error);
        // setCompoundDrawables draws a drawable within its own bounds, so they are set once here;
        // without them the icon would have zero size.
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
    }

    @Override
    protected void convert(ViewHolder holder, final StatusMessage item, int position) {
        View divider = holder.getView(R.id.id_item_bag_divider);
        TextView state = holder.getView(R.id.id_item_bag_state);
        TextView result = holder.getView(R.id.id_item_bag_result);
        TextView cash = holder.getView(R.id.id_item_bag_cash);
        TextView time = holder.getView(R.id.id_item_bag_time);
        if ("1".equals(item.getType())){
            result.setText("返利");
            state.setText(item.getMessage());
            state.setTextColor(Color.parseColor("#999999"));
            // Drawables are cleared explicitly because a recycled holder may still carry the error
            // icon from a failed-withdrawal row.
            state.setCompoundDrawables(null, null, null, null);
            state.setVisibility(View.VISIBLE);
            cash.setTextColor(Color.parseColor("#3ed592"));
        }else if ("2".equals(item.getType())){

            result.setText("提现");
            if ("3".equals(item.getStatus())) {
                state.setText("提现失败");
                state.setTextColor(Color.parseColor("#ff4665"));
                state.setCompoundDrawables(null, null, errorIcon, null);
                state.setVisibility(View.VISIBLE);
            }else if ("1".equals(item.getStatus())){
                state.setText("提现中");
                state.setTextColor(Color.parseColor("#3ed592"));
                state.setCompoundDrawables(null, null, null, null);
                state.setVisibility(View.VISIBLE);
            }else if ("2".equals(item.getStatus())){
                state.setVisibility(View.GONE);
            }
            cash.setTextColor(Color.parseColor("#333333"));
        }else if ("3".equals(item.getType())){
            result.setText("红包返还");
            state.setVisibility(View.GONE);
            cash.setTextColor(Color.parseColor("#3ed592"));
        }


        cash.setText(item.getOperation());
        time.setText(item.getInsertTime());

        // A new listener is attached on every bind so that it captures this row's item; only type
        // "2" rows with status "3" call back, and taps on other rows are ignored.
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWithdrawListener != null && "2".equals(item.getType()) && "3".equals(item.getStatus())) {
                    onWithdrawListener.onWithdraw(item.getMessage());
                }
            }
        });


        // The first row has no divider above it, and every later row shows one.
        if (position == 0){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
    }

}
