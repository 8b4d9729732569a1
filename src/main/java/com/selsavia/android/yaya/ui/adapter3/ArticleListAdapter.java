/*
 * Binds each VideoDetail in a list to the item_read_list row: title, author name, two counters, a
 * background image, a round avatar and a divider. The base CommonAdapter inflates one layout for
 * every item and calls convert once per row, so all bound state lives in the recycled views.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleListAdapter extends CommonAdapter<VideoDetail> {
    public ArticleListAdapter(Context context, List<VideoDetail> datas) {
        super(context, R.layout.item_read_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, VideoDetail data, int position) {
        TextView titleTv = (TextView) holder.getView(R.id.id_article_list_item_title_tv);
        TextView authorTv = (TextView) holder.getView(R.id.id_article_list_item_author_tv);
        TextView heartTv = (TextView) holder.getView(R.id.id_article_list_item_heart);
        TextView eyeTv = (TextView) holder.getView(R.id.id_article_list_item_eye);
        ShapeImageView shapeImageView = (ShapeImageView) holder.getView(R.id.id_article_list_item_iv);
        ImageView headIv = (ImageView) holder.getView(R.id.id_article_list_item_head);
        View divider = holder.getView(R.id.id_article_list_item_divider);
        titleTv.setText(data.getTitle());
        authorTv.setText(data.getUserName());
        heartTv.setText(String.valueOf(data.getShouCount()));
        eyeTv.setText(String.valueOf(data.getViewCount()));
        // Both images go through the shared ImageLoader instance with the base adapter's mContext,
        // so this adapter keeps no context of its own.
        ImageLoader.getInstance().loadPlaceholderImage(mContext, data.getBackground(), shapeImageView);
        ImageLoader.getInstance().loadCircleImageWithLoading(mContext, data.getHeadPortrait(), headIv);
        // the last item has no divider below it
        if (position != getItemCount() - 1) {
            // Visibility is set in both branches because rows are recycled: a view last used as
            // the final row would otherwise keep its hidden divider. With 5 items, positions 0 to
            // 3 get a divider and position 4 does not.
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row is as tall as
            // the others.
            divider.setVisibility(View.INVISIBLE);
        }

    }
}
