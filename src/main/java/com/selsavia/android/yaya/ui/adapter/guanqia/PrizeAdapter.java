/*
 * Binds a list of award entries to rows that show the entry's name, a progress bar and count text
 * for how far the user is toward its condition, the award amount, and a status icon on a button. A
 * listener set through setListener receives the row position when the button is tapped. With no
 * listener set, taps do nothing.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.AwardInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PrizeAdapter extends CommonAdapter<AwardInfo> {
    public PrizeAdapter(Context context, List<AwardInfo> datas) {
        super(context, R.layout.item_guanqia_prize, datas);
    }
    /**
     * Read at click time, so a listener set after binding still receives taps on rows already
     * shown.
     */
    OnPrizeClickListener listener;
    public void setListener(OnPrizeClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void convert(ViewHolder holder, AwardInfo item, final int position) {
        TextView name = holder.getView(R.id.id_item_guanqia_prize_name);
        ProgressBar pb = holder.getView(R.id.id_item_guanqia_prize_pb);
        TextView count = holder.getView(R.id.id_item_guanqia_prize_count);
        TextView douziCount = holder.getView(R.id.id_item_guanqia_prize_douzi_count);
        ImageView btn = holder.getView(R.id.id_item_guanqia_prize_btn);
        name.setText(item.getName());
        // Max is set first because setProgress clamps to the current max; with condCount 10 and
        // myCount 4 the bar fills four tenths.
        pb.setMax(item.getCondCount());
        pb.setProgress(item.getMyCount());
        count.setText(mContext.getResources().getString(R.string.label_guanqia3_indicator, item.getMyCount(), item.getCondCount()));
        douziCount.setText("*" + item.getAwardCount());
        // Statuses other than 0, 1 and 2 leave whatever icon the recycled view already had.
        if ("0".equals(item.getStatus())){
            btn.setImageResource(R.drawable.ic_guanqia3_5_prize_unfini);
        }else if ("1".equals(item.getStatus())){
            btn.setImageResource(R.drawable.ic_guanqia3_5_prize_get);
        }else if ("2".equals(item.getStatus())){
            btn.setImageResource(R.drawable.ic_guanqia3_5_prize_got);
        }
        // The tap reports the position captured at bind time, and it fires whatever the status is.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClaim(position);
                }
            }
        });
    }
    public interface OnPrizeClickListener{
        void onClaim(int position);
    }
}
