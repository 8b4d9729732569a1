/*
 * Supplies banner pages: createView inflates one page and sizes its image, and onBind loads the
 * item's background into that image with a placeholder. onBind uses the image found in createView,
 * so createView must have run on the same instance first.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.BannerItem;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerViewHolder implements MZViewHolder<BannerItem> {

    private ImageView bannerImage;

    @Override
    public View createView(Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_home, null);
        bannerImage = view.findViewById(R.id.id_banner_item_iv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        // The height is half of the screen width less 15dp on each side; on a 1080px screen at 3x
        // density that is (1080 - 90) / 2 = 495px. The cast requires the image's parent in the
        // layout to be a RelativeLayout.
        layoutParams.height = (SystemUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, 15.0F)) / 2;
        return view;
    }

    @Override
    public void onBind(Context context, int position, BannerItem data) {
        ImageLoader.getInstance().loadPlaceholderImage(context, data.getBackground(), bannerImage);
    }
}
