/*
 * Delegate for posts of type 0. It inflates R.layout.item_trends and binds only a click on the
 * avatar.
 */
package com.selsavia.android.yaya.ui.trends;

import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.ui.activity.userquan.UserDetailActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TrendsItemDelegate implements ItemViewDelegate<Post> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_trends;
    }

    @Override
    public void convert(ViewHolder holder, Post post, int pos) {
        ShapeImageView avatar= (ShapeImageView) holder.getView(R.id.id_trends_item_iv);
        // The click opens UserDetailActivity with false and an empty string, whatever the post is;
        // no other field of the post is bound.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(false,"");
            }
        });
    }

    @Override
    public boolean isForViewType(Post post, int pos) {
        return post.getType()==0;
    }
}
