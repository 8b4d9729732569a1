/*
 * Binds AudioItem entries to a row with two text lines and an animated voice indicator that plays
 * only on the row at selectedPosition. Each convert builds a fresh GifDrawable, parks it, puts it
 * in the row and frees the one it replaces. The gifDrawable field then points at the most recently
 * bound row's drawable, so startGif, stopGif and resetGif act on that drawable only.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SearchVoiceAdapter extends CommonAdapter<AudioItem> {
    /**
     * -1 means no row is selected, because adapter positions start at 0.
     */
    private int selectedPosition = -1;
    Context context;
    GifDrawable gifDrawable;
    public SearchVoiceAdapter(Context context, List<AudioItem> datas) {
        super(context, R.layout.item_search_voice, datas);
        this.context = context;
    }

    private void startGif(){
        if(gifDrawable!=null){
            gifDrawable.start();
        }
    }

    private void stopGif(){
        if(gifDrawable!=null){
            gifDrawable.stop();
        }
    }
    public void resetGif(){
        if(gifDrawable!=null){
            gifDrawable.recycle();
        }
    }
    /**
     * Only stores the index; rows change when they are next bound, so a refresh such as
     * notifyDataSetChanged has to follow.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(ViewHolder holder, AudioItem audioItem, int position) {
        TextView en = holder.getView(R.id.id_search_voice_en);
        TextView cn = holder.getView(R.id.id_search_voice_cn);
        GifImageView gifImageView = holder.getView(R.id.id_search_voice_iv);
        Drawable previousDrawable = gifImageView.getDrawable();
        try {
            // playing indicator, left stopped at its last frame
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.ic_voice_green_playing);
            gifDrawable.setLoopCount(0);
            gifDrawable.seekTo(gifDrawable.getDuration());
            gifDrawable.stop();
            gifImageView.setImageDrawable(gifDrawable);
            // The old drawable is freed only after the new one is set, so the view never shows a
            // recycled drawable.
            if (previousDrawable instanceof GifDrawable && previousDrawable != gifDrawable) {
                ((GifDrawable) previousDrawable).recycle();
            }
        } catch (IOException e) {
            // If loading fails, the view keeps its old drawable and the field still holds the
            // drawable from the previous bind.
            e.printStackTrace();
        }
        en.setText(audioItem.getHighlightedCn());
        cn.setText(audioItem.getHighlightedEn());
        // With selectedPosition 2, only the row at position 2 is shown and animating; every other
        // row is stopped and hidden but keeps its space.
        if(selectedPosition == position){
            gifImageView.setVisibility(View.VISIBLE);
            startGif();
        }else {
            stopGif();
            gifImageView.setVisibility(View.INVISIBLE);
        }
    }
}
