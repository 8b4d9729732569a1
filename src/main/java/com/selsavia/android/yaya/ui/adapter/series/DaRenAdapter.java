/*
 * Binds UserShow records to RecyclerView rows inflated from item_da_ren, one record per row.
 * CommonAdapter calls convert for each bound position. convert looks up the row's views through
 * the holder, clears the root's margins, fills in the texts and counts, and passes both image URLs
 * to the shared ImageLoader.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.UserShow;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DaRenAdapter extends CommonAdapter<UserShow> {


	public DaRenAdapter(Context context, List<UserShow> datas) {
		super(context, R.layout.item_da_ren, datas);
	}

	@Override
	protected void convert(ViewHolder holder, UserShow p, int position) {
		RelativeLayout itemLayout = holder.getView(R.id.id_da_ren_item_root);
		TextView itemTitleTv = holder.getView(R.id.id_da_ren_item_title_tv);
		TextView authorTv = holder.getView(R.id.id_da_ren_item_author_tv);
		TextView heartTv = holder.getView(R.id.id_da_ren_item_heart);
		TextView eyeTv = holder.getView(R.id.id_da_ren_item_eye);
		ShapeImageView contentIv = holder.getView(R.id.id_da_ren_item_iv);
		ImageView headImageView = holder.getView(R.id.id_da_ren_item_head);

		// Shape type and radius are set again on every bind, so a recycled row always gets the
		// same shape settings.
		contentIv.setShapeType(0);
		contentIv.setRadius(2);

		// The cast requires the row root to be the item view that sits directly in the
		// RecyclerView. Any other kind of params would throw ClassCastException.
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		itemLayout.setLayoutParams(layoutParams);

		itemTitleTv.setText(p.getTitle());
		authorTv.setText(p.getUserName());
		// The counts go through String.valueOf because an int passed straight to setText is read
		// as a string resource id.
		heartTv.setText(String.valueOf(p.getShouCount()));
		eyeTv.setText(String.valueOf(p.getViewCount()));
		ImageLoader.getInstance().loadPlaceholderImage(mContext, p.getPicUrl(), contentIv);
		ImageLoader.getInstance().loadCircleImageWithLoading(mContext, p.getHeadPortrait(), headImageView);
	}

	/**
	 * Every position reports type 0. All rows therefore share one layout, and any recycled holder
	 * can be rebound to any row.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

}
