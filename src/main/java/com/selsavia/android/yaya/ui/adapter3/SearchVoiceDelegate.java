/*
 * Does the same work as SearchVoiceAdapter for rank 1 entries of the mixed search list, reading
 * the AudioItem nested in each MediaSelection. A fresh GifDrawable is built per bind and the field
 * keeps the last one, so the start, stop and reset helpers act on that drawable only.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SearchVoiceDelegate  implements ItemViewDelegate<MediaSelection>{
    /**
     * Compared with the position passed to convert, which counts every row of the combined list,
     * dividers and titles included, not just voice rows; -1 selects none.
     */
    private int selectedPosition = -1;
    private Context context;
    GifDrawable gifDrawable;

    public SearchVoiceDelegate(Context context) {
        this.context = context;
    }

    private void startGif() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    private void stopGif() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_search_voice;
    }

    /**
     * Rows change only on their next bind, so the owning adapter has to be refreshed after this
     * call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(ViewHolder holder, MediaSelection item, int position) {
        TextView en = holder.getView(R.id.id_search_voice_en);
        TextView cn = holder.getView(R.id.id_search_voice_cn);
        GifImageView gifImageView = holder.getView(R.id.id_search_voice_iv);
        Drawable previous = gifImageView.getDrawable();
        try {
            // playing indicator, left stopped at its last frame
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.ic_voice_green_playing);
            // A loop count of 0 lets the GIF loop without end once it is started.
            gifDrawable.setLoopCount(0);
            gifDrawable.seekTo(gifDrawable.getDuration());
            gifDrawable.stop();
            gifImageView.setImageDrawable(gifDrawable);
            // Any GifDrawable the recycled view held from an earlier bind is freed once the new
            // one is in place.
            if (previous instanceof GifDrawable) {
                ((GifDrawable) previous).recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Accepted rank 1 items have to carry a voice entry.
        AudioItem audioItem =item.getVoice();
        en.setText(audioItem.getHighlightedCn());
        cn.setText(audioItem.getHighlightedEn());
        if (selectedPosition == position) {
            gifImageView.setVisibility(View.VISIBLE);
            startGif();
        } else {
            stopGif();
            gifImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isForViewType(MediaSelection item, int position) {
        return item.getRank() == 1;
    }

    /**
     * Recycles only the most recently built drawable; rows bound earlier keep theirs until they
     * are bound again.
     */
    public void resetGif() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }
}
