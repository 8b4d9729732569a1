/*
 * Renders Post objects as item_tidings feed rows with an author header, an optional image
 * carousel, an optional video cover, a description that may carry a topic tag, and reply and like
 * counts. One rounded TidingImageHolder serves as the page holder handed out by holderCreator and
 * also supplies the single-image height. convert sets each optional block in both directions for
 * every post because rows are recycled. Topic taps leave through OnTopicClickListener.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.ui.activity.common.other.PhotoActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.ViewPagerIndicator;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class TidingsAdapter extends CommonAdapter<Post> {

    /**
     * Rounded holder shared by every carousel page. Its getImageHeight is also the carousel height
     * for single-image posts.
     */
    TidingImageHolder bannerHolder;
    /**
     * Count of leading rows treated as header. Positions up to and including it get an invisible
     * divider, and a value of 1 also shows descriptions without the topic prefix.
     */
    int headerCount;

    public TidingsAdapter(Context context, List<Post> datas,int headerCount) {
        super(context, R.layout.item_tidings, datas);
        bannerHolder = new TidingImageHolder(context,true);
        // The creator returns the same bannerHolder instance each time createViewHolder is called,
        // rather than building a new holder per page.
        holderCreator = new com.zhouwei.mzbanner.holder.MZHolderCreator() {
            @Override
            public com.zhouwei.mzbanner.holder.MZViewHolder createViewHolder() {
                return getBannerHolder();
            }

            public TidingImageHolder getBannerHolder() {
                return bannerHolder;
            }
        };
        this.headerCount = headerCount;
    }


    com.zhouwei.mzbanner.holder.MZHolderCreator<TidingImageHolder> holderCreator;
    @Override
    protected void convert(ViewHolder holder, final Post item, int position) {
        final ShapeImageView avatarIv = holder.getView(R.id.id_tidings_item_iv);
        TextView nameTv = holder.getView(R.id.id_tidings_item_name);
        TextView timeTv = holder.getView(R.id.id_tidings_item_time);
        MZBannerView vp = holder.getView(R.id.id_tidings_item_vp);
        ViewPagerIndicator indicator = holder.getView(R.id.id_tidings_item_indicator);

        ShapeImageView vidoeIv = holder.getView(R.id.id_tidings_item_video);
        ShapeImageView videoIcon = holder.getView(R.id.id_tidings_item_video_play);
        final SelectableTextView contentTv = holder.getView(R.id.id_tidings_item_content);
        TextView commentTv = holder.getView(R.id.id_trends_item_commen);
        TextView zanTv = holder.getView(R.id.id_trends_item_zan);
        View dividerView = holder.getView(R.id.id_trends_item_divider);


        if(!TextUtils.isEmpty(item.getImageUrls())){
            final List<String> images = item.getImageList();
            vp.setIndicatorVisible(false);
            vp.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp.getLayoutParams();
            // One image takes the holder's rounded 41:20 height. Several images use half the
            // screen width, for example 540px on a 1080px screen, and the separate indicator is
            // sized to the image count and attached to the banner. The banner's own indicator
            // stays off.
            if(images.size() == 1){
                indicator.setVisibility(View.GONE);
                layoutParams.height = bannerHolder.getImageHeight();
            }else{
                indicator.setVisibility(View.VISIBLE);
                indicator.setItemCount(images.size());
                indicator.setViewPager(vp);
                layoutParams.height = SystemUtils.getScreenWidth(mContext)/2;
            }
            vp.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // Opens the photo viewer on the whole list, starting at the index of the
                    // tapped page.
                    PhotoActivity.start(false,images,position);
                }
            });
            vp.setPages(images, holderCreator);
        }else{
            vp.setVisibility(View.GONE);
        }


        if(!TextUtils.isEmpty(item.getVideoCoverUrl())){
            vidoeIv.setVisibility(View.VISIBLE);
            videoIcon .setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vidoeIv.getLayoutParams();
            // This is the same inset 41:20 height as the rounded holder, so video covers match
            // single-image posts. The play icon gets the same height so it overlays the whole
            // cover, and only the icon carries the click.
            layoutParams.height = (SystemUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(mContext,16f)*2) * 20 / 41 ;
            ((RelativeLayout.LayoutParams)videoIcon.getLayoutParams()).height = layoutParams.height;
            ImageLoader.getInstance().loadImageWithFade(mContext, item.getVideoCoverUrl(), vidoeIv);
            videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoPlayActivity.start(false,item.getVideoUrl(),item.getVideoCoverUrl(),"",-102,0);
                }
            });
        }else{
            vidoeIv.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(item.getAuthorHead())){
            ImageLoader.getInstance().loadPlaceholderImage(mContext,item.getAuthorHead(),avatarIv);
        }else{
            avatarIv.setImageResource(R.drawable.ic_logo);
        }
        nameTv.setText(item.getAuthorNick());
        timeTv.setText(DateUtils.toRelativeTime(item.getSendTime()));
        commentTv.setText(String.valueOf(item.getReplyCount()));
        zanTv.setText(String.valueOf(item.getLikeCount()));

        // Plain mode also clears the selection listener, so a recycled row cannot fire a topic
        // callback for the post it showed before.
        if(TextUtils.isEmpty(item.getTopicName()) || headerCount == 1){
            contentTv.setClickable(false);
            contentTv.setText(item.getDescription());
            contentTv.setTextSelectedLis(null);
        }else{
            contentTv.setClickable(true);
            // Example: topic name Sleep gives #Sleep#, whose 7 characters (indices 0 to 7) are
            // coloured #34d291 ahead of the description.
            String title = "#" + item.getTopicName() + "#";
            contentTv.setText(SpanUtils.setColor(title+item.getDescription(),"#34d291",0,title.length()));
            contentTv.setFireType(SelectableTextView.FireType.CLICK);
            contentTv.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String text, RectF rect) {

                }

                @Override
                public void onTextReleased(String text, RectF rect) {
                    // A release reports the topic only when four conditions hold: a listener is
                    // set, the released text is non-empty, the post has a topic id, and the topic
                    // name contains that text. The selection is cleared in every case.
                    if(topicClickListener != null){
                        //选中
                        if(!TextUtils.isEmpty(text)){
                            //话题
                            if(!TextUtils.isEmpty(item.getTopicId()) && item.getTopicName().contains(text)){
                                topicClickListener.onTopicClick(item.getTopicId());
                            }
                        }
                    }
                    contentTv.clearSelection();
                }
            });
        }


        // INVISIBLE hides the divider but keeps its space. With headerCount 1, positions 0 and 1
        // hide it and position 2 onward shows it.
        if(position <=headerCount){
            dividerView.setVisibility(View.INVISIBLE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receiver of topic taps. It stays null until setTopicClickListener is called, and while it is
     * null releases report nothing.
     */
    OnTopicClickListener topicClickListener;

    public void setTopicClickListener(OnTopicClickListener listener){
        this.topicClickListener = listener;
    }

    public interface OnTopicClickListener{
        void onTopicClick(String topicId);
    }

}
