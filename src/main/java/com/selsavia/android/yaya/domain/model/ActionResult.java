/*
 * Holds one list row whose kind is told by the inherited rank: each constructor picks the rank and
 * fills only the fields that kind uses, leaving the rest null, zero or false.
 */
package com.selsavia.android.yaya.domain.model;

import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class ActionResult extends BaseItem {
    private int count2;
    private EmptyData data;
    private boolean flag;
    private Level item;
    private String label;
    private int number;
    private String text;

    /**
     * Takes the rank as given and fills nothing else.
     */
    public ActionResult(int rank) {
        this.rank = rank;
    }

    /**
     * The first argument becomes the rank, not the number field, so getText and number stay unset
     * here.
     */
    public ActionResult(int number, int count2) {
        this.rank = number;
        this.count2 = count2;
    }

    /**
     * Fixed rank 14 marks a row that carries a Level.
     */
    public ActionResult(Level pas) {
        this.rank = 14;
        this.item = pas;
    }

    /**
     * Fixed rank 18 marks a row that carries a message and a number.
     */
    public ActionResult(String msg, int number) {
        this.rank = 18;
        this.text = msg;
        this.number = number;
    }

    /**
     * The parameter showMore is what isFlag returns.
     */
    public ActionResult(String title, String category, boolean showMore) {
        // name is the field inherited from BaseItem, and rank is fixed at 0 for this title row.
        this.name = title;
        this.label = category;
        this.flag = showMore;
        this.rank = 0;
    }

    public Level getItem() {
        return this.item;
    }

    public EmptyData getData() {
        return this.data;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public int getCount2() {
        return this.count2;
    }

    public String getLabel() {
        return this.label;
    }

    public String getText() {
        return this.text;
    }
}
