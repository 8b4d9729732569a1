/*
 * Drives the shadowing list by registering three delegates and switching items between them
 * through AudioItem's position flag. 0 is matched by the normal delegate, 1 by the expanded one
 * and -1 by the finish one. selectPosition moves the 1 flag, and setExpandState and
 * updateFinishState push state into the expand and finish delegates. Each then asks the
 * RecyclerView adapter passed in to redraw. setListener hands one ShadowingListener to all three
 * delegates.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ShadowingAdapter extends MultiItemTypeAdapter<AudioItem> {

    /**
     * Index in mDatas of the expanded item, or -1 before any selection.
     */
    private int selectedPosition = -1;
    NormalDelegate normalDelegate;
    ExpandDelegate expandDelegate;
    FinishDelegate finishDelegate;

    public ShadowingAdapter(Activity activity, List<AudioItem> audioItems) {
        super(activity, audioItems);
        normalDelegate = new NormalDelegate(activity);
        addItemViewDelegate(normalDelegate);
        // The expand delegate keeps this size for its row counter; it is read only once, here.
        expandDelegate = new ExpandDelegate(activity, audioItems.size());
        addItemViewDelegate(expandDelegate);
        finishDelegate = new FinishDelegate(activity);
        addItemViewDelegate(finishDelegate);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes the playing state used by the expand delegate and redraws just the selected row, the
     * only row that delegate draws.
     */
    public void setExpandState(int state, RecyclerView.Adapter adapter) {
        expandDelegate.setPlayingState(state);
        if (adapter != null) {
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Does nothing when the position is already selected, so playingState is not applied in that
     * case; setExpandState covers it.
     */
    public void selectPosition(int position, RecyclerView.Adapter adapter, int playingState) {
        if (selectedPosition != position) {
            if (selectedPosition >= 0) {
                // The old item drops back to flag 0 before the new one takes 1, which keeps at
                // most one item expanded.
                mDatas.get(selectedPosition).setPosition(0);
            }
            selectedPosition = position;
            mDatas.get(selectedPosition).setPosition(1);
            expandDelegate.setPlayingState(playingState);
            if (adapter != null) {
                // A full refresh is used because two rows change view type at once.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setListener(ShadowingListener listener) {
        normalDelegate.setListener(listener);
        expandDelegate.setListener(listener);
        finishDelegate.setListener(listener);
    }

    public void recycleHolder(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void stopExpandPlayback(){
        expandDelegate.pausePlayback();
    }

    /**
     * Marks finished only when position is the last index; for example, with 5 items only position
     * 4 returns true. The last item is redrawn in both branches so its button reflects the new
     * flag.
     */
    public boolean updateFinishState(int position, RecyclerView.Adapter adapter) {
        if (position == mDatas.size() - 1) {
            finishDelegate.setFinished(true);
            if (adapter != null) {
                adapter.notifyItemChanged(mDatas.size() - 1);
            }
        } else {
            finishDelegate.setFinished(false);
            if (adapter != null) {
                adapter.notifyItemChanged(mDatas.size() - 1);
            }

        }
        return finishDelegate.isFinished();
    }

    /**
     * Routes recycling through recycleHolder, which only calls the base implementation.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ViewHolder) holder);
    }

    /**
     * Callbacks from all three delegates; the positions passed are those captured when the row was
     * bound.
     */
    public interface ShadowingListener {

        void onScoreClick(int position);

        void onCollectToggle(int position, boolean isCollected);

        void onSpeechClick(int position, boolean isSpeech);

        void onPlayToggle(int position, boolean isPlay);

        void onItemClick(int position);

        void onFinishClick();

        void onTextChange(String text);

        void onTextFinal(String text);
    }

}
