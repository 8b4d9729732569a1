/*
 * Binds article entries to item_article_list rows: title, author name, a cover image with a
 * placeholder, and a circular author portrait, with both images loaded through the shared
 * ImageLoader. Only the first row gets a top margin, so the list starts with a gap. The like and
 * view counters are hidden on every row.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model2.ThemeInfo;
import com.selsavia.android.yaya.ui.view.JustifyTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 文章列表适配器
 */
public class ArticleAdapter extends CommonAdapter<ThemeInfo> {

    /**
     * Pixel value of 8dp, computed once from the display density; for example, 16px at density
     * 2.0.
     */
    int topMargin;

    public ArticleAdapter(Context context, List<ThemeInfo> datas) {
        super(context, R.layout.item_article_list, datas);
        topMargin = DensityUtils.dp2px(context, 8.0F);
    }

    @Override
    protected void convert(ViewHolder holder, ThemeInfo item, int position) {

        RelativeLayout root = (RelativeLayout) holder.getView(R.id.id_article_list_item_root);
        JustifyTextView tv = (JustifyTextView) holder.getView(R.id.id_article_list_item_title_tv);
        TextView authorNameTv = (TextView) holder.getView(R.id.id_article_list_item_author_tv);
        TextView heartTv = (TextView) holder.getView(R.id.id_article_list_item_heart);
        TextView eyeTv = (TextView) holder.getView(R.id.id_article_list_item_eye);
        ShapeImageView iv = (ShapeImageView) holder.getView(R.id.id_article_list_item_iv);
        ImageView headImageView = (ImageView) holder.getView(R.id.id_article_list_item_head);
        holder.getView(R.id.id_article_list_item_divider);
        // Shape type and radius are set again on every bind, so a recycled view always carries the
        // same settings.
        iv.setShapeType(0);
        iv.setRadius(2);

        // The cast relies on the root being the row view that RecyclerView lays out, so its params
        // are RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();

        // Both branches set the margins because views are recycled. A view first bound at position
        // 0 would otherwise keep its top gap when reused further down.
        if (position == 0) {
            layoutParams.setMargins(0, topMargin, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        // Setting the params again makes the view lay itself out with the new margin.
        root.setLayoutParams(layoutParams);

        tv.setText(item.getTitle());
        authorNameTv.setText(item.getUserName());
        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), iv);
        ImageLoader.getInstance().loadCircleImageWithLoading(mContext, item.getHeadPortrait(), headImageView);

        // Hidden on every bind whatever the item holds.
        heartTv.setVisibility(View.GONE);
        eyeTv.setVisibility(View.GONE);
    }
}
