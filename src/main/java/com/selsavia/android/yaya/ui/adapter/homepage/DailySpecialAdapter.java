/*
 * Reuses the course row layout to show each SceneItem's image and title, and fills the score field
 * only when the scene has a positive score.
 */
package com.selsavia.android.yaya.ui.adapter.homepage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.course.SceneItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Daily special list: cover, title and the best score once there is one.
 */
public class DailySpecialAdapter extends CommonAdapter<SceneItem> {

    public DailySpecialAdapter(Context context, List<SceneItem> datas) {
        super(context, R.layout.item_course_row, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SceneItem item, int position) {
        ImageView cover = holder.getView(R.id.id_item_course_row_iv);
        TextView title = holder.getView(R.id.id_item_course_row_title);
        TextView score = holder.getView(R.id.id_item_course_row_score);
        ImageLoader.getInstance().loadImage(mContext, item.getImage(), cover);
        title.setText(item.getTitle());
        // A score of 0 or less leaves the field empty; for example, 85 shows as 85 with the
        // suffix, while 0 shows nothing.
        score.setText(item.getScore() > 0 ? item.getScore() + "\u5206" : "");
    }
}
