/*
 * Binds VoiceSeries records to rows from item_tong_yao. Each row shows the title, prefixed age and
 * difficulty lines, the description, a formatted listener count, the background picture and a
 * divider whose visibility is reset on each bind.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TongYaoAdapter extends CommonAdapter<VoiceSeries> {

	public TongYaoAdapter(Context context, List<VoiceSeries> datas) {
		super(context, R.layout.item_tong_yao, datas);
	}

	@Override
	protected void convert(ViewHolder holder, VoiceSeries p, int position) {
		TextView itemTitle = holder.getView(R.id.id_tong_yao_item_title_tv);
		TextView itemAge = holder.getView(R.id.id_tong_yao_item_age);
		TextView itemHard = holder.getView(R.id.id_tong_yao_item_hard);
		TextView itemDesc = holder.getView(R.id.id_tong_yao_item_desc_tv);
		TextView itemListener = holder.getView(R.id.id_tong_yao_item_listen);
		ImageView imageView = holder.getView(R.id.id_tong_yao_item_iv);
		View divider_v = holder.getView(R.id.id_tong_yao_item_divider);

		itemTitle.setText(p.getTitle());
		itemAge.setText("适龄:"+p.getYears());
		itemHard.setText("难度:"+p.getHard());
		itemDesc.setText(p.getDescInfo());
		// The count is passed as a format argument to label_find_fragment_person, so its wording
		// and placement come from that string resource.
		itemListener.setText(mContext.getString(R.string.label_find_fragment_person, p.getViewCount()));
		ImageLoader.getInstance().loadPlaceholderImage(mContext, p.getBackground(), imageView);
		// Both branches set the divider, so a reused row does not keep the state from its previous
		// position.
		if (position != getItemCount()){
			divider_v.setVisibility(View.VISIBLE);
		}else {
			divider_v.setVisibility(View.GONE);
		}
	}
}
