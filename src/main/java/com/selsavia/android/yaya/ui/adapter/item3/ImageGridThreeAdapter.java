package com.selsavia.android.yaya.ui.adapter.item3;

import android.content.Context;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * Grid of local image paths, each passed to the placeholder loader. All rows share view type 0.
 */
public class ImageGridThreeAdapter extends a_2<String> {
    public ImageGridThreeAdapter(Context context, List<String> data) {
        super(context, R.layout.item_image_grid_three, data);
    }

    @Override
    protected void a(c_2 holder, String localPath, int position) {
        ImageView v = holder.a(R.id.id_image_item_iv);
        ImageLoader.getInstance().loadPlaceholderImage(e, localPath, v);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
