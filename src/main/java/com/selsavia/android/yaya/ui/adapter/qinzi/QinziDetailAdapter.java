package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.SentenceItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class QinziDetailAdapter extends CommonAdapter<SentenceItem> {

    public QinziDetailAdapter(Context context, List<SentenceItem> data) {
        super(context, R.layout.item_qinzi_detail, data);
    }

    @Override
    protected void convert(ViewHolder holder, SentenceItem item, int position) {
        TextView numbTv = holder.getView(R.id.id_item_qinzi_numb);
        TextView nameTv = holder.getView(R.id.id_item_qinzi_name);
        ImageView arrow = holder.getView(R.id.id_item_qinzi_arrow);
        TextView score = holder.getView(R.id.id_item_qinzi_score);
        TextView tip = holder.getView(R.id.id_item_qinzi_tip);

        // The adapter position is shown unchanged, so the first row shows 0.
        numbTv.setText(String.valueOf(position));
        nameTv.setText(item.getName());

        // Both branches set every view, so a reused row never keeps the score state of another
        // sentence. An index of -1 or lower means no score.
        if (item.getSelectedIndex() > -1) {//有成绩 向右的箭头图标隐藏 显示成绩
            arrow.setVisibility(View.GONE);
            // The selected index itself is the number formatted into the score label.
            score.setText(mContext.getResources().getString(R.string.lable_qinzi_score, item.getSelectedIndex()));
            score.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            score.setText("");
            score.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
        }
    }
}
