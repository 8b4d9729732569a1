/*
 * Binds one MediaInfo into a banner page made of an image with an optional title. onBind picks the
 * click action, the analytics call and the title icon from the info's type: 1 is video, 4 is
 * audio, 2 or 3 is article, and any other type shows a default picture with no click. createView
 * must run before onBind, because it finds and keeps the views that onBind fills. The showTitle
 * flag both shows the title and switches which analytics and EventBus events a click sends.
 */
package com.selsavia.android.yaya.ui.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.MediaInfo;
import com.selsavia.android.yaya.domain.event.StateFlag;
import com.selsavia.android.yaya.domain.event.TaggedValue;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity2;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 课堂banner 控制视频还是语音还是文章展示
 *
 */
public class ClassBannerHolder implements MZViewHolder<MediaInfo> {

    /**
     * Set by createView and kept, so each holder instance serves the page whose view it created.
     */
    private ImageView imageView;
    private TextView titleView;
    private boolean showTitle=false;

    public ClassBannerHolder() {
    }

    public ClassBannerHolder(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public View createView(Context context) {
        // The title is hidden or shown once here; onBind only fills its text when showTitle is
        // true.
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_banner, null);
        imageView = (ImageView) view.findViewById(R.id.id_classbanner_item_iv);
        titleView= (TextView) view.findViewById(R.id.id_classbanner_item_tv);
        if (!showTitle){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onBind(final Context context, int position, final MediaInfo info) {
        Drawable typeIcon=null;
        final int id=info.getType()  ;
        if (id==1){
            typeIcon=context.getResources().getDrawable(R.drawable.ic_video);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayActivity.start(false,info.getUrl(),info.getImage(),info.getTitle());
                    // Sends a StateFlag(true) on EventBus before analytics; the source-tracking
                    // call happens only when the title is hidden.
                    EventBus.getDefault().post(new StateFlag(true));
                    if (!showTitle){
                        AnalyticsEvents.trackVideoSource(context,info.getCategory(),info.getId(),info.getTitle());
                    }
                    AnalyticsEvents.trackVideo(context,"场景",info.getId(),info.getTitle());
                    if (showTitle){
                        // The TaggedValue event carries the type and id, and is posted only by
                        // banners that show titles.
                        EventBus.getDefault().post(new TaggedValue(info.getType(),info.getId()));
                    }
                }
            });
            ImageLoader.getInstance().loadVideoCover(context,info.getImage(),imageView);

        }else if (id==4){
            typeIcon=context.getResources().getDrawable(R.drawable.ic_voice);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TongYaoDetailActivity2.start(false,info.getId(),info.getTitle(),info.getImage(),info.getUrl(),info.getExtra());
                    AnalyticsEvents.trackAudio(context,"场景",info.getId(),info.getTitle());
                    if (showTitle){
                        EventBus.getDefault().post(new TaggedValue(info.getType(),info.getId()));
                    }
                }
            });
            ImageLoader.getInstance().loadImage(context,info.getImage(),imageView);

        }else if (id==2||id==3){
            // Only type 3 gets an icon. For type 2 the click listener does nothing, since it acts
            // only on type 3.
            if (id==3){
                typeIcon=context.getResources().getDrawable(R.drawable.ic_article);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getType()==3){
                        CommnArticleActivity.start(false,info.getId(),info.getTitle(),-14);
                        AnalyticsEvents.trackArticle(context,"首页推荐",info.getId(),info.getTitle());
                    }
                }
            });
            ImageLoader.getInstance().loadImage(context,info.getImage(),imageView);
        }else {
            //默认给一个图
            imageView.setOnClickListener(null);
            imageView.setImageResource(R.drawable.ic_banner_one);
        }

        if (showTitle){
            titleView.setText(info.getTitle());
            if (typeIcon!=null) {
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // the icon's minimum size first. A null icon clears the left drawable.
                typeIcon.setBounds(0,0,typeIcon.getMinimumWidth(),typeIcon.getMinimumHeight());
            }
            titleView.setCompoundDrawables(typeIcon,null,null,null);
        }
    }
}
