/*
 * Binds VideoItem entries to a row with a thumbnail and a highlighted title. Each bind
 * reconfigures the shape view and starts an image load through the shared ImageLoader.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchVideoAdapter extends CommonAdapter<VideoItem> {
    Context context;
    public SearchVideoAdapter( Context context, List<VideoItem> datas) {
        super(context, R.layout.item_search_video, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, VideoItem data, int position) {
        ShapeImageView shapeImageView = holder.getView(R.id.id_search_video_iv);
        TextView tv = holder.getView(R.id.id_search_video_tv);
        // Shape settings are applied on every bind, so a recycled view always ends up with the
        // same shape type and radius 3.
        shapeImageView.setShapeType(0);
        shapeImageView.setRadius(3);
        // The thumbnail URL comes from the item and is loaded with the context stored by the
        // constructor.
        ImageLoader.getInstance().loadPlaceholderImage(context,data.getUrl(),shapeImageView);
        tv.setText(data.getHighlighted());
    }
}
