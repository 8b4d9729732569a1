/*
 * Hosts a sentence list with three row kinds, chosen by each AudioItem's position field: 0 is a
 * normal row, 1 the expanded row and -1 the through row. selectPosition moves the expansion by
 * rewriting those fields and redrawing every row. The expanded row's play/record state and
 * waveform volume are set from outside through setExpandState and setExpandVolume. All three
 * delegates share one listener.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 使用代理刷新的Adapter
 */

public class QinziAdapter extends MultiItemTypeAdapter<AudioItem> {

    /**
     * Index of the expanded item, or -1 when none is expanded.
     */
    private int selectedPosition = -1;

    QinziNormalDelegate normalDelegate;
    QinziExpandDelegate expandDelegate;
    QinziThroughDelegate throughDelegate;

    public QinziAdapter(Context context, List<AudioItem> datas) {
        super(context, datas);

        normalDelegate = new QinziNormalDelegate(context);
        expandDelegate = new QinziExpandDelegate(context);
        throughDelegate = new QinziThroughDelegate();

        addItemViewDelegate(normalDelegate);
        addItemViewDelegate(expandDelegate);
        addItemViewDelegate(throughDelegate);

    }

    /**
     * Example: with 2 selected, selectPosition(5) sets item 2's field to 0 and item 5's to 1,
     * pauses the wave and redraws. Calling it again with 5 does nothing. The position must be a
     * valid index into mDatas.
     */
    public void selectPosition(int position) {
        if (selectedPosition != position) {

            if (selectedPosition >= 0) {
                mDatas.get(selectedPosition).setPosition(0);

            }

            selectedPosition = position;

            mDatas.get(selectedPosition).setPosition(1);

            // The delegate holds one wave view, the one last bound in an expanded row, so it is
            // paused before the redraw moves the expansion.
            expandDelegate.pauseWave();
            notifyDataSetChanged();

        }
    }

    public void setOnQinziListener(QinziListener listener) {
        normalDelegate.setListener(listener);
        expandDelegate.setListener(listener);
        throughDelegate.setListener(listener);
    }

    /**
     * Stops recording for any detached row, not only the expanded one, because the delegate tracks
     * a single wave view.
     */
    public void detachHolder(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        expandDelegate.stopRecording();

        Logger.debug("TEST", "onViewDetachedFromWindow");
    }

    /**
     * Play states read by the expanded delegate's bind and click handlers.
     */
    public static final int QINZI_STATE_STOP = 0x000;
    public static final int QINZI_STATE_PLAY = 0x001;
    public static final int QINZI_STATE_RECORD = 0x002;

    public void setExpandState(int state) {
        expandDelegate.setState(state);
        notifyDataSetChanged();
    }

    /**
     * Stores the index only. Items and the display are not touched, so the caller must keep the
     * items' position fields consistent with it.
     */
    public void setSelectedPositionRaw(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setExpandVolume(int volume) {
        expandDelegate.setVolume(volume);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((ViewHolder) holder);
    }

    public interface QinziListener {

        void onExpandClick(int position);

        void onTextSelected(String text);

        void onThroughClick();

        void onPlayClick(int playName, int position);
    }
}
