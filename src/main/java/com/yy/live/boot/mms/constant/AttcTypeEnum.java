package com.yy.live.boot.mms.constant;

/**
 * 灵活输出附件格式
 *
 */
public enum  AttcTypeEnum {
    /**
     * 图片
     */
    IMG,
    /**
     * 文本
     */
    TEXT,
    /**
     * 视频文件
     */
    VIDEO_FILE
}
