/*
 * Checks that a Thrift transport still answers by calling CoserviceService ping(1) over a binary
 * protocol on it. The connection counts as valid only when the reply echoes 1; any other reply, or
 * any exception, is logged as a warning and reported as invalid.
 */
package com.yy.live.boot.newuser.thrift;

import com.yy.ent.mobile.protocol.thrift.hiido.CoserviceService;
import com.yy.ent.mobile.thrift.client.failover.ConnectionValidator;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingValidator implements ConnectionValidator {

    private static Logger logger = LoggerFactory.getLogger(PingValidator.class);

    public boolean isValid(TTransport tTransport) {

        try {
            CoserviceService.Client client = new CoserviceService.Client(new TBinaryProtocol(tTransport));
            int resp = client.ping(1);
            if(resp == 1) {
                return true;
            }
            logger.warn("new user thrift ping fail, response:" + resp);
            return false;
        }
        catch (Exception e) {
            logger.warn("new user thrift ping error", e);
            return false;
        }
    }
}
