/*
 * Lists detail lessons as rows, each with a rounded cover loaded with a placeholder, the lesson
 * name, a badge whose visibility depends on the description field, and a divider between rows.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SceneItem extends CommonAdapter<Lesson> {

    public SceneItem(Context context, List<Lesson> datas) {
        super(context, R.layout.item_scene_2, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Lesson item, int position) {
        ShapeImageView iv = holder.getView(R.id.id_scene_item_iv);
        TextView name = holder.getView(R.id.id_scene_item_name);
        ImageView vip = holder.getView(R.id.id_scene_item_vip);
        View divider = holder.getView(R.id.id_scene_item_divider);
        iv.setShapeType(0);
        iv.setRadius(3);
        name.setText(item.getLessonName());
        //设置图标
        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), iv);
        // Only the exact text 1 hides the badge; any other description, including null, shows it.
        if ("1".equals(item.getDescription())){
            vip.setVisibility(View.GONE);
        }else
            vip.setVisibility(View.VISIBLE);

        // The first row hides its divider so that dividers appear only between rows; both branches
        // set visibility because views are recycled.
        if (position == 0){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }
}
