/*
 * Multi-type adapter for posts, with type 0 rows drawn by TrendsItemDelegate and type 1 rows by
 * TopicItemDelegate.
 */
package com.selsavia.android.yaya.ui.trends;

import android.content.Context;

import com.selsavia.android.yaya.domain.detail.Post;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class TrendsAdapter extends MultiItemTypeAdapter<Post> {
    public TrendsAdapter(Context context, List<Post> datas) {
        super(context, datas);
        // The two delegates test different types, so the order they are added in doesn't change
        // which one a post gets.
        addItemViewDelegate(new TrendsItemDelegate());
        addItemViewDelegate(new TopicItemDelegate());
    }
}
