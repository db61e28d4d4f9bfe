/*
 * Payload of a gift message, filled by fastjson from the popped JSON through its setters. Every
 * field is a wrapper type, so a key missing from the JSON leaves it null rather than zero.
 */
package com.yy.live.boot.yygift.ssdb.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class GiftContentBody {

    private Integer amountInRedGold;

    private Integer clientType;

    private Long fromUid;

    private Integer giftNum;

    private String giftType;

    private Integer priceInRedGold;

    private Long toUid;

    /**
     * String-to-string map of extra attributes; it stays null when the message has no extend key.
     */
    private Map<String,String> extend;

    public Integer getAmountInRedGold() {
        return amountInRedGold;
    }

    public void setAmountInRedGold(Integer amountInRedGold) {
        this.amountInRedGold = amountInRedGold;
    }

    public Integer getClientType() {
        return clientType;
    }

    /**
     * The JSON key read here is client_type, not clientType, and the other setters carry no such
     * mapping, so changing this name changes which key fills the field.
     */
    @JSONField(name = "client_type")
    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public Long getFromUid() {
        return fromUid;
    }

    public void setFromUid(Long fromUid) {
        this.fromUid = fromUid;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public Integer getPriceInRedGold() {
        return priceInRedGold;
    }

    public void setPriceInRedGold(Integer priceInRedGold) {
        this.priceInRedGold = priceInRedGold;
    }

    public Long getToUid() {
        return toUid;
    }

    public void setToUid(Long toUid) {
        this.toUid = toUid;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }
}
