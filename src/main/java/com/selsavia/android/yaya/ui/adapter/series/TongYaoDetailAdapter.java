package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * One row per AudioItem. The text shown depends on the item's rank.
 */
public class TongYaoDetailAdapter extends a_2<AudioItem> {

	public TongYaoDetailAdapter(Context context, List<AudioItem> datas) {
		super(context, R.layout.item_tong_yao_detail, datas);
	}

	@Override
	protected void a(c_2 holder, AudioItem p, int position) {
		TextView textView = holder.a(R.id.id_tong_yao_item_tv);
		View divider_v = holder.a(R.id.id_tong_yao_item_divider);

		// Rank 1 shows the English text. Any other rank, including 0 or a negative value, shows
		// the title.
		if (1 == p.getRank()){
			textView.setText(p.getEnText());
		}else {
			textView.setText(p.getTitle());
		}


		if (position != getItemCount()){
			divider_v.setVisibility(View.VISIBLE);
		}else {
			divider_v.setVisibility(View.GONE);
		}
	}
}
