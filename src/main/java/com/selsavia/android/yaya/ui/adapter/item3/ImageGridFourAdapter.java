package com.selsavia.android.yaya.ui.adapter.item3;

import android.content.Context;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.TypedItem;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;
import com.selsavia.android.yaya.utils.BitmapUtils;

/**
 * Image grid whose image source depends on each item's rank. Every row uses the single view type
 * 0.
 */
public class ImageGridFourAdapter extends BaseMultiItemAdapter<TypedItem> {
    public ImageGridFourAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_image_grid_four;
    }

    @Override
    public void bindView(int position, int viewType, TypedItem item, ViewHolder holder, boolean isSelected) {
        ImageView v = (ImageView) holder.findView(R.id.id_image_item_iv);
        // Rank 0 uses imageRes as the drawable resource id. Rank 1 decodes the label as a file
        // path, with 140 by 140 as the target size. Any other rank leaves the image unchanged.
        if (item.getRank() == 0) {
            v.setImageResource(item.getImageRes());
        } else if (item.getRank() == 1) {
            v.setImageBitmap(BitmapUtils.decodeSampledFile(item.getLabel(), 140, 140));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
