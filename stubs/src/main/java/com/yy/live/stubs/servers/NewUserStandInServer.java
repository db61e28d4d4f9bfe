// Stand-in for the hiido coservice and the NewUserThrift service on one port, answering from a table
// hdid -> activation time (epoch seconds).
package com.yy.live.stubs.servers;

import com.yy.ent.mobile.protocol.thrift.hiido.CoReadRequest;
import com.yy.ent.mobile.protocol.thrift.hiido.CoReadResponse;
import com.yy.ent.mobile.protocol.thrift.hiido.CoserviceService;
import com.yy.live.stubs.servers.newuser.thrift.NewUserThrift;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TBaseProcessor;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ping echoes; read gives ret 0 and [{"time":t}] (or [] for an unknown hdid) for the service keys
 * NewUserServer sends and ret 1 for any other key; isNewUser is true for an unknown hdid.
 * Usage: main port [hdid=epochSeconds ...].
 */
public class NewUserStandInServer extends ThriftStandInServer implements CoserviceService.Iface, NewUserThrift.Iface {

    private static final Logger log = LoggerFactory.getLogger(NewUserStandInServer.class);

    private static final Set<String> SERVICE_KEYS =
            Set.of("activate_time_newuser", "hdid_total_original_180", "new_activate_time_newuser");

    private final Map<String, Integer> activationTimes;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public NewUserStandInServer(int port, Map<String, Integer> activationTimes) throws TTransportException {
        this.activationTimes = activationTimes;
        Map functions = new HashMap<>(new CoserviceService.Processor<>(this).getProcessMapView());
        functions.putAll(new NewUserThrift.Processor<>(this).getProcessMapView());
        serve(new TBaseProcessor<NewUserStandInServer>(this, functions) { }, port);
    }

    public static void main(String[] args) throws Exception {
        Map<String, Integer> table = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] entry = args[i].split("=", 2);
            table.put(entry[0], Integer.parseInt(entry[1]));
        }
        NewUserStandInServer server = new NewUserStandInServer(Integer.parseInt(args[0]), table);
        System.out.println("coservice/NewUserThrift stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    @Override
    public int ping(int seq) {
        return seq;
    }

    @Override
    public CoReadResponse read(CoReadRequest req) {
        log.info("read {}", req);
        if (!SERVICE_KEYS.contains(req.getServiceTypeKey())) {
            return new CoReadResponse(1, "unknown serviceTypeKey", "");
        }
        Integer time = activationTimes.get(req.getParams().get("hdid"));
        return new CoReadResponse(0, "", time == null ? "[]" : "[{\"time\":" + time + "}]");
    }

    @Override
    public boolean isNewUser(String hdid) {
        return !activationTimes.containsKey(hdid);
    }
}
