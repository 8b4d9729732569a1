/*
 * Fills item_article_list_item rows from VideoDetail objects with a background image, a title, a
 * source line built from the type name, and view and collect counts. CommonAdapter passes convert
 * the holder and the row position for each bound row.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class ArticleAdapter extends CommonAdapter<VideoDetail> {



    public ArticleAdapter(Context context, List<VideoDetail> datas) {
        super(context, R.layout.item_article_list_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, VideoDetail item, int position) {
        ShapeImageView titleIv = holder.getView(R.id.id_item_article_iv);
        TextView titleTv = holder.getView(R.id.id_item_article_title);
        TextView fromTv = holder.getView(R.id.id_item_article_from);
        TextView seeTv = holder.getView(R.id.id_item_article_see);
        TextView shouTv = holder.getView(R.id.id_item_article_shou);
        View dividerView = holder.getView(R.id.id_item_article_divider);

        ImageLoader.getInstance().loadImageWithFade(mContext,item.getBackground(),titleIv);

        titleTv.setText(item.getTitle());
        // The lable_group_article_from string resource is formatted with the type name as its only
        // argument.
        fromTv.setText(mContext.getResources().getString(R.string.lable_group_article_from,item.getTypeName()));
        seeTv.setText(String.valueOf(item.getViewCount()));
        shouTv.setText(String.valueOf(item.getShouCount()));
        // Only the row at position 1 hides its divider, and GONE also removes the divider's space.
        // Every other position shows it, which resets recycled rows.
        if(position == 1){
            dividerView.setVisibility(View.GONE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
