/*
 * Single-layout RecyclerView adapter for a plain list of VideoDetail articles, using
 * item_article_list for every row. Each bind fills the title, author, two counts, cover and
 * avatar. It then picks the count visibility from urlType and hides the divider on the last row.
 * Images load with CommonAdapter's mContext.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.JustifyTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleListAdapter extends CommonAdapter<VideoDetail> {


    public ArticleListAdapter(Context context, List<VideoDetail> dataList) {
        // The layout id is handed once to CommonAdapter, which inflates that same layout for every
        // row.
        super(context, R.layout.item_article_list, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, VideoDetail item, int position) {
        RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.id_article_list_item_root);
        JustifyTextView tvTitle = (JustifyTextView) holder.getView(R.id.id_article_list_item_title_tv);
        TextView tvAuthor = (TextView) holder.getView(R.id.id_article_list_item_author_tv);
        TextView tvVote = (TextView) holder.getView(R.id.id_article_list_item_heart);
        TextView tvComment = (TextView) holder.getView(R.id.id_article_list_item_eye);
        ShapeImageView ivItem = (ShapeImageView) holder.getView(R.id.id_article_list_item_iv);
        ImageView ivHead= (ImageView) holder.getView(R.id.id_article_list_item_head);
        // The divider is looked up here so its visibility can be set at the end of convert.
        View vLine = holder.getView(R.id.id_article_list_item_divider);
        ivItem.setShapeType(0);
        ivItem.setRadius(2);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        rlRoot.setLayoutParams(params);

        tvTitle.setText(item.getTitle());
        tvAuthor.setText(item.getUserName());
        tvVote.setText(String.valueOf(item.getShouCount()));
        tvComment.setText(String.valueOf(item.getViewCount()));

        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), ivItem);
        ImageLoader.getInstance().loadCircleImageWithLoading(mContext, item.getHeadPortrait(), ivHead);
        // Only urlType "1" shows the two counts; "2", null and any other value hide them. Calling
        // equals on the literal keeps a null urlType from throwing. For example, "1" makes both
        // VISIBLE and "3" makes both GONE.
        if ("2".equals(item.getUrlType())) {
            tvVote.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        } else if("1".equals(item.getUrlType())) {
            tvVote.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvVote.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }

        // The divider is drawn only between rows. With 5 items, positions 0 to 3 show it and
        // position 4 sets it INVISIBLE, which keeps its space in the layout.
        if (position != getItemCount() - 1) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.INVISIBLE);
        }
    }
}
