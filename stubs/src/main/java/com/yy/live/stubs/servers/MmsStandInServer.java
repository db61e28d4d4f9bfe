// Stand-in for the MMS report service: MmsReportServ.pushReports, checking the appKey and the signature.
package com.yy.live.stubs.servers;

import com.yy.live.stubs.servers.mms.thrift.MmsReportReq;
import com.yy.live.stubs.servers.mms.thrift.MmsReportRsp;
import com.yy.live.stubs.servers.mms.thrift.MmsReportServ;
import com.yy.live.stubs.servers.mms.thrift.MmsSign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The signature is the uppercase hex SHA-1 of the signed fields followed by the secret. Signed are
 * the fields named "Struct.field" in signParNames, walked in thrift-id order, descending into lists
 * of structs; null and "null" add nothing. Accepted gives code 1, else code <= 0 and a msg.
 * Usage: main port appKey appSecret.
 */
public class MmsStandInServer extends ThriftStandInServer implements MmsReportServ.Iface {

    private static final Logger log = LoggerFactory.getLogger(MmsStandInServer.class);

    private final String appKey;

    private final String appSecret;

    private volatile MmsReportReq lastRequest;

    public MmsStandInServer(int port, String appKey, String appSecret) throws TTransportException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        serve(new MmsReportServ.Processor<>(this), port);
    }

    public static void main(String[] args) throws Exception {
        MmsStandInServer server = new MmsStandInServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("MMS stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    @Override
    public MmsReportRsp pushReports(MmsReportReq req) {
        lastRequest = req;
        log.info("pushReports {}", req);
        MmsSign mmsSign = req.getMmsSign();
        if (mmsSign == null || !appKey.equals(mmsSign.getAppKey())) {
            return new MmsReportRsp(-1, "unknown appKey");
        }
        StringBuilder signed = new StringBuilder();
        appendSigned(req, new HashSet<>(mmsSign.getSignParNames()), signed);
        if (!sha1(signed + appSecret).equals(mmsSign.getSign())) {
            return new MmsReportRsp(0, "bad sign");
        }
        return new MmsReportRsp(1, "accepted");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void appendSigned(TBase struct, Set<String> names, StringBuilder sb) {
        for (int id = 1; struct.fieldForId(id) != null; id++) {
            TFieldIdEnum field = struct.fieldForId(id);
            Object value = struct.getFieldValue(field);
            if (value instanceof List) {
                for (Object element : (List<?>) value) {
                    if (element instanceof TBase) {
                        appendSigned((TBase) element, names, sb);
                    }
                }
            } else if (value != null && !"null".equals(value)
                    && names.contains(struct.getClass().getSimpleName() + "." + field.getFieldName())) {
                sb.append(value);
            }
        }
    }

    private static String sha1(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
