/*
 * Renders rank 2 MediaSelection entries in the mixed search list as a video row, binding the same
 * way as SearchVideoAdapter but from the video nested in each selection. The context is held only
 * to pass to the image loader.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SearchVideoDelegate  implements ItemViewDelegate<MediaSelection>{
    private Context context;
    public SearchVideoDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_search_video;
    }

    @Override
    public void convert(ViewHolder holder, MediaSelection item, int position) {
        ShapeImageView shapeImageView = holder.getView(R.id.id_search_video_iv);
        TextView tv = holder.getView(R.id.id_search_video_tv);
        // Set on each bind since row views are reused across items.
        shapeImageView.setShapeType(0);
        shapeImageView.setRadius(3);
        // Accepted items have to carry a video; a rank 2 selection whose getVideo returns null
        // would throw on the next line.
        VideoItem videoItem =item.getVideo();
        ImageLoader.getInstance().loadPlaceholderImage(context,videoItem.getUrl(),shapeImageView);
        tv.setText(videoItem.getHighlighted());
    }

    @Override
    public boolean isForViewType(MediaSelection item, int position) {
        // Claims only rank 2 items, leaving other ranks to the other delegates.
        return item.getRank() == 2;
    }
    
}
