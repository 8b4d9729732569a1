/*
 * Shows a grid of images from a list of local path strings. Each path is loaded into the item's
 * image view through the shared ImageLoader with a placeholder.
 */
package com.selsavia.android.yaya.ui.adapter.item3;

import android.content.Context;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ImageGridThreeAdapter extends CommonAdapter<String> {
    public ImageGridThreeAdapter(Context context, List<String> data) {
        super(context, R.layout.item_image_grid_three, data);
    }

    @Override
    protected void convert(ViewHolder holder, String localPath, int position) {
        ImageView v = holder.getView(R.id.id_image_item_iv);
        ImageLoader.getInstance().loadPlaceholderImage(mContext, localPath, v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so all rows share the single grid layout.
        return 0;
    }
}
