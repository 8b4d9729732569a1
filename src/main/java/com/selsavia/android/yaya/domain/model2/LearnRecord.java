package com.selsavia.android.yaya.domain.model2;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

public class LearnRecord {

    @c_2(a = "dataid") @a_2
    private String dataId;

    @c_2(a = "learntime") @a_2
    private String learnTime;

    @c_2(a = "title") @a_2
    private String title;

    @c_2(a = "type") @a_2
    private int type;

    /**
     * Unlike the fields above, this one has no annotations. It holds selection state set through
     * setSelected and starts false.
     */
    private boolean selected;

    public String getDataId() {
        return dataId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
