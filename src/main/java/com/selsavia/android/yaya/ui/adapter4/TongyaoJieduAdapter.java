package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * Lists lines with their explanation and an optional image.
 */
public class TongyaoJieduAdapter extends a_2<AudioItem> {

    public TongyaoJieduAdapter(Context context, List<AudioItem> data) {
        super(context, R.layout.item_tongyao_jiedu, data);
    }

    @Override
    protected void a(c_2 holder, AudioItem item, int position) {
        TextView titleTv = holder.a(R.id.id_item_tongyao_title);
        TextView enTv = holder.a(R.id.id_item_tongyao_en);
        TextView cnTv = holder.a(R.id.id_item_tongyao_cn);
        TextView jieduTv = holder.a(R.id.id_item_tongyao_jiedu);
        ImageView iconIv = holder.a(R.id.id_item_tongyao_iv);
        View dividerView = holder.a(R.id.id_item_tongyao_divider);

        // Only position 1 shows the title and hides the divider; every other position, including
        // 0, shows the divider.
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
        // The image is hidden when there is no background value, so a recycled row does not keep
        // an older picture.
        if(!TextUtils.isEmpty(item.getVideoBackground())){
            ImageLoader.getInstance().loadImageWithFade(e,item.getVideoBackground(),iconIv);
            iconIv.setVisibility(View.VISIBLE);
        }else{
            iconIv.setVisibility(View.GONE);
        }

    }
}
