package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * Binds one VoiceSeries row with the same view ids as DongHuaAdapter. Here the view count goes
 * into a formatted string resource.
 */
public class TongYaoAdapter extends a_2<VoiceSeries> {

	public TongYaoAdapter(Context context, List<VoiceSeries> datas) {
		super(context, R.layout.item_tong_yao, datas);
	}

	@Override
	protected void a(c_2 holder, VoiceSeries p, int position) {
		TextView itemTitle = holder.a(R.id.id_tong_yao_item_title_tv);
		TextView itemAge = holder.a(R.id.id_tong_yao_item_age);
		TextView itemHard = holder.a(R.id.id_tong_yao_item_hard);
		TextView itemDesc = holder.a(R.id.id_tong_yao_item_desc_tv);
		TextView itemListener = holder.a(R.id.id_tong_yao_item_listen);
		ImageView imageView = holder.a(R.id.id_tong_yao_item_iv);
		View divider_v = holder.a(R.id.id_tong_yao_item_divider);

		itemTitle.setText(p.getTitle());
		itemAge.setText("适龄:"+p.getYears());
		itemHard.setText("难度:"+p.getHard());
		itemDesc.setText(p.getDescInfo());
		// The count is passed as a format argument to label_find_fragment_person, so that resource
		// must hold a matching placeholder.
		itemListener.setText(e.getString(R.string.label_find_fragment_person, p.getViewCount()));
		ImageLoader.getInstance().loadPlaceholderImage(e, p.getBackground(), imageView);
		if (position != getItemCount()){
			divider_v.setVisibility(View.VISIBLE);
		}else {
			divider_v.setVisibility(View.GONE);
		}
	}
}
