package com.selsavia.android.yaya.domain.course;

import com.e.a.a.a_2;
import com.e.a.a.c_2;

/**
 * 奖励信息的数据
 */
public class AwardInfo {

    /**
     * If never assigned, the three counts read 0 and the strings read null.
     */
    @a_2
    @c_2(a = "name")
    private String name;
    @a_2
    @c_2(a = "condcount")
    private int condCount;
    @a_2
    @c_2(a = "mycount")
    private int myCount;
    @a_2
    @c_2(a = "awardcount")
    private int awardCount;
    @a_2
    @c_2(a = "id")
    private String id;
    /**
     * status is the only field with a setter, so it alone can change locally after loading.
     */
    @a_2
    @c_2(a = "status")
    private String status;

    public int getAwardCount() {
        return awardCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCondCount() {
        return condCount;
    }

    public String getId() {
        return id;
    }

    public int getMyCount() {
        return myCount;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
