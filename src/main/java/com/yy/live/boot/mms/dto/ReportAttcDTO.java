/*
 * Carries one attachment of a content report, made of its type name plus text, a URL or file
 * bytes, for ReportService, which copies each field onto a thrift MmsReportAttc. The constructor
 * is private, so instances come only from the two factories, and the type is stored as the name of
 * the enum constant.
 */
package com.yy.live.boot.mms.dto;

import com.yy.live.boot.mms.constant.AttcTypeEnum;

import java.nio.ByteBuffer;

public class ReportAttcDTO {

    private String attcType;
    private String attcText;
    private String attcUrl;
    private ByteBuffer attcFile;

    private ReportAttcDTO() {
    }

    public String getAttcType() {
        return attcType;
    }

    public void setAttcType(String attcType) {
        this.attcType = attcType;
    }

    public String getAttcText() {
        return attcText;
    }

    public void setAttcText(String attcText) {
        this.attcText = attcText;
    }

    public String getAttcUrl() {
        return attcUrl;
    }

    public void setAttcUrl(String attcUrl) {
        this.attcUrl = attcUrl;
    }

    public ByteBuffer getAttcFile() {
        return attcFile;
    }

    public void setAttcFile(ByteBuffer attcFile) {
        this.attcFile = attcFile;
    }

    /**
     * 从图片链接或者文本构造
     * @param attcType 仅支持img及text格式
     * @param value 链接或者文本
     */
    public static ReportAttcDTO newReportAttcDTO(AttcTypeEnum attcType, String value) {
        final ReportAttcDTO reportAttcDTO = new ReportAttcDTO();
        reportAttcDTO.setAttcType(attcType.name());
        // TEXT fills only the text and IMG only the URL; VIDEO_FILE falls to the default branch
        // and yields an attachment with just its type set.
        switch (attcType) {
            case TEXT:
                reportAttcDTO.setAttcText(value);
                break;
            case IMG:
                reportAttcDTO.setAttcUrl(value);
                break;
            default:
                break;
        }
        return reportAttcDTO;
    }

    public static ReportAttcDTO newReportAttcDTO(AttcTypeEnum attcType, ByteBuffer attcFile) {
        // This check runs only when the JVM has assertions enabled; otherwise a TEXT attachment
        // with file bytes is built as asked.
        assert !AttcTypeEnum.TEXT.equals(attcType);
        final ReportAttcDTO reportAttcDTO = new ReportAttcDTO();
        reportAttcDTO.setAttcType(attcType.name());
        reportAttcDTO.setAttcFile(attcFile);
        return reportAttcDTO;

    }
}
