/*
 * Binds a related-article row (rank 3) of the detail list with item_article_list, filling the
 * title, author, the shouCount and viewCount numbers, a cover image and a round avatar. The
 * binding matches ArticleListAdapter.convert, except that it has no urlType switch and no last-row
 * divider logic. The count views therefore keep whatever visibility the layout gives them.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.view.JustifyTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ArticleItemDelegate implements ItemViewDelegate<VideoDetail> {

    Context context;

    public ArticleItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_article_list;
    }

    @Override
    public boolean isForViewType(VideoDetail item, int position) {
        // Rank 3 is the only value this delegate claims, so ArticleAdapter sends every other rank
        // to its other delegates.
        return item.getRank() == 3;
    }

    @Override
    public void convert(ViewHolder holder, VideoDetail item, int position) {
        RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.id_article_list_item_root);
        JustifyTextView tvTitle = (JustifyTextView) holder.getView(R.id.id_article_list_item_title_tv);
        TextView tvAuthor = (TextView) holder.getView(R.id.id_article_list_item_author_tv);
        TextView tvVote = (TextView) holder.getView(R.id.id_article_list_item_heart);
        TextView tvComment = (TextView) holder.getView(R.id.id_article_list_item_eye);
        ShapeImageView ivItem = (ShapeImageView) holder.getView(R.id.id_article_list_item_iv);
        ImageView ivHead= (ImageView) holder.getView(R.id.id_article_list_item_head);
        holder.getView(R.id.id_article_list_item_divider);
        // The cover is set to shape type 0 with radius 2 on every bind, the same values
        // ArticleListAdapter uses.
        ivItem.setShapeType(0);
        ivItem.setRadius(2);
        // The cast holds only while the root is a direct child of the RecyclerView. Its margins
        // are zeroed so the row sits flush with its neighbours.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        rlRoot.setLayoutParams(params);

        tvTitle.setText(item.getTitle());
        tvAuthor.setText(item.getUserName());
        // String.valueOf turns each count into text. An int passed straight to setText would be
        // read as a string resource id.
        tvVote.setText(String.valueOf(item.getShouCount()));
        tvComment.setText(String.valueOf(item.getViewCount()));
        // The cover uses a placeholder while it loads, and the avatar is cropped to a circle. Both
        // use the context given to the constructor.
        ImageLoader.getInstance().loadPlaceholderImage(context, item.getBackground(), ivItem);
        ImageLoader.getInstance().loadCircleImageWithLoading(context, item.getHeadPortrait(), ivHead);
    }
}
