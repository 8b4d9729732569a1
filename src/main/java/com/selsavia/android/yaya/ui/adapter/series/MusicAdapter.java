/*
 * Binds AudioItem rows from item_music. The row at selectedPosition is highlighted with a tinted
 * background, a green name and a play icon, and pinned items show an extra marker image. The first
 * selection comes from the constructor, and later changes arrive through setSelectedPosition.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MusicAdapter extends CommonAdapter<AudioItem> {
	/**
	 * The constructor always overwrites this field. A value such as -1 matches no row, so nothing
	 * is highlighted.
	 */
	private int selectedPosition = -1;
	public MusicAdapter(Context context, List<AudioItem> datas, int position) {
		super(context, R.layout.item_music, datas);
		selectedPosition = position;
	}

	/**
	 * This setter refreshes no row. The caller must notify the adapter, or the old highlight stays
	 * on screen.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	protected void convert(ViewHolder holder, AudioItem p, int position) {
		TextView name_tv = holder.getView(R.id.id_item_music_name);
		ImageView play_iv = holder.getView(R.id.id_item_music_play);
		ConstraintLayout bgLayout = holder.getView(R.id.id_item_music_bg);

		ImageView jieduImageView = holder.getView(R.id.id_item_music_jiedu);

		name_tv.setText(p.getEnText());

		// Both branches set the background, the text color and the icon, so a recycled row never
		// keeps the highlight from its previous position.
		if (selectedPosition == position){
			// Context.getColor exists only from API 23 (M), so older devices fall back to
			// Resources.getColor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				bgLayout.setBackgroundColor(mContext.getColor(R.color.gc_light_white_2));
			} else {
				bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gc_light_white_2));
			}
			name_tv.setTextColor(mContext.getResources().getColor(R.color.gc_green));
			play_iv.setVisibility(View.VISIBLE);
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				bgLayout.setBackgroundColor(mContext.getColor(R.color.gc_base_white_bg));
			} else {
				bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gc_base_white_bg));
			}
			name_tv.setTextColor(mContext.getResources().getColor(R.color.gc_text_content));
			play_iv.setVisibility(View.GONE);
		}

		// The marker's visibility is set in both cases for the same recycling reason.
		if (p.isPinned()){
			jieduImageView.setVisibility(View.VISIBLE);
		}else {
			jieduImageView.setVisibility(View.GONE);
		}
	}
}
