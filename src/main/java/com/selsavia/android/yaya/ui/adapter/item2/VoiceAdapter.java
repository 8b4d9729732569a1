/*
 * Lists audio items with English and Chinese text and a play indicator. Taps on the hand icon go
 * to a VoicePlayListener along with the row position. The row whose position equals
 * playingPosition shows an animated GIF, and the other rows show a static played image. All rows
 * share a single gifDrawable field, and recycle releases the drawable it currently holds.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceAdapter extends CommonAdapter<AudioItem> {

    public interface VoicePlayListener {
        void onPlayClick(int position);
    }

    private VoicePlayListener listener;

    GifDrawable gifDrawable;
    /**
     * -1 matches no row, so every row shows the static image until a position is set.
     */
    private int playingPosition = -1;

    /**
     * Triggers no redraw. Rows pick up the change only when they are next bound.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setListener(VoicePlayListener listener) {
        this.listener = listener;
    }

    private void startAnimation(){
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    private void stopAnimation(){
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    public VoiceAdapter(Context context, List<AudioItem> datas) {
        super(context, R.layout.item_collect_voice, datas);
    }

    public void recycle() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    @Override
    protected void convert(ViewHolder holder, final AudioItem item, final int position) {
        TextView en = (TextView) holder.getView(R.id.id_search_voice_en);
        TextView cn = (TextView) holder.getView(R.id.id_search_voice_cn);
        GifImageView iv = (GifImageView) holder.getView(R.id.id_search_voice_iv);
        ImageView shou = (ImageView) holder.getView(R.id.id_search_voice_shou);
        try {
            // A new drawable is decoded on every bind and replaces the field. The field therefore
            // refers to the drawable made for the most recently bound row.
            gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.ic_voice_green_bg_playing);
            // A loop count of 0 repeats the GIF without end. Seeking to its duration and then
            // stopping leaves it paused on the last frame until started.
            gifDrawable.setLoopCount(0);
            gifDrawable.seekTo(gifDrawable.getDuration());
            gifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        en.setText(item.getEnText());
        cn.setText(item.getCnText());
        if (playingPosition == position) {
            iv.setImageDrawable(gifDrawable);
            startAnimation();
        } else {
            stopAnimation();
            iv.setImageResource(R.drawable.ic_voice_gray_bg_played);
        }
        shou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the position captured when this row was bound.
                    listener.onPlayClick(position);
                }
            }
        });
    }
}
