/*
 * Answers whether an hdid counts as a new user, and how many days ago it was activated, by calling
 * remote Thrift services through the injected RandomThriftClient. The type field must be set
 * before use and picks the backend: "recommend" goes to NewUserThrift, while other values send a
 * CoReadRequest to CoserviceService under a service key chosen from type. An empty JSON array in
 * the reply means there is no activation record. The activation-day methods turn the record's
 * "time" seconds into whole days, using Integer.MAX_VALUE for failure and 0 for no record, and
 * destroy closes the shared client when the Spring container shuts down.
 */
package com.yy.live.boot.newuser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.yy.ent.mobile.protocol.thrift.hiido.CoReadRequest;
import com.yy.ent.mobile.protocol.thrift.hiido.CoReadResponse;
import com.yy.ent.mobile.protocol.thrift.hiido.CoserviceService;
import com.yy.ent.mobile.thrift.client.RandomThriftClient;
import com.yy.live.boot.newuser.thrift.NewUserThrift;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

public class NewUserServer implements DisposableBean {

    private static Logger logger = LoggerFactory.getLogger(NewUserServer.class);

    private RandomThriftClient randomThriftClient;

    /**
     * Selects the backend and service key, such as "recommend", "hiidoV2" or "hiidoV3"; null or
     * any other value falls to the generic branch of checkIsNewUser(String).
     */
    private String type;

    public RandomThriftClient getRandomThriftClient() {
        return randomThriftClient;
    }

    public void setRandomThriftClient(RandomThriftClient randomThriftClient) {
        this.randomThriftClient = randomThriftClient;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        NewUserServer.logger = logger;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean checkIsNewUser(String hdid) throws Exception {

        // A missing client or a blank hdid counts as not new, and no remote call is made.
        if(randomThriftClient == null || StringUtils.isBlank(hdid)) {
            return false;
        }

        boolean ret = false;

        // The literal comes first, so a null type takes the else branch instead of throwing.
        if("recommend".equals(type)) {
            ret = randomThriftClient.iface(NewUserThrift.Client.class).isNewUser(hdid);
        }
        else {
            CoReadRequest req = new CoReadRequest();
            req.setV("0.1");
            // "hiidoV2" reads "activate_time_newuser"; every other non-recommend type, null
            // included, reads "hdid_total_original_180".
            req.setServiceTypeKey("hiidoV2".equals(type) ? "activate_time_newuser" : "hdid_total_original_180");

            Map<String, String> params = Maps.newHashMap();
            params.put("hdid", hdid);
            req.setParams(params);

            req.setAppId("");
            req.setAppKey("");
            CoReadResponse rsp = randomThriftClient.iface(CoserviceService.Client.class).read(req);
            // A ret of 0 means success, and the result is true exactly when the returned JSON
            // array is empty, so any stored record marks an existing user. A non-zero ret is
            // logged and falls through to return false, while exceptions from the Thrift call
            // propagate to the caller.
            if(rsp.getRet() == 0) {
                JSONArray data = JSONObject.parseArray(rsp.getData());
                return data.size() == 0;
            }
            else {
                logger.error("ret:{}, errcode:{}, dataLength:{}", rsp.getRet(), rsp.getErrcode(), rsp.getData().length());
            }
        }

        return ret;
    }

    /**
     * This variant uses the "new_activate_time_newuser" service key and also sends platform type,
     * imei and mac. The argument checks run before the request is built, so invalid input throws
     * IllegalArgumentException without any remote call.
     */
    public boolean checkIsNewUser(String hdid,String platformType,String imei,String mac) throws Exception {
        if(randomThriftClient == null || StringUtils.isBlank(hdid)) {
            return false;
        }
        if(!"hiidoV3".equals(type) && !"hiidoV2".equals(type)){
            throw  new IllegalArgumentException("the type must be hiidoV3");
        }
        // Only platformType "1" requires both imei and mac; for other values they may be null and
        // are sent as empty strings.
        if("1".equals(platformType)){
            if(StringUtils.isEmpty(imei) || StringUtils.isEmpty(mac)){
                throw  new IllegalArgumentException("when platformType equal 1,the imei and mac must not empty");
            }
        }

        boolean ret = false;
        CoReadRequest req = new CoReadRequest();
        req.setV("0.1");
        req.setServiceTypeKey("new_activate_time_newuser");
        Map<String, String> params = Maps.newHashMap();
        params.put("hdid", hdid);
        params.put("type",platformType);
        params.put("imei", StringUtils.defaultString(imei,""));
        params.put("mac",StringUtils.defaultString(mac,""));
        req.setParams(params);

        req.setAppId("");
        req.setAppKey("");
        CoReadResponse rsp = randomThriftClient.iface(CoserviceService.Client.class).read(req);
        if(rsp.getRet() == 0) {
            JSONArray data = JSONObject.parseArray(rsp.getData());
            return data.size() == 0;
        }
        else {
            logger.error("ret:{}, errcode:{}, dataLength:{}", rsp.getRet(), rsp.getErrcode(), rsp.getData().length());
        }
        return ret;
    }

    /**
     * Sends the same request as the four-argument checkIsNewUser but returns days since
     * activation: 0 when the array is empty, and Integer.MAX_VALUE when ret is non-zero or
     * anything inside the try throws. The argument checks sit outside the try, so their
     * IllegalArgumentException still reaches the caller.
     */
    public int getUserActivationDay(String hdid,String platformType,String imei,String mac){
        if(!"hiidoV3".equals(type) && !"hiidoV2".equals(type)){
            throw  new IllegalArgumentException("the type must be hiidoV3");
        }
        if("1".equals(platformType)){
            if(StringUtils.isEmpty(imei) || StringUtils.isEmpty(mac)){
                throw  new IllegalArgumentException("when platformType equal 1,the imei and mac must not empty");
            }
        }
        int day = Integer.MAX_VALUE;
        try {
            CoReadRequest req = new CoReadRequest();
            req.setV("0.1");
            req.setServiceTypeKey("new_activate_time_newuser");
            Map<String, String> params = Maps.newHashMap();
            params.put("hdid", hdid);
            params.put("type",platformType);
            params.put("imei", StringUtils.defaultString(imei,""));
            params.put("mac",StringUtils.defaultString(mac,""));

            req.setParams(params);

            req.setAppId("");
            req.setAppKey("");
            CoReadResponse rsp = randomThriftClient.iface(CoserviceService.Client.class).read(req);
            if(rsp.getRet() == 0) {
                JSONArray data = JSONObject.parseArray(rsp.getData());
                if(data.size() == 0) {
                    return 0;
                }

                JSONObject jsonObject = data.getJSONObject(0);
                // The value is compared in seconds with currentTimeMillis()/1000. A difference of
                // 86,400 seconds gives 1.0 and stays 1, while 86,401 gives just over 1 and becomes
                // 2. A time slightly in the future gives a small negative fraction, which ceil
                // turns into 0.
                int timeStamp = jsonObject.getIntValue("time");
                //向上取整
                return (int)Math.ceil((System.currentTimeMillis()/1000-timeStamp)/3600.0/24);
            }
            else {
                logger.error("ret:{}, errcode:{}, dataLength:{}",rsp.getRet(), rsp.getErrcode(), rsp.getData().length());
            }
        }catch (Exception e){
            logger.error("getUserActivationDay e",e);
        }
        return day;
    }

    /**
     * 根据hdid获取新用户激活的天数
     * @param hdid
     * @return
     */
    public int getUserActivationDay(String hdid) {
        int userActivationTime = getUserActivationTime(hdid);
        // The failure marker and 0 (no record) pass through unchanged instead of being turned into a day count.
        if(userActivationTime != Integer.MAX_VALUE && userActivationTime != 0) {
            return (int)Math.ceil((System.currentTimeMillis()/1000-userActivationTime)/3600.0/24);
        }
        else {
            return userActivationTime;
        }
    }

    /**
     * 根据hdid获取用户激活的时间戳
     * @param hdid
     * @return
     */
    public int getUserActivationTime(String hdid) {

        // The type check throws inside the try, so a wrong type is only logged and reported as
        // Integer.MAX_VALUE rather than reaching the caller.
        try {
            if(!"hiidoV2".equals(type)) {
                throw new IllegalArgumentException("only type equal hiidoV2 can getUserActivationDay");
            }

            CoReadRequest req = new CoReadRequest();
            req.setV("0.1");
            req.setServiceTypeKey("activate_time_newuser");

            Map<String, String> params = Maps.newHashMap();
            params.put("hdid", hdid);
            req.setParams(params);

            req.setAppId("");
            req.setAppKey("");
            CoReadResponse rsp = randomThriftClient.iface(CoserviceService.Client.class).read(req);
            if(rsp.getRet() == 0) {
                JSONArray data = JSONObject.parseArray(rsp.getData());
                if(data.size() == 0) {
                    return 0;
                }

                JSONObject jsonObject = data.getJSONObject(0);
                // Returns the stored "time" seconds unchanged; getUserActivationDay(String)
                // converts them to days.
                return jsonObject.getIntValue("time");
            }
            else {
                logger.error("errcode:{}, dataLength:{}", rsp.getErrcode(), rsp.getData().length());
            }
        }catch (Exception e){
            logger.error("getUserActivationDay e",e);
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public void destroy() throws Exception {
        // The null check lets shutdown proceed even when no client was ever injected.
        if(randomThriftClient != null) {
            randomThriftClient.close();
        }
    }
}
