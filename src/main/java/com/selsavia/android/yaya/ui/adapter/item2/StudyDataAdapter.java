/*
 * Presents fields of a StoryDetail as a fixed list of rows. The row position, not the item,
 * decides which field is shown. Positions 0 to 4 show scene, parent-child, picture book, nursery
 * rhyme and video values, each with its own icon, type label and unit label. The value is read
 * from whichever item is bound at that position.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.StoryDetail;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;

public class StudyDataAdapter extends BaseMultiItemAdapter<StoryDetail> {

    public StudyDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; layout choice does not depend on the position.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_study_data;
    }

    @Override
    public void bindView(int viewType, int position, StoryDetail item, ViewHolder holder, boolean isScrolling) {

        TextView typeTv = (TextView) holder.findView(R.id.id_study_data_item_type_tv);
        TextView dataTv = (TextView) holder.findView(R.id.id_study_data_item_data_tv);
        TextView unitTv = (TextView) holder.findView(R.id.id_study_data_item_unit_tv);
        // Assigned only in the branches for positions 0 to 4. The bounds and compound-drawable
        // steps below use it for those rows.
        Drawable drawable = null;
        if (position == 0) {
            drawable = context.getResources().getDrawable(R.drawable.ic_unitclass_scene);
            typeTv.setText(context.getResources().getString(R.string.label_study_data_adapter_scene));
            dataTv.setText(item.getScene());
            unitTv.setText(context.getResources().getString(R.string.label_study_data_adapter_duan));
        } else if (position == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_unitclass_qinzi);
            typeTv.setText(context.getResources().getString(R.string.label_study_data_adapter_parent_kid));
            dataTv.setText(item.getParentChild());
            unitTv.setText(context.getResources().getString(R.string.label_study_data_adapter_ji));
        } else if (position == 2) {
            drawable = context.getResources().getDrawable(R.drawable.ic_unitclass_huiben);
            typeTv.setText(context.getResources().getString(R.string.label_study_data_adapter_picture_book));
            dataTv.setText(item.getStoryBook());
            unitTv.setText(context.getResources().getString(R.string.label_study_data_adapter_ben));
        } else if (position == 3) {
            drawable = context.getResources().getDrawable(R.drawable.ic_unitclass_tongyao);
            typeTv.setText(context.getResources().getString(R.string.label_study_data_adapter_nursery_rhyme));
            // The nursery-rhyme row shows the item's keyword value.
            dataTv.setText(item.getKeyword());
            unitTv.setText(context.getResources().getString(R.string.label_study_data_adapter_shou));
        } else if (position == 4) {
            drawable = context.getResources().getDrawable(R.drawable.ic_unitclass_cartoon);
            typeTv.setText(context.getResources().getString(R.string.label_study_data_adapter_video));
            dataTv.setText(item.getVideo());
            // The video row uses the same unit label as the parent-child row.
            unitTv.setText(context.getResources().getString(R.string.label_study_data_adapter_ji));
        }
        // Bounds are set before setCompoundDrawables, which places the icon to the left of the
        // type label at its minimum size.
        drawable.setBounds(0,0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        typeTv.setCompoundDrawables(drawable, null, null, null);
    }
}
