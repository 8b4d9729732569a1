/*
 * Lists replies as an avatar and a name.
 */
package com.selsavia.android.yaya.ui.trends;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ZanAdapter extends CommonAdapter<Reply> {
    public ZanAdapter(Context context, List<Reply> datas) {
        super(context, R.layout.item_zan, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Reply reply, int pos) {
        ShapeImageView avatar= (ShapeImageView) holder.getView(R.id.id_zan_item_iv);
        TextView nameTv= (TextView) holder.getView(R.id.id_zan_item_name);
        // The shape type is set on every bind, before the image is chosen.
        avatar.setShapeType(1);
        // TextUtils.isEmpty is true for both null and "", and either one gets the ic_logo
        // placeholder. Setting it explicitly also replaces the image left over from a recycled
        // row.
        if (!TextUtils.isEmpty(reply.getAvatar()))
            ImageLoader.getInstance().loadImage(mContext,reply.getAvatar(),avatar);
        else {
            avatar.setImageResource(R.drawable.ic_logo);
        }
        nameTv.setText(reply.getName());
    }
}
