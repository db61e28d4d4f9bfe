/*
 * Sends content reports to an MMS thrift service and signs each request with SHA-1. report
 * validates its input, and newReportReq wraps one MmsReport built from the attachments into a
 * request. The cntSign helpers join the selected field values in a fixed order, and the app secret
 * is appended before hashing. The thrift client is set after construction and must be present
 * before report is called.
 */
package com.yy.live.boot.mms.service;

import com.yy.ent.mobile.thrift.client.RandomThriftClient;
import com.yy.live.boot.mms.dto.ReportAttcDTO;
import com.yy.live.boot.mms.thrift.MmsReport;
import com.yy.live.boot.mms.thrift.MmsReportAttc;
import com.yy.live.boot.mms.thrift.MmsReportReq;
import com.yy.live.boot.mms.thrift.MmsReportRsp;
import com.yy.live.boot.mms.thrift.MmsReportServ;
import com.yy.live.boot.mms.thrift.MmsSign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ReportService {

    private static final Logger log = LoggerFactory.getLogger(ReportService.class);

    private  String chid;

    private  String appKey;

    private  String appSecret;

    private RandomThriftClient  mmsServiceThriftClient;

    public ReportService(String chid, String appKey, String appSecret) {
        this.chid = chid;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public RandomThriftClient getMmsServiceThriftClient() {
        return mmsServiceThriftClient;
    }

    public void setMmsServiceThriftClient(RandomThriftClient mmsServiceThriftClient) {
        this.mmsServiceThriftClient = mmsServiceThriftClient;
    }

    /**
     * Returns true only when the service answers with a positive code, and logs thrift failures
     * and returns false. A serial, a positive uid and at least one attachment are required; only
     * TException is caught, so the IllegalArgumentException for bad input reaches the caller.
     */
    public boolean report(String serial, Long opUid, List<ReportAttcDTO> reportAttcDTOList) {
        try {
            if(StringUtils.isEmpty(serial) || opUid == null || opUid <= 0L || CollectionUtils.isEmpty(reportAttcDTOList)) {
                throw new IllegalArgumentException("Illegal parameter");
            }
            final MmsReportReq mmsReportReq = newReportReq(serial,opUid,reportAttcDTOList);
            final MmsReportServ.Client client = mmsServiceThriftClient.iface(MmsReportServ.Client.class);
            MmsReportRsp rsp = client.pushReports(mmsReportReq);
            log.info("punish pushReports:" + rsp);
            return rsp.code > 0;
        } catch (TException e) {
            log.warn(e.getMessage(),e);
            return false;
        }
    }

    private MmsReportReq newReportReq(String serial, Long opUid, List<ReportAttcDTO> reportAttcDTOList) {
        final MmsReportReq mmsReportReq = new MmsReportReq();
        // Both appid and chid carry the configured chid value.
        mmsReportReq.setAppid(chid);
        mmsReportReq.setChid(chid);

        List<MmsReport> reports = new ArrayList<>();
        final MmsReport report = getMmsReport(serial, opUid, reportAttcDTOList);
        reports.add(report);
        mmsReportReq.setReports(reports);

        MmsSign mmsSign = new MmsSign();
        mmsReportReq.setMmsSign(mmsSign);
        mmsSign.setAppKey(appKey);
        // The order of these names does not change the signature, because cntSign puts them in a
        // set; output order comes from chid, then appid, then thrift field ids.
        List<String> signParNames = new ArrayList<>();
        signParNames.add("MmsReportReq.appid");
        signParNames.add("MmsReportReq.chid");
        signParNames.add("MmsReport.serial");
        signParNames.add("MmsReport.uid");
        signParNames.add("MmsReport.reportTime");
        signParNames.add("MmsReportAttc.attcType");
        signParNames.add("MmsReportAttc.attcUrl");
        // 设置签名字段
        mmsSign.setSignParNames(signParNames);
        // 计算签名及设置签名到MmsReportReq.sign
        StringBuffer sb = cntSign(mmsReportReq);
        // The secret is appended to the field string but not placed in the request, so the same
        // hash needs the same secret. sign returns null if hashing throws, and that null becomes
        // the signature.
        String sign = sign(sb.toString() + appSecret);
        mmsSign.setSign(sign);
        return mmsReportReq;
    }

    private MmsReport getMmsReport(String serial, Long opUid, List<ReportAttcDTO> reportAttcDTOList) {
        MmsReport reportInfo = new MmsReport();
        reportInfo.setSerial(serial);
        reportInfo.setUid(opUid == null ? 0 : opUid);
        reportInfo.setSid(0);
        reportInfo.setSsid(0);
        reportInfo.setOwid(0);
        reportInfo.setExtPar("1234");
        // The report time is one of the signed fields, so it is read once here and the same string
        // is both signed and sent.
        reportInfo.setReportTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
        // Attachments keep the caller's list order, which is also the order in which they are
        // signed.
        final List<MmsReportAttc> attachment = new ArrayList<>(reportAttcDTOList.size());
        for (ReportAttcDTO reportAttcDTO : reportAttcDTOList) {
            MmsReportAttc attc = new MmsReportAttc();
            attc.setAttcType(reportAttcDTO.getAttcType());
            attc.setAttcUrl(reportAttcDTO.getAttcUrl());
            attc.setAttcText(reportAttcDTO.getAttcText());
            attc.setAttcFile(reportAttcDTO.getAttcFile());
            attachment.add(attc);
        }
        reportInfo.setAttachments(attachment);
        return reportInfo;
    }

    /**
     * 拼接待签名字符串
     */
    private StringBuffer cntSign(MmsReportReq mmsReportReq) {
        List<String> signParNames = mmsReportReq.getMmsSign().getSignParNames();
        Set<String> parNames = new HashSet<>();
        for(int i = 0;i < signParNames.size();i++) {
            String parName = signParNames.get(i);
            if (parName == null || parName.length() == 0)
                continue;
            // A name for any MmsReportAttc field also adds "MmsReport.attachments", so
            // cntSignMmsReport goes down into the attachment list; without it no attachment field
            // would be signed.
            if (parName.indexOf("MmsReportAttc") >= 0)
                parNames.add("MmsReport.attachments");
            parNames.add(parName);
        }
        StringBuffer sb = new StringBuffer();
        // A null chid or appid is skipped rather than written; chid is written before appid.
        if (mmsReportReq.getChid() != null)
            sb.append(mmsReportReq.getChid());
        if (mmsReportReq.getAppid() != null)
            sb.append(mmsReportReq.getAppid());
        List<MmsReport> reports = mmsReportReq.getReports();
        for (MmsReport report : reports) {
            cntSignMmsReport(report, parNames, sb);
        }
        return sb;
    }

    private static void cntSignMmsReport(MmsReport report, Set<String> parNames, StringBuffer sb) {
        // 反射thrift生成的类获取属性值
        int idx = 1;
        for (MmsReport._Fields fs=MmsReport._Fields.findByThriftId(idx);
             fs != null;
             fs=MmsReport._Fields.findByThriftId(++idx))
        {
            if (!(parNames.contains(fs.getFieldName())
                    || parNames.contains("MmsReport." + fs.getFieldName())))
                continue;
            // The attachments field adds the selected fields of each attachment, in list order, in
            // place of a value of its own.
            if (fs.getFieldName().equals("attachments")) {
                List<MmsReportAttc> reportAttcs = report.getAttachments();
                for (MmsReportAttc reportAttc : reportAttcs) {
                    cntSignMmsReportAttc(reportAttc,parNames,sb);
                }
                continue;
            }
            Object fv = report.getFieldValue(fs);
            sb.append(getFieldString(fv));
        }
    }

    private static void cntSignMmsReportAttc(MmsReportAttc reportAttc, Set<String> parNames, StringBuffer sb) {
        // Uses the same id walk as for MmsReport; with the names set in newReportReq only attcType
        // and attcUrl are added, and attcText and attcFile are left out.
        int idx = 1;
        for (MmsReportAttc._Fields fs=MmsReportAttc._Fields.findByThriftId(idx);
             fs != null;
             fs=MmsReportAttc._Fields.findByThriftId(++idx))
        {
            if (!(parNames.contains(fs.getFieldName())
                    || parNames.contains("MmsReportAttc." + fs.getFieldName())))
                continue;
            Object fv = reportAttc.getFieldValue(fs);
            sb.append(getFieldString(fv));
        }
    }

    /**
     * Null and the literal string "null" both add an empty string; any other value uses toString,
     * so a uid of 42 adds "42".
     */
    private static String getFieldString(Object fieldValue) {
        String ret = "";
        if (fieldValue != null && !fieldValue.equals("null"))
            ret = fieldValue.toString();
        return ret;
    }


    /**
     * Returns 40 uppercase hex characters for the 20-byte SHA-1 digest, or null if any Throwable
     * occurs while hashing.
     */
    public static String sign(String value) {
        try {
            byte[] sha1Digest = getSHA1Digest(value);
            return byte2hex(sha1Digest);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 把字节数组转为大写十六进制字符串
     */
    private static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255: byte -1 gives "ff", and byte
            // 10 gives "a", which the next step pads to "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }

    private static byte[] getSHA1Digest(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // The text is encoded as UTF-8 before hashing, so the signature does not depend on the
        // platform's default charset.
        return md.digest(data.getBytes("UTF-8"));
    }

}
