/*
 * Binds each invited BabyInfo to an item_invited_list row with avatar, baby name and invite time,
 * and hides the divider on the first row only.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.BabyInfo;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 已邀请人列表的adapter
 */
public class InvitedListAdapter extends CommonAdapter<BabyInfo> {

    public InvitedListAdapter(Context context, List<BabyInfo> datas) {
        super(context, R.layout.item_invited_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BabyInfo item, int position) {
        ImageView head = holder.getView(R.id.id_item_inivted_head);
        TextView name = holder.getView(R.id.id_item_inivted_name);
        TextView time = holder.getView(R.id.id_item_inivted_time);
        View divider = holder.getView(R.id.id_item_inivted_divider);
        // The avatar is loaded with loadSystemIcon from the head URL.
        ImageLoader.getInstance().loadSystemIcon(mContext, item.getHeadUrl(), head);
        name.setText(item.getBabyName());
        // Shows only the first ten characters of the insert time; a string shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        time.setText(item.getInsertTime().substring(0, 10));
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
