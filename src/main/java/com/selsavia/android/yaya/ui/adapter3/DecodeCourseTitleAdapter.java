/*
 * Binds a lesson's sections as rows, each with an icon picked by section type, the type name as a
 * label, and the section title. The type values 1 to 5 are the same ones DecodeCourseAdapter uses
 * to choose a section's detail page.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.Lesson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DecodeCourseTitleAdapter extends CommonAdapter<Lesson.Section> {
    public DecodeCourseTitleAdapter(Context context, List<Lesson.Section> datas) {
        super(context, R.layout.item_decode_course_title, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Lesson.Section item, int position) {
        ImageView img = holder.getView(R.id.id_item_decode_iv);
        TextView lab = holder.getView(R.id.id_item_decode_lab);
        TextView title = holder.getView(R.id.id_item_decode_title);
        if (item.getType() == 1){
            img.setImageResource(R.drawable.ic_decode_juzi);
        }else if (item.getType() == 2){
            img.setImageResource(R.drawable.ic_decode_erge);
        }else if (item.getType() == 3){
            img.setImageResource(R.drawable.ic_decode_huiben);
        }else if (item.getType() == 4){
            img.setImageResource(R.drawable.ic_decode_shipin);
        }else if (item.getType() == 5){
            // Types outside 1 to 5 clear the icon, so a recycled row does not keep the icon of the
            // section it showed before.
            img.setImageResource(R.drawable.ic_decode_fuli);
        }else {
            img.setImageDrawable(null);
        }
        // The label and title are set for every type, including types that get no icon.
        lab.setText(item.getTypeName());
        title.setText(item.getTitle());
    }
}
