package com.selsavia.android.yaya.ui.view.videoPlay;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Episode grid of the TV players: one title per entry, the playing one outlined in green.
 */
public class VideoLibraryAdapter extends CommonAdapter<VideoEntry> {
    /**
     * -1 means no entry is highlighted. Setting it redraws nothing; the caller refreshes the rows.
     */
    int selectedIndex = -1;

    public VideoLibraryAdapter(Context context, List<VideoEntry> data) {
        super(context, R.layout.item_video_library, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedPosition(int selectedIndex) {
        setSelectedIndex(selectedIndex);
    }

    @Override
    protected void convert(ViewHolder holder, VideoEntry item, int position) {
        TextView titleTv = holder.getView(R.id.id_item_video_name);
        titleTv.setText(item.getTitle());
        if (selectedIndex == position) {
            titleTv.setBackgroundResource(R.drawable.corner_stroke_green_small_bg);
            titleTv.setTextColor(mContext.getResources().getColor(R.color.gc_green));
        } else {
            titleTv.setBackgroundResource(R.drawable.corner_stroke_gray_small_bg);
            titleTv.setTextColor(mContext.getResources().getColor(R.color.gc_gray));
        }
    }
}
