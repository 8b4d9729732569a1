/*
 * Draws Course entries of rank 1 as scene tiles in item_scene: it loads an image, sets the title
 * and shows or hides a VIP marker. SceneAdapter registers it next to the divider and title
 * delegates.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 情景列表里情景的 item
 */

public class SceneItemDelegate implements ItemViewDelegate<Course> {

    private Context context;

    public SceneItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene;
    }

    @Override
    public void convert(ViewHolder holder, Course course, int position) {

        ShapeImageView cardImg = holder.getView(R.id.id_scene_item_iv);
        ShapeImageView addImg = holder.getView(R.id.id_scene_item_add);
        TextView name = holder.getView(R.id.id_scene_item_name_tv);
        ImageView vipIcon = holder.getView(R.id.id_scene_item_vip);
        // Both images get shape type 0 and radius 3 on every bind.
        cardImg.setShapeType(0);
        cardImg.setRadius(3);
        addImg.setShapeType(0);
        addImg.setRadius(3);

        // The image source is taken from the course subtitle.
        ImageLoader.getInstance().loadPlaceholderImage(context, course.getSubtitle(), cardImg);
        name.setText(course.getTitle());
        // The VIP icon is hidden only when cover equals "1"; any other value, null included, shows
        // it.
        if ("1".equals(course.getCover())){
            vipIcon.setVisibility(View.GONE);
        }else{
            vipIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isForViewType(Course item, int position) {
        // Only rank 1 is claimed here, which matches the one-span case in SceneAdapter's grid
        // lookup.
        return item.getRank() == 1;
    }

}
