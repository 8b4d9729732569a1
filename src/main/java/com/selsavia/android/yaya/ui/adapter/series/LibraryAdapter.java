/*
 * Binds VideoItem rows from item_dong_hua_lib and marks one row with a play icon. The row is
 * chosen by comparing its position with selectedPosition, and the item's own fields are never
 * read.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LibraryAdapter extends CommonAdapter<VideoItem> {
	/**
	 * -1 matches no position, so no icon shows until a selection is set.
	 */
	int selectedPosition = -1;

	public LibraryAdapter(Context context, List<VideoItem> datas) {
		super(context, R.layout.item_dong_hua_lib, datas);
	}

	/**
	 * This setter only stores the value. The caller must notify the adapter afterwards so rows
	 * rebind and the icon moves.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	protected void convert(ViewHolder holder, VideoItem p, int position) {
		TextView num_tv = holder.getView(R.id.id_item_lib_tv);
		ImageView play_iv = holder.getView(R.id.id_item_lib_play);

		if (selectedPosition == position) {
			play_iv.setVisibility(View.VISIBLE);
		}else{
			play_iv.setVisibility(View.GONE);
		}
		num_tv.setText(String.valueOf(position-1));
	}
}
