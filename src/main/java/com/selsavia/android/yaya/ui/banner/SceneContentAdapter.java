/*
 * Lists sentence rows, each showing a numbered text over its translation. Text colors depend on
 * the adapter's selected position first, then on the item's own selected flag. The row background
 * ends up depending on the selected position and on whether the position is even.
 */
package com.selsavia.android.yaya.ui.banner;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 场景详情的内容适配器
 *
 */
public class SceneContentAdapter extends CommonAdapter<AudioItem> {
    /**
     * -1 means no row is selected. setSelectedPosition doesn't notify, so the change appears only
     * after the list rebinds.
     */
    private int selectedPosition = -1;

    public SceneContentAdapter(Context context, List<AudioItem> datas) {
        super(context, R.layout.item_scene_content, datas);
    }

    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;
    }
    @Override
    protected void convert(ViewHolder holder, AudioItem item, int position) {
        LinearLayout root = (LinearLayout) holder.getView(R.id.id_seene_content_root);
        TextView contentTv = (TextView) holder.getView(R.id.id_seene_content_content_tv);
        TextView translationTv = (TextView) holder.getView(R.id.id_seene_content_translation_tv);

        // Numbering starts at 0: the first row shows "0." before its text.
        contentTv.setText(position + "." + item.getEnText());
        translationTv.setText(item.getTranslation());

        if (position == selectedPosition){
            contentTv.setTextColor(mContext.getResources().getColor(R.color.gc_green));
            translationTv.setTextColor(mContext.getResources().getColor(R.color.gc_green));
            root.setBackgroundResource(R.color.gc_base_gray_bg);
        }else if (item.isSelected()) {
            contentTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_define));
            translationTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_define));
            root.setBackgroundResource(R.color.gc_base_white_bg);
        } else {
            contentTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_english));
            translationTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_content));
            root.setBackgroundResource(R.color.gc_base_white_bg);
        }

        // 单行置白 双行置灰
        if (position != selectedPosition && position %2 ==0){
            root.setBackgroundResource(R.color.gc_white);
        }else {
            root.setBackgroundResource(R.color.gc_base_gray_bg);
        }
    }
}
