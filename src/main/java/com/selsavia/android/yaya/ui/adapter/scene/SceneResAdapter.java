/*
 * Binds each SceneResource into one row layout: its image through the shared ImageLoader, its
 * title, and a kind label looked up from a fixed table by the item's numeric type. Every position
 * reports view type 0, so the multi-item base adapter only ever uses the one layout.
 */
package com.selsavia.android.yaya.ui.adapter.scene;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.scene.SceneResource;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;

/**
 * A scene's resources: picture, title and kind (video, song or article).
 */
public class SceneResAdapter extends BaseMultiItemAdapter<SceneResource> {
    /**
     * Indexed by SceneResource.getType(); slot 0 is empty, so only types 1 to 3 get a label.
     */
    private static final String[] KINDS = {"", "视频", "童谣", "文章"};

    public SceneResAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_scene_res;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void bindView(int type, int position, SceneResource item, ViewHolder holder, boolean recycled) {
        ImageView image = holder.findView(R.id.id_item_scene_res_iv);
        TextView title = holder.findView(R.id.id_item_scene_res_title);
        TextView kind = holder.findView(R.id.id_item_scene_res_type);
        ImageLoader.getInstance().loadImage(context, item.getImage(), image);
        title.setText(item.getTitle());
        // Types outside 1..3, such as 0, -1 or 4, show an empty label instead of throwing
        // ArrayIndexOutOfBoundsException; type 3 shows KINDS[3].
        kind.setText(item.getType() > 0 && item.getType() < KINDS.length ? KINDS[item.getType()] : "");
    }
}
