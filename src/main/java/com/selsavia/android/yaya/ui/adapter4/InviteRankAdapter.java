/*
 * Binds each RankUser to an item_invite_rank row with avatar, baby name and summed money. Rows are
 * numbered from 4, so the first entry of this list is shown as rank 4 and entries ranked above it
 * are shown outside this list.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.RankUser;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 邀请排行列表的adapter，名次从第4名开始
 */
public class InviteRankAdapter extends CommonAdapter<RankUser> {

    public InviteRankAdapter(Context context, List<RankUser> datas) {
        super(context, R.layout.item_invite_rank, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RankUser item, int position) {
        View divider = holder.getView(R.id.id_item_invite_rank_divier);
        TextView rank = holder.getView(R.id.id_item_invite_rank_num);
        ShapeImageView head = holder.getView(R.id.id_item_invite_rank_head);
        TextView name = holder.getView(R.id.id_item_invite_rank_name);
        TextView cash = holder.getView(R.id.id_item_invite_rank_bag);
        ImageLoader.getInstance().loadShareLogo(mContext, item.getHeadUrl(), head);
        name.setText(item.getBabyName());
        // The amount is shown as received, with a yuan sign in front.
        cash.setText("¥" + item.getSumMoney());
        // Only the first row hides its divider.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);

        }
        // The rank is the list index plus 4: position 0 shows "4" and position 2 shows "6".
        rank.setText("" + (position + 4));
    }


}
