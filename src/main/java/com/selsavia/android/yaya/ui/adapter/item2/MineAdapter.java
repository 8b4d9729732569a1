/*
 * Builds the menu rows of the mine screen, each a title with its icon drawn above the text. The
 * message entry shows a "new" tip while its unread count is above zero. The invite-friend entry
 * always shows a 红包 tip. Every other row hides the tip.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.MenuItem;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 我的界面适配器
 */
public class MineAdapter extends CommonAdapter<MenuItem> {

    public MineAdapter(Context context, List<MenuItem> datas) {
        super(context, R.layout.item_mine_content, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MenuItem item, int position) {

        TextView tv = (TextView) holder.getView(R.id.id_mine_fragment_content_tv);
        TextView tipTv = (TextView) holder.getView(R.id.id_mine_fragment_tip_tv);
        tv.setText(item.getTitle());
        // Bounds are set explicitly because setCompoundDrawables draws with the bounds it is
        // given.
        Drawable drawable = mContext.getResources().getDrawable(item.getIconRes());
        drawable.setBounds(0,0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
        // Entries are recognised by comparing the title with localized string resources, so a
        // title that differs from the resource text gets no tip.
        if (mContext.getResources().getString(R.string.label_mine_fragment_message).equals(item.getTitle())
                && item.getUnreadCount() > 0) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText("new");
        } else if (mContext.getResources().getString(R.string.label_mine_fragment_invite_friend).equals(item.getTitle())) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText("红包");
        } else {
            // Hidden in the remaining case so a recycled row does not keep a tip.
            tipTv.setVisibility(View.GONE);
        }
    }
}
