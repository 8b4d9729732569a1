/*
 * Lists lessons as expandable rows, each showing a cover, the title with a trailing icon, and a
 * nested list of the lesson's sections. The nested list is visible only when the lesson is
 * unlocked and its position equals selectedPosition. Tapping a row passes the unlock flag, the row
 * position and the current selection to the course listener. The adapter never changes
 * selectedPosition itself, so rows only expand or collapse after a caller sets it and the rows are
 * bound again. Tapping a section opens a detail page chosen by section type and logs an analytics
 * event.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.Lesson;
import com.selsavia.android.yaya.ui.activity.homepage.DecodeDetailActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DecodeCourseAdapter extends CommonAdapter<Lesson> {

    /**
     * Shared by all rows and overwritten on each bind, it only ever holds the icon for the row
     * currently being bound.
     */
    Drawable arrowDrawable;
    OnCourseClickListener listener;
    /**
     * Position of the expanded row; the starting value -1 matches no row, so all rows start
     * collapsed.
     */
    int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    public DecodeCourseAdapter(Context context, List<Lesson> datas) {
        super(context, R.layout.item_decode_course, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Lesson item, final int position) {

        ConstraintLayout root = holder.getView(R.id.id_item_decode_root);
        ShapeImageView iv = holder.getView(R.id.id_item_decode_iv);
        TextView title = holder.getView(R.id.id_item_decode_title);
        RecyclerView rv = holder.getView(R.id.id_item_decode_rv);

        iv.setRadius(3);
        iv.setShapeType(0);
        title.setText(item.getTitle());
        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), iv);
        // A locked lesson shows the lock icon and hides its sections even when it is the selected
        // position.
        if (item.isUnlock()) {
            if (selectedPosition == position) {
                arrowDrawable = mContext.getResources().getDrawable(R.drawable.ic_arrow_down_gray);
                rv.setVisibility(View.VISIBLE);
            } else {
                arrowDrawable = mContext.getResources().getDrawable(R.drawable.ic_arrow_right_gray);
                rv.setVisibility(View.GONE);
            }
        } else {
            arrowDrawable = mContext.getResources().getDrawable(R.drawable.ic_decode_lock);
            rv.setVisibility(View.GONE);
        }

        // setCompoundDrawables draws a drawable only within bounds that are already set, so the
        // icon's bounds are set to its minimum size first.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        title.setCompoundDrawables(null, null, arrowDrawable, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // selectedPosition is read when the tap happens, not when the row was bound,
                    // while position is the value captured at bind time.
                    listener.onCourseClick(item.isUnlock(), position, selectedPosition);
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Each bind copies the sections into a new list and builds a new nested adapter for it, so
        // the click handler below indexes this copy.
        List<Lesson.Section> data = new ArrayList<>();
        data.addAll(item.getContents());
        DecodeCourseTitleAdapter decodeCourseTitleAdapter = new DecodeCourseTitleAdapter(mContext, data);
        rv.setAdapter(decodeCourseTitleAdapter);
        decodeCourseTitleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (data != null && data.size() > 0){
                    // Types 1 to 5 each pick their own page with the section id appended; any
                    // other type keeps this base address with no id.
                    String url = "https://www.courses.example/yyh5/";
                    //拼装url
                    if (data.get(position).getType() == 1){
                        url = "https://www.courses.example/yyh5/sceneList/PCEnglish.html?id=" + data.get(position).getId();
                    }else if (data.get(position).getType() == 2){
                        url = "https://www.courses.example/yyh5/sceneList/song.html?id=" + data.get(position).getId();
                    }else if (data.get(position).getType() == 3){
                        url = "https://www.courses.example/yyh5/sceneList/read.html?id=" + data.get(position).getId();
                    }else if (data.get(position).getType() == 4){
                        url = "https://www.courses.example/yyh5/sceneList/donghua.html?id=" + data.get(position).getId();
                    }else if (data.get(position).getType() == 5){
                        url = "https://www.courses.example/yyh5/sceneList/other.html?id=" + data.get(position).getId();
                    }
                    DecodeDetailActivity.start(false, url, data.get(position).getTitle());
                    // The event value is the lesson title, an underscore and the section type
                    // name, so lesson A with type name B logs A_B.
                    AnalyticsEvents.logDecodeCourseDetail(mContext, item.getTitle() + "_" + data.get(position).getTypeName());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public interface OnCourseClickListener{
        void onCourseClick(boolean isLock, int position, int selectedPosition);
    }
}
