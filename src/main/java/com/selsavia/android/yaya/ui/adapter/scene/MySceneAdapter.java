/*
 * Fills the shared course row with each SceneRecord's background, name and score; the score always
 * shows with its suffix, even when it is 0.
 */
package com.selsavia.android.yaya.ui.adapter.scene;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.scene.SceneRecord;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The scenes the user has practised: cover, name and score.
 */
public class MySceneAdapter extends CommonAdapter<SceneRecord> {

    public MySceneAdapter(Context context, List<SceneRecord> datas) {
        super(context, R.layout.item_course_row, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SceneRecord item, int position) {
        ImageView cover = holder.getView(R.id.id_item_course_row_iv);
        TextView title = holder.getView(R.id.id_item_course_row_title);
        TextView score = holder.getView(R.id.id_item_course_row_score);
        ImageLoader.getInstance().loadImage(mContext, item.getBackground(), cover);
        title.setText(item.getName());
        score.setText(item.getScore() + "\u5206");
    }

    /** Redraws the rows from the list as it is now. */
    public void reset() {
        // All rows are bound again, so changes made to the data list since the last bind become
        // visible.
        notifyDataSetChanged();
    }
}
