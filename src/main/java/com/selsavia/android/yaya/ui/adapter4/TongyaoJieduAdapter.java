/*
 * Lists AudioItems in one layout. Each row shows the line with a 【台词】 prefix, its translation, the
 * explanation with a 【解读】 prefix, and an image when the item has a background address. Only the
 * row at position 1 shows the section title; every other row shows a divider instead.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TongyaoJieduAdapter extends CommonAdapter<AudioItem> {

    public TongyaoJieduAdapter(Context context, List<AudioItem> data) {
        super(context, R.layout.item_tongyao_jiedu, data);
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem item, int position) {
        TextView titleTv = holder.getView(R.id.id_item_tongyao_title);
        TextView enTv = holder.getView(R.id.id_item_tongyao_en);
        TextView cnTv = holder.getView(R.id.id_item_tongyao_cn);
        TextView jieduTv = holder.getView(R.id.id_item_tongyao_jiedu);
        ImageView iconIv = holder.getView(R.id.id_item_tongyao_iv);
        View dividerView = holder.getView(R.id.id_item_tongyao_divider);

        // The title appears only at adapter position 1, with its divider hidden. Every other
        // position, including 0, shows the divider and no title.
        if(position==1){
            titleTv.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }else{
            titleTv.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }
        enTv.setText("【台词】: "+item.getEnText());
        cnTv.setText(item.getCnText());
        jieduTv.setText("【解读】: "+item.getExplanation());
        // The image is loaded and shown only when the background address is non-empty. Otherwise
        // the view is hidden but not cleared, so a reused row may still hold an old image behind
        // GONE.
        if(!TextUtils.isEmpty(item.getVideoBackground())){
            ImageLoader.getInstance().loadImageWithFade(mContext,item.getVideoBackground(),iconIv);
            iconIv.setVisibility(View.VISIBLE);
        }else{
            iconIv.setVisibility(View.GONE);
        }

    }
}
