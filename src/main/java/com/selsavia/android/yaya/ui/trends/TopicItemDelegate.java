/*
 * Delegate for posts of type 1; it inflates R.layout.item_topic and binds no data into it.
 */
package com.selsavia.android.yaya.ui.trends;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TopicItemDelegate implements ItemViewDelegate<Post> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public void convert(ViewHolder holder, Post post, int pos) {

    }

    @Override
    public boolean isForViewType(Post post, int pos) {

        // Matches type 1 only, so it never overlaps TrendsItemDelegate, which takes type 0.
        return post.getType()==1;
    }
}
