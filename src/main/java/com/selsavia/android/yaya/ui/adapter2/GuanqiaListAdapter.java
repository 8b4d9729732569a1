/*
 * Binds each Level into a card with a background image loaded with a placeholder, its name in a
 * custom font, and a buy count formatted through a string resource.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.Level;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GuanqiaListAdapter extends CommonAdapter<Level> {
    Typeface typeface;
    public GuanqiaListAdapter(Context context, List<Level> datas) {
        super(context, R.layout.item_guanqia_list, datas);
        // Loaded once per adapter and reused for every row; createFromAsset throws if the font
        // file is absent from the assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/huakanghaibaotiW12.TTF");
    }

    @Override
    protected void convert(ViewHolder holder, Level item, int pos) {
        ImageView bgIv = holder.getView(R.id.id_item_guanqia_bg);
        TextView nameTv = holder.getView(R.id.id_item_guanqia_name);
        TextView personTv = holder.getView(R.id.id_item_guanqia_persion);

        ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getBackground(), bgIv);
        nameTv.setText(item.getLevelName());
        // The buy count fills the format argument of lable_guanqia_path_persion.
        personTv.setText(mContext.getResources().getString(R.string.lable_guanqia_path_persion, item.getBuyCount()));

        nameTv.setTypeface(typeface);
    }

}
