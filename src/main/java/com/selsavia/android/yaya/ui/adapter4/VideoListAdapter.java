/*
 * Binds video title chips. The row at selectedIndex gets a green outline and green text, and all
 * others get grey. Items marked checked also show the jiedu icon. The mode chosen at construction
 * sets the layout: mode 1 gives full-width cells whose margins alternate between even and odd
 * positions, and any other mode gives fixed 140 dp chips with wider margins at both ends of the
 * list.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoListAdapter extends CommonAdapter<VideoItem> {
    /**
     * Only the value 1 selects the alternating layout; any other value uses the fixed-width chips.
     */
    int mode;
    /**
     * -1 matches no position, so no chip is highlighted until an index is set.
     */
    int selectedIndex = -1;
    /**
     * 16 dp and 8 dp are turned into pixels once, in the constructor, and reused on every bind.
     */
    int edgeMargin;
    int innerMargin;

    public VideoListAdapter(Context context, List<VideoItem> data) {
        // Defaults to mode 0, the fixed-width chip layout, with no selection.
        this(context,data,0);
    }

    public VideoListAdapter(Context context, List<VideoItem> data, int mode) {
        super(context, R.layout.item_scene_video_list, data);
        this.mode = mode;
        this.edgeMargin = DensityUtils.dp2px(mContext,16.0F);
        this.innerMargin = DensityUtils.dp2px(mContext,8.0F);
    }

    public VideoListAdapter(Context context, List<VideoItem> data, int mode,int selectedIndex) {
        super(context, R.layout.item_scene_video_list, data);
        this.selectedIndex = selectedIndex;
        this.mode = mode;
        this.edgeMargin = DensityUtils.dp2px(mContext,16.0F);
        this.innerMargin = DensityUtils.dp2px(mContext,8.0F);
    }

    /**
     * Only stores the index. The caller must notify the adapter before the highlight moves.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Has the same effect as setSelectedIndex.
     */
    public void setSelectedPosition(int selectedIndex) {
        setSelectedIndex(selectedIndex);
    }

    @Override
    protected void convert(ViewHolder holder, VideoItem item, int position) {
        TextView titleTv = holder.getView(R.id.id_item_video_name);
        ImageView jieduIv = holder.getView(R.id.id_item_video_jiedu);

        titleTv.setText(item.getTitle());
        if(selectedIndex==position){
            titleTv.setBackgroundResource(R.drawable.corner_stroke_green_small_bg);
            titleTv.setTextColor(mContext.getResources().getColor(R.color.gc_green));
        }else{
            titleTv.setBackgroundResource(R.drawable.corner_stroke_gray_small_bg);
            titleTv.setTextColor(mContext.getResources().getColor(R.color.gc_gray));
        }
        if(item.isChecked()){
            jieduIv.setVisibility(View.VISIBLE);
        }else{
            jieduIv.setVisibility(View.GONE);
        }

        // The layout params object is changed in place. Every branch sets the width and both
        // margins, so a recycled row never keeps values from another position.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleTv.getLayoutParams();
        if(mode==1){
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Even positions get left 16 dp and right 8 dp, and odd positions get the reverse. Two
            // cells side by side are therefore 8 + 8 = 16 dp apart, with 16 dp at the outer edges.
            if(position%2==0){
                params.leftMargin = edgeMargin;
                params.rightMargin = innerMargin;
            }else{
                params.leftMargin = innerMargin;
                params.rightMargin = edgeMargin;
            }
        }else{
            // Middle chips get 8 dp on each side, so the gap between chips matches the 16 dp at
            // the list ends. With a single item the position 0 branch wins, giving it left 16 dp
            // and right 8 dp.
            params.width = DensityUtils.dp2px(mContext,140.0F);
            if(position==0){
                params.leftMargin = edgeMargin;
                params.rightMargin = innerMargin;
            }else if(position==mDatas.size()-1){
                params.leftMargin = innerMargin;
                params.rightMargin = edgeMargin;
            }else{
                params.leftMargin = innerMargin;
                params.rightMargin = innerMargin;
            }
        }

    }
}
