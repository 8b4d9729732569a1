/*
 * Adapter that inflates R.layout.item_user_trends for each post; convert binds nothing, so every
 * row shows the layout as it is.
 */
package com.selsavia.android.yaya.ui.trends;

import android.content.Context;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Post;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class UserTrendsAdapter extends CommonAdapter<Post> {

    public UserTrendsAdapter(Context context, List<Post> datas) {
        super(context, R.layout.item_user_trends, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Post post, int pos) {

    }

}
