/*
 * JSON envelope of one gift message, split into a head and a body; fastjson fills it through these
 * setters.
 */
package com.yy.live.boot.yygift.ssdb.dto;

public class GiftContent {
    //礼物消息头
    private GiftContentHeader head;

    //礼物消息内容
    private GiftContentBody body;

    public GiftContentHeader getHead() {
        return head;
    }

    public void setHead(GiftContentHeader head) {
        this.head = head;
    }

    public GiftContentBody getBody() {
        return body;
    }

    public void setBody(GiftContentBody body) {
        this.body = body;
    }
}
