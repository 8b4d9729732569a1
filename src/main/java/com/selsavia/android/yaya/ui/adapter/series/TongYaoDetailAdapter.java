/*
 * Lists AudioItem rows from item_tong_yao_detail, each as a single text line followed by a
 * divider.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TongYaoDetailAdapter extends CommonAdapter<AudioItem> {

	public TongYaoDetailAdapter(Context context, List<AudioItem> datas) {
		super(context, R.layout.item_tong_yao_detail, datas);
	}

	@Override
	protected void convert(ViewHolder holder, AudioItem p, int position) {
		TextView textView = holder.getView(R.id.id_tong_yao_item_tv);
		View divider_v = holder.getView(R.id.id_tong_yao_item_divider);

		// A rank of exactly 1 shows getEnText. Any other rank, such as 0, 2 or a negative value,
		// shows getTitle.
		if (1 == p.getRank()){
			textView.setText(p.getEnText());
		}else {
			textView.setText(p.getTitle());
		}


		// Visibility is set on both paths, so recycled rows do not keep an older divider state.
		if (position != getItemCount()){
			divider_v.setVisibility(View.VISIBLE);
		}else {
			divider_v.setVisibility(View.GONE);
		}
	}
}
