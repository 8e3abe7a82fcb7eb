/*
 * Plain data holder for one category row of range_bean. id is null until saved, and sortNum holds
 * the order, for example after a drag. time has no setter, so it keeps its constructed value.
 */
package com.syvolin.xyebook.Bean.SQL;

public class RangeBean {
    private Long id;
    private String rangeName;
    private int sortNum;
    private String time;

    public RangeBean(Long id, String rangeName, int sortNum, String time) {
        this.id = id;
        this.rangeName = rangeName;
        this.sortNum = sortNum;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getTime() {
        return time;
    }
}
