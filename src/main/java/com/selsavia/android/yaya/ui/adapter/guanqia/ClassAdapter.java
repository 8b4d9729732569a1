/*
 * Draws one shared list of classes with two alternating item layouts: the up delegate takes even
 * indexes and the down delegate takes odd ones. The click listener and the unlock flags are pushed
 * into the delegates, which work out each row's lock state when it is bound.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;

import com.selsavia.android.yaya.domain.course.StudentClass;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ClassAdapter extends MultiItemTypeAdapter<StudentClass> {


    ClassUpDelegate upDelegate;
    ClassDownDelegate downDelegate;

    private boolean unlocked;

    public ClassAdapter(Context context, List<StudentClass> list) {
        super(context, list);

        upDelegate = new ClassUpDelegate(context, list);
        addItemViewDelegate(upDelegate);

        downDelegate = new ClassDownDelegate(context, list);
        addItemViewDelegate(downDelegate);

    }

    public void setClickListener(ClassClickListener listener) {
        upDelegate.setClickListener(listener);
        downDelegate.setClickListener(listener);
    }

    /**
     * Rebinds all rows so the delegates' new lock states show at once.
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        upDelegate.setUnlocked(unlocked);
        downDelegate.setUnlocked(unlocked);
        notifyDataSetChanged();
    }

    /**
     * Goes only to the up delegate and does not rebind. For it to show, call it before setUnlocked
     * or refresh the adapter yourself.
     */
    public void setFirstUnlocked(boolean firstUnlocked){
        upDelegate.setFirstUnlocked(firstUnlocked);
    }


    public interface ClassClickListener {


        void onClick(int state, int position);



    }


}
