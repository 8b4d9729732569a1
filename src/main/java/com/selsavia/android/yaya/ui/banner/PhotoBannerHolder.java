/*
 * Banner page that shows one image URL in a PhotoView; createView keeps the PhotoView for onBind
 * to load into.
 */
package com.selsavia.android.yaya.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * 图片bannr
 *
 */
public class PhotoBannerHolder implements MZViewHolder<String> {
    PhotoView photoView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
        photoView= (PhotoView) view.findViewById(R.id.id_photo_item_photo);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        // The scale type is reset to FIT_CENTER on every bind before the image loads.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().loadPhoto(context,data,photoView);
    }

}
