package com.selsavia.android.yaya.domain.model2;

import java.util.List;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 总的排行信息
 */
public class RankSummary {

    /**
     * The money total is text, while the two counts below are ints.
     */
    @c_2(a = "mymoney") @a_2
    private String totalMoney;

    @c_2(a = "mypeople") @a_2
    private int peopleCount;

    @c_2(a = "sumcount") @a_2
    private int totalCount;

    /**
     * No initializer, so this stays null unless filled. Check before iterating.
     */
    @c_2(a = "topuser") @a_2
    private List<RankUser> topUsers;

    public String getTotalMoney() {
        return totalMoney;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RankUser> getTopUsers() {
        return topUsers;
    }
}
