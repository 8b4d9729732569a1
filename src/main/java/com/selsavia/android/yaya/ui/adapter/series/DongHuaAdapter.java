/*
 * Binds SeriesDetail records to rows inflated from item_dong_hua, which reuses the
 * id_tong_yao_item view ids. For each row, convert sets the title, the age and difficulty lines
 * with fixed prefixes, the description and the view count. It then loads the background URL into
 * the picture and sets the divider's visibility.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DongHuaAdapter extends CommonAdapter<SeriesDetail> {

	public DongHuaAdapter(Context context, List<SeriesDetail> datas) {
		super(context, R.layout.item_dong_hua, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SeriesDetail p, int position) {
		TextView itemTitle = holder.getView(R.id.id_tong_yao_item_title_tv);
		TextView itemAge = holder.getView(R.id.id_tong_yao_item_age);
		TextView itemHard = holder.getView(R.id.id_tong_yao_item_hard);
		TextView comment = holder.getView(R.id.id_tong_yao_item_desc_tv);
		TextView listen = holder.getView(R.id.id_tong_yao_item_listen);
		ImageView imageView = holder.getView(R.id.id_tong_yao_item_iv);
		View divider_v = holder.getView(R.id.id_tong_yao_item_divider);

		itemTitle.setText(p.getTitle());
		// The prefixes are joined to getYears and getHard with plain string concatenation, so a
		// null value prints as the text null.
		itemAge.setText("适龄:"+p.getYears());
		itemHard.setText("难度:"+p.getHard());
		comment.setText(p.getDescInfo());
		listen.setText(p.getViewCount());
		ImageLoader.getInstance().loadPlaceholderImage(mContext, p.getBackground(), imageView);
		// Visibility is set in both branches, so a recycled row never keeps the divider state from
		// its previous position.
		if (position != getItemCount()){
			divider_v.setVisibility(View.VISIBLE);
		}else {
			divider_v.setVisibility(View.GONE);
		}
	}
}
