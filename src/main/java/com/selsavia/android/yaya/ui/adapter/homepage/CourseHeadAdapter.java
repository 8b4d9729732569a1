/*
 * Loads each HeadUser's head portrait as a circle into its row's image; CommonAdapter inflates the
 * row and calls convert once per bound position, and no click handling is set.
 */
package com.selsavia.android.yaya.ui.adapter.homepage;

import android.content.Context;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.user.HeadUser;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Row of the learners' avatars.
 */
public class CourseHeadAdapter extends CommonAdapter<HeadUser> {

    public CourseHeadAdapter(Context context, List<HeadUser> datas) {
        super(context, R.layout.item_course_head_user, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HeadUser item, int position) {
        ImageView avatar = holder.getView(R.id.id_item_course_head_user_iv);
        ImageLoader.getInstance().loadCircleImage(mContext, item.getHeadPortrait(), avatar);
    }
}
