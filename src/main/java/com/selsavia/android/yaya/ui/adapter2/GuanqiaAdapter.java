/*
 * Builds a stage list from three delegates: a title row for items whose rank is not 0, and stage
 * rows split by even or odd position, so each item matches exactly one delegate. Both stage
 * delegates share the adapter's list and get the same listener and unlocked flag.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;

import com.selsavia.android.yaya.domain.model.Stage;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class GuanqiaAdapter extends MultiItemTypeAdapter<Stage> {
    OddGuanqiaDelegate oddDelegate;
    EvenGuanqiaDelegate evenDelegate;
    public GuanqiaAdapter(Context context, List<Stage> datas) {
        super(context, datas);
        addItemViewDelegate(new GuanqiaTitleDelegate(context));
        evenDelegate = new EvenGuanqiaDelegate(context, datas);
        addItemViewDelegate(evenDelegate);
        oddDelegate = new OddGuanqiaDelegate(context, datas);
        addItemViewDelegate(oddDelegate);
    }

    public void setLockedClickListener(OnLockedClickListener listener) {
        evenDelegate.setListener(listener);
        oddDelegate.setListener(listener);
    }

    /**
     * Only stores the flag; rows already bound keep their look until they are bound again.
     */
    public void setUnlocked(boolean unlocked) {
        evenDelegate.setUnlocked(unlocked);
        oddDelegate.setUnlocked(unlocked);
    }

    public interface OnLockedClickListener {
        void onLockedClick(int type);
    }
}
