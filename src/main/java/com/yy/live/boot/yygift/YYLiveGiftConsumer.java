/*
 * Callback for decoded gift messages: accept runs only when validate, true by default, passes.
 */
package com.yy.live.boot.yygift;

import com.yy.live.boot.yygift.ssdb.dto.GiftContent;

/**
 * 自定义处理接口
 */
@FunctionalInterface
public interface YYLiveGiftConsumer {

    default boolean validate(GiftContent giftContent) {
        return true;
    }

    void accept(GiftContent giftContent);
}
