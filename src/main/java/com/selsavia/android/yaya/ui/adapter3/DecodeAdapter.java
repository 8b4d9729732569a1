/*
 * Lists subjects as rows, each with a rounded cover image loaded with a placeholder, the title,
 * the class count after a fixed label, and a description.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DecodeAdapter extends CommonAdapter<Subject> {
    public DecodeAdapter(Context context, List<Subject> datas) {
        super(context, R.layout.item_decode, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Subject item, int position) {
        ShapeImageView iv = holder.getView(R.id.id_decode_item_iv);
        TextView title = holder.getView(R.id.id_decode_item_title);
        TextView count = holder.getView(R.id.id_decode_item_count);
        TextView desc = holder.getView(R.id.id_decode_item_desc);

        // Shape and radius are reset on every bind, so a recycled view always draws with the same
        // rounding.
        iv.setShapeType(0);
        iv.setRadius(3);
        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), iv);

        //设置标题
        title.setText(item.getTitle());
        // The count is appended to the label as plain text, so a count of 12 shows the label
        // followed by 12.
        count.setText("课程数：" + item.getClassCount());
        desc.setText(item.getDescInfo());
    }
}
