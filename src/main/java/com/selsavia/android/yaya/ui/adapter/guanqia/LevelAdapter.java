/*
 * Binds level cards. It loads each level's background image and shows a lock unless the card is
 * first or the previous level is finished. It also gives the first card an extra left margin and
 * the last card an extra right margin.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.LevelInfo;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LevelAdapter extends CommonAdapter<LevelInfo> {


    /**
     * 20dp converted once to pixels for this context's density.
     */
    int edgePadding;

    public LevelAdapter(Context context, List<LevelInfo> list) {
        super(context, R.layout.item_guanqia_level, list);
        edgePadding = DensityUtils.dp2px(context, 20.0F);
    }

    @Override
    protected void convert(ViewHolder holder, LevelInfo item, int position) {

        ImageView levelIv = holder.getView(R.id.id_item_guanqia_level_iv);
        ImageView lockIv = holder.getView(R.id.id_item_guanqia_level_lock);

        ImageLoader.getInstance().loadImageWithFade(mContext, item.getBackground(), levelIv);

        // Example: for levels A finished, B unfinished and C, neither A nor B shows a lock, while
        // C shows one because B is unfinished.
        if (position == 0) {
            lockIv.setVisibility(View.GONE);
        } else if ((getDatas().get(position - 1)).isFinish()) {
            lockIv.setVisibility(View.GONE);
        } else {
            lockIv.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelIv.getLayoutParams();

        // Every branch sets both margins because view holders are reused across positions. A list
        // with one item takes the first branch, so that item gets only the left margin.
        if (position == 0) {
            layoutParams.leftMargin = edgePadding;
            layoutParams.rightMargin = 0;
        } else if (position == getDatas().size() - 1) {
            layoutParams.rightMargin = edgePadding;
            layoutParams.leftMargin = 0;

        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }

    }
}
