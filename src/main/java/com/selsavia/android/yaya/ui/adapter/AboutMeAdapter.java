/*
 * Binds each ArticleInfo to an item_aboutme row: sender name, content, relative time, an avatar
 * and one thumbnail. CommonAdapter inflates the layout and calls convert once per bound row with
 * the holder to fill. Every view is set in both branches of each check, so a recycled row is reset
 * rather than keeping the previous item's colour or image.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DateUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class AboutMeAdapter extends CommonAdapter<ArticleInfo>{


    public AboutMeAdapter(Context context, List<ArticleInfo> datas) {
        super(context, R.layout.item_aboutme, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleInfo item, int position) {
        ShapeImageView headIv = holder.getView(R.id.id_aboutme_item_head_iv);
        TextView nameTv = holder.getView(R.id.id_aboutme_item_name_tv);
        TextView contetTv = holder.getView(R.id.id_aboutme_item_content_tv);
        TextView timeTv = holder.getView(R.id.id_aboutme_item_time_tv);
        ShapeImageView imageIv = holder.getView(R.id.id_aboutme_item_iv);

        // Read items get the gc_text_define colour and unread ones get gc_text_title. Setting the
        // colour both ways resets rows reused from the other state.
        if(item.isRead()){
            contetTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_define));
        }else{
            contetTv.setTextColor(mContext.getResources().getColor(R.color.gc_text_title));
        }
        nameTv.setText(item.getBabyName());
        contetTv.setText(item.getContent());
        timeTv.setText(DateUtils.toRelativeTime(item.getInsertDate()));
        if(!TextUtils.isEmpty(item.getHeadUrl())){
            ImageLoader.getInstance().loadImageWithFade(mContext,item.getHeadUrl(),headIv);
        }else{
            headIv.setImageResource(R.drawable.ic_logo);
        }

        // Thumbnail precedence: the imageUrls string is loaded as given. If it is empty, the video
        // URL goes to the same image loader. If both are empty, the slot is filled with the
        // gc_gray colour.
        if(!TextUtils.isEmpty(item.getImageUrls())){
            ImageLoader.getInstance().loadImageWithFade(mContext, item.getImageUrls(), imageIv);
        }else if(!TextUtils.isEmpty(item.getVideoUrl())){
            ImageLoader.getInstance().loadImageWithFade(mContext,item.getVideoUrl(),imageIv);
        }else{
            imageIv.setImageResource(R.color.gc_gray);
        }

    }
}
