/*
 * Supplies VideoLink pages to an MZBanner carousel. createView stores the inflated
 * item_tongyao_list children in fields that onBind later reads, so the two calls must run in that
 * order on one holder. Page 0 shows either an article card or the ic_tongyao_bg picture, depending
 * on backgroundOnly. Later pages show a cover image from getVideoBg that starts VideoPlayActivity,
 * and a root tap on any page starts QueerArticleActivity.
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

public class TongYaoBannerHolder implements MZViewHolder<VideoLink>{
	RelativeLayout rootLayout;
	ImageView imageView;
	TextView titleView;
	TextView contentView;
	ImageView videoView;
	/**
	 * This flag is set once in the constructor. It picks how page 0 looks and which arguments the
	 * root click sends.
	 */
	boolean backgroundOnly;

	public TongYaoBannerHolder(boolean backgroundOnly) {
		this.backgroundOnly = backgroundOnly;
	}

	@Override
	public View createView(Context context) {
		// With a null parent, the layout_ attributes on the XML root are not applied at inflation.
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
			// Every child's visibility is set in each branch, so a view reused from another page
			// shows only what this page needs.
			videoView.setVisibility(View.GONE);
			if (!backgroundOnly){
				imageView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				titleView.setText(item.getTitle());
				contentView.setText(item.getSecondaryValue()+"（查看全文）");
				ImageLoader.getInstance().loadPlaceholderImage(context, item.getSecondaryTag(), imageView);
				// One URL, getSecondaryTag, is used for both the thumbnail and the root
				// background.
				ImageLoader.getInstance().loadBackground(context, item.getSecondaryTag(), rootLayout, 15, 3);
			}else {
				rootLayout.setBackgroundResource(R.drawable.ic_tongyao_bg);
				imageView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
			}
		}else {
			imageView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			// Clearing the background with resource 0 removes any card background or drawable left
			// from an earlier page.
			rootLayout.setBackgroundResource(0);
			videoView.setVisibility(View.VISIBLE);
			// The cover is loaded with loadImageAsBackground from getVideoBg, and the click
			// handler below captures this page's item.
			ImageLoader.getInstance().loadImageAsBackground(context, item.getVideoBg(), videoView);
			videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VideoPlayActivity.start(false, item.getUrl(), item.getVideoBg(), item.getTitle());
				}
			});
		}

		// At tap time this reads whatever text titleView holds, not item.getTitle. With
		// backgroundOnly it passes null with one fixed code; otherwise it passes getTertiaryValue
		// with another code.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backgroundOnly){
					QueerArticleActivity.start(false, null, -10, titleView.getText().toString());
				}else {
					QueerArticleActivity.start(false, item.getTertiaryValue(), -11, titleView.getText().toString());
				}
			}
		});
	}
}
