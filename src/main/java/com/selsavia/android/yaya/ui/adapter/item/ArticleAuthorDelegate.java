/*
 * Binds the author header row for VideoDetail items of rank 1, showing an avatar, a user name and
 * a dot-formatted date. The avatar and the name are each shown only when their source string is
 * non-empty, and set to GONE otherwise so the layout closes around them. Every branch sets the
 * visibility or text explicitly, so a recycled row keeps nothing from the item it showed before.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.utils.DateUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ArticleAuthorDelegate implements ItemViewDelegate<VideoDetail> {

    /**
     * Context handed to ImageLoader for the avatar load, taken as given from the constructor.
     */
    Context context;

    public ArticleAuthorDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_article_author;
    }

    @Override
    public boolean isForViewType(VideoDetail item, int position) {
        // Only rank 1 selects this row; in ArticleAdapter the other delegates claim -1, 0, 2 and
        // 3.
        return item.getRank() == 1;
    }

    @Override
    public void convert(ViewHolder holder, VideoDetail item, int position) {
        ImageView ivAuthor = (ImageView) holder.getView(R.id.id_article_author_item_iv);
        TextView tvAuthorName = (TextView) holder.getView(R.id.id_article_author_item_name);
        TextView tvAuthorTime = (TextView) holder.getView(R.id.id_article_author_item_time);

        if (!TextUtils.isEmpty(item.getHeadPortrait())) {
            // Loaded through the shared ImageLoader as a circle with a loading placeholder, and
            // made visible again in case this recycled row had hidden it.
            ImageLoader.getInstance().loadCircleImageWithLoading(context, item.getHeadPortrait(), ivAuthor);
            ivAuthor.setVisibility(View.VISIBLE);
        } else {
            ivAuthor.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getUserName())) {
            tvAuthorName.setText(item.getUserName());
            tvAuthorName.setVisibility(View.VISIBLE);
        } else {
            tvAuthorName.setVisibility(View.GONE);
        }

        // createTime wins over insertDate. It must parse as a long, or Long.parseLong throws
        // NumberFormatException. If both are empty, the time text is cleared.
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            tvAuthorTime.setText(DateUtils.formatMillis(Long.parseLong(item.getCreateTime()), DateUtils.FORMAT_DOT_DATE));
        } else if (!TextUtils.isEmpty(item.getInsertDate())) {
            tvAuthorTime.setText(DateUtils.toDotDate(item.getInsertDate()));
        } else {
            tvAuthorTime.setText("");
        }
    }
}
