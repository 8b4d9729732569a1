/*
 * Presents AudioItem sentences through three delegates, registered in order as header, page and
 * footer, and keeps the index of the selected sentence. The selection, the play state and the
 * finish flag live in this adapter and its delegates. Each method that changes them notifies the
 * RecyclerView.Adapter passed in as an argument, not this adapter. setListener wires one
 * OnHuibenActionListener into all three delegates.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 绘本句子列表的adapter，带头部和尾部
 */

public class HuibenAdapter extends MultiItemTypeAdapter<AudioItem> {

    /**
     * -1 means no sentence is selected yet; otherwise it is an index into mDatas.
     */
    private int selectedPosition = -1;

    QinziNormalDelegate headerDelegate;
    QinziExpandDelegate pageDelegate;
    QinziFinishDelegate footerDelegate;

    public HuibenAdapter(Context context, List<AudioItem> datas, boolean isTestMode) {
        super(context, datas);
        headerDelegate = new QinziNormalDelegate(context);
        // The page delegate receives the item count as it is at construction time.
        pageDelegate = new QinziExpandDelegate(context, datas.size());
        footerDelegate = new QinziFinishDelegate(context);

        pageDelegate.setShowReading(isTestMode);

        addItemViewDelegate(headerDelegate);
        addItemViewDelegate(pageDelegate);
        addItemViewDelegate(footerDelegate);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateProgress(int type, RecyclerView.Adapter adapter){
        pageDelegate.setPlayState(type);
        if (adapter != null){
            adapter.notifyItemChanged(selectedPosition);
        }
    }


    // 处理选中的页面
    public void setSelectedPosition(int position, RecyclerView.Adapter adapter, int playStatus) {
        // Selecting the position that is already selected does nothing. Otherwise the old item's
        // flag goes back to 0 and the new one's is set to 1. The whole set is refreshed because
        // two rows change.
        if (selectedPosition != position) {
            // 进行选择页面
            if (selectedPosition >= 0){
                mDatas.get(selectedPosition).setPosition(0);// 首先取消掉上一个 选中状态
            }
            selectedPosition = position;// 记录下选中的位置
            mDatas.get(selectedPosition).setPosition(1);// 标记新选中项的选中状态
            pageDelegate.setPlayState(playStatus);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    public interface OnHuibenActionListener {
        void onStart(int position);
        void onClose();
        void onPlay(int position, boolean isPlayingTrue);
        void onRecord(int position);
        void onWord(String word);
        void onStarClick(int position, boolean isPlayingTrue);
        void onGradeClick(int position, boolean isPlayingTrue);
    }

    public void setListener(OnHuibenActionListener listener) {
        headerDelegate.setListener(listener);
        pageDelegate.setListener(listener);
        footerDelegate.setListener(listener);
    }

    public void setPlayEnabled(boolean isPlayEnabled, RecyclerView.Adapter adapter){
        pageDelegate.setShowReading(isPlayEnabled);
        if (adapter != null){
            adapter.notifyItemChanged(selectedPosition);
        }
    }


    public void reset(){
        pageDelegate.onPause();
    }

    // 完成的标志
    public boolean updateLastFlag(int position, RecyclerView.Adapter adapter) {
        // Only the last index allows finishing: with 5 items, position 4 returns true and
        // positions 0 to 3 return false. The last row is redrawn in both cases so that it shows
        // the new footer state.
        if (position == mDatas.size() - 1) {
            footerDelegate.setCanFinish(true);
            // 到最后一句，可以完成
            if (adapter != null){
                adapter.notifyItemChanged(mDatas.size() - 1);
            }

        } else {
            footerDelegate.setCanFinish(false);
            // 没完成呢
            if (adapter != null){
                adapter.notifyItemChanged(mDatas.size() - 1);
            }
        }
        return footerDelegate.isCanFinish();
    }

}
