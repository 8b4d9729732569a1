/*
 * Banner page holder for plain image URLs whose size is fixed at construction. Rounded mode insets
 * the image 16dp on each side and gives it a 41:20 height, while square-cornered mode spans the
 * screen at half the screen width. createView applies that size to the view it inflates, and
 * onBind loads the URL into that view.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class TidingImageHolder implements MZViewHolder<String> {
    ShapeImageView imageView ;
    int horizontalMargin = 0;
    boolean rounded;
    public TidingImageHolder(Context context,boolean rounded){
        this.rounded = rounded;
        if(rounded){
            // Example: on a 1080px-wide screen where dpToPx(16) gives 48, the height is (1080 -
            // 96) * 20 / 41 = 480. Integer division truncates any remainder.
            this.horizontalMargin = DensityUtils.dpToPx(context,16f);
            // 41:20 aspect ratio of the inset width
            this.imageHeight = (SystemUtils.getScreenWidth(context) - DensityUtils.dpToPx(context,16f)*2) * 20 / 41 ;
        }else{
            // Example: a 1080px-wide screen gives a 540px height with no side margin.
            this.imageHeight = SystemUtils.getScreenWidth(context)/2;
        }
    }

    int imageHeight;


    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tiding_image, null);
        imageView = (ShapeImageView) view.findViewById(R.id.id_item_tiding_iv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(horizontalMargin,0,horizontalMargin,0);
        layoutParams.height = imageHeight;
        // Square corners come from clearing the radius; rounded mode keeps the view's own radius.
        if(!rounded){
            imageView.setRadius(0);
        }

        return view;
    }

    @Override
    public void onBind(Context context, int i, String item) {
        ImageLoader.getInstance().loadImageWithFade(context,item,imageView);

    }
}
