/*
 * Shows each CourseDetail's image and title in the shared course row. The score field shows the
 * added text when either the whole list is marked added or the course itself reports isAdded.
 */
package com.selsavia.android.yaya.ui.adapter.homepage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.course.CourseDetail;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Course list: cover and title, marked "已添加" when the courses are the user's own.
 */
public class MyCourseAdapter extends CommonAdapter<CourseDetail> {
    /**
     * This is a list-wide flag. When true, every row shows the added text whatever its own isAdded
     * says; when false, each row falls back to its own isAdded.
     */
    private boolean added;

    public MyCourseAdapter(Context context, List<CourseDetail> datas) {
        super(context, R.layout.item_course_row, datas);
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    @Override
    protected void convert(ViewHolder holder, CourseDetail item, int position) {
        ImageView cover = holder.getView(R.id.id_item_course_row_iv);
        TextView title = holder.getView(R.id.id_item_course_row_title);
        TextView score = holder.getView(R.id.id_item_course_row_score);
        ImageLoader.getInstance().loadImage(mContext, item.getImage(), cover);
        title.setText(item.getTitle());
        score.setText(added || item.isAdded() ? "\u5df2\u6dfb\u52a0" : "");
    }
}
