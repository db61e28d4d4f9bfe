/*
 * Header of a gift message: mid and mts as sent, left null when absent from the JSON.
 */
package com.yy.live.boot.yygift.ssdb.dto;

public class GiftContentHeader {

    private String mid;

    private Long mts;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getMts() {
        return mts;
    }

    public void setMts(Long mts) {
        this.mts = mts;
    }
}
