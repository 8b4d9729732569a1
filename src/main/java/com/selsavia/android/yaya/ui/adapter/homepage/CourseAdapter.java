/*
 * Binds each course row from its lesson when its type is 0, or from its scene for any other type,
 * taking the cover, title and score from that part. The adapter-wide added flag chooses, for all
 * rows at once, between the score with its suffix and the not-added text. convert reads the flag
 * at bind time, so rows already drawn keep their old text until they are bound again.
 */
package com.selsavia.android.yaya.ui.adapter.homepage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.course.CourseListItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The lessons and scenes of a course; until the course is added every row shows "未添加".
 */
public class CourseAdapter extends CommonAdapter<CourseListItem> {
    /**
     * The flag defaults to false, so a new adapter shows the not-added text in every row.
     */
    private boolean added;

    public CourseAdapter(Context context, List<CourseListItem> datas) {
        super(context, R.layout.item_course_row, datas);
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    @Override
    protected void convert(ViewHolder holder, CourseListItem item, int position) {
        ImageView cover = holder.getView(R.id.id_item_course_row_iv);
        TextView title = holder.getView(R.id.id_item_course_row_title);
        TextView score = holder.getView(R.id.id_item_course_row_score);
        int value;
        if (item.getType() == 0) {
            ImageLoader.getInstance().loadImage(mContext, item.getLesson().getImageUrl(), cover);
            title.setText(item.getLesson().getTitle());
            value = item.getLesson().getScore();
        } else {
            ImageLoader.getInstance().loadImage(mContext, item.getScene().getImage(), cover);
            title.setText(item.getScene().getTitle());
            value = item.getScene().getScore();
        }
        score.setText(added ? value + "\u5206" : "\u672a\u6dfb\u52a0");
    }
}
