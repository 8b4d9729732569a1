package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.TypeItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * Category list. Each entry shows its name and its background image, loaded through the circle
 * loader.
 */
public class ParadiseClassifyAdapter extends a_2<TypeItem> {

    public ParadiseClassifyAdapter(Context context, List<TypeItem> data) {
        super(context, R.layout.item_paradise_classify, data);
    }

    @Override
    protected void a(c_2 holder, TypeItem item, int position) {
        TextView classify = (TextView) holder.a(R.id.id_item_paradise_classify_tv);
        ImageView classifyIv = (ImageView) holder.a(R.id.id_item_paradise_classify_iv);

        classify.setText(item.getName());

        ImageLoader.getInstance().loadCircleImage(e, item.getBackground(), classifyIv);
    }
}
