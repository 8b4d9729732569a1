/*
 * Supplies VideoLink pages to an MZBanner carousel. createView inflates item_tongyao_list and
 * stores its child views in fields, and onBind reads those fields, so it must run after createView
 * on the same holder. Page 0 becomes an article card, or the ic_donghua_bg picture when
 * backgroundOnly is set. Every later page shows a video cover that starts VideoPlayActivity, and
 * tapping the root on any page starts QueerArticleActivity.
 */
package com.selsavia.android.yaya.ui.adapter.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.ui.activity.common.other.QueerArticleActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class DongHuaBannerHolder implements MZViewHolder<VideoLink> {

	RelativeLayout rootLayout;
	ImageView imageView;
	TextView titleView;
	TextView contentView;
	ImageView videoView;
	/**
	 * This flag is fixed at construction. It decides between the article card and the plain
	 * picture on page 0, and it decides which article request the root click sends.
	 */
	boolean backgroundOnly;

	public DongHuaBannerHolder(boolean backgroundOnly) {
		this.backgroundOnly = backgroundOnly;
	}

	@Override
	public View createView(Context context) {
		// The layout is inflated with a null parent, so the layout_ attributes on the XML root are
		// not applied here.
		View view = LayoutInflater.from(context).inflate(R.layout.item_tongyao_list, null);

		rootLayout = (RelativeLayout) view.findViewById(R.id.id_tongyao_item_root);
		imageView = (ImageView) view.findViewById(R.id.id_tongyao_item_iv);
		titleView = (TextView) view.findViewById(R.id.id_tongyao_item_title);
		contentView = (TextView) view.findViewById(R.id.id_tongyao_item_content);
		videoView = (ImageView) view.findViewById(R.id.id_tongyao_item_video_bg);

		return view;
	}

	@Override
	public void onBind(Context context, int position, final VideoLink item) {

		// The first page shows the article, the other pages show a video cover
		if (position == 0){
			// Each branch sets the visibility of every child, because these views may have shown a
			// different kind of page before.
			videoView.setVisibility(View.GONE);
			if (!backgroundOnly){
				imageView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);

				titleView.setText(item.getTitle());
				contentView.setText(item.getSecondaryValue()+"（查看全文）");
				ImageLoader.getInstance().loadPlaceholderImage(context, item.getSecondaryTag(), imageView);
				// The same getSecondaryTag URL feeds both the thumbnail and the root's background.
				ImageLoader.getInstance().loadBackground(context, item.getSecondaryTag(), rootLayout, 15, 3);
			}else {
				imageView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				rootLayout.setBackgroundResource(R.drawable.ic_donghua_bg);
			}
		}else {
			imageView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			// Resource 0 clears any card background or drawable that this root showed for an
			// earlier page.
			rootLayout.setBackgroundResource(0);
			videoView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadVideoAsBackground(context, item.getVideoBg(), videoView);
			// The listener captures this page's item, so a tap plays getUrl with getVideoBg as the
			// cover and getTitle as the title.
			videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VideoPlayActivity.start(false, item.getUrl(), item.getVideoBg(), item.getTitle());
				}
			});
		}

		// This listener is bound on every page. It reads titleView's text at tap time rather than
		// item.getTitle. With backgroundOnly it passes no article value and one fixed code;
		// otherwise it passes getTertiaryValue and a different code.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backgroundOnly){
					QueerArticleActivity.start(false, null, -12, titleView.getText().toString());
				}else {
					QueerArticleActivity.start(false, item.getTertiaryValue(), -13, titleView.getText().toString());
				}
			}
		});
	}

}
