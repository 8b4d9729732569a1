/*
 * Banner page holder for a zoomable photo. createView inflates item_photoview and keeps its
 * PhotoView, then onBind fills it from a TypedItem. The two calls must run in that order on the
 * same instance, because onBind writes to the field that createView set.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.TypedItem;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class PhotoBannerDelegate implements MZViewHolder<TypedItem> {

    /**
     * Holds the view from the most recent createView(Context) call, and binding always writes to that one.
     */
    PhotoView photoView;

    @Override
    public View createView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photoview, null);
        photoView = (PhotoView) itemView.findViewById(R.id.id_photo_item_photo);
        return itemView;
    }

    @Override
    public void onBind(Context context, int position, TypedItem typedItem) {
        // Fit-center is set again on every bind, so each bound page starts scaled to fit.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Rank 1 items pass their label and two size arguments to BitmapUtils.decodeSampledFile.
        // Any other rank clears the image, so a reused page shows nothing.
        if (typedItem.getRank() == 1) {
            photoView.setImageBitmap(BitmapUtils.decodeSampledFile(typedItem.getLabel(), 140, 140));
        } else {
            photoView.setImageDrawable(null);
        }
    }
}
