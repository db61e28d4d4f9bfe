// Stand-in for the maker's UDB ticket service (plain: keeps its settings, logs them; checks no ticket).
package com.yy.ent.mobile.udb;

import com.yy.ent.mobile.udb.dto.UdbConfig;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdbService {

    private static final Logger logger = LoggerFactory.getLogger(UdbService.class);

    private UdbConfig udbConfig;

    private String ticketAppId;

    private Boolean repeatUseTicket;

    private Set<Long> repeatUseTicketUid;

    public UdbService(UdbConfig udbConfig) {
        this.udbConfig = udbConfig;
        logger.info("udb service created");
    }

    public void setTicketAppId(String ticketAppId) {
        this.ticketAppId = ticketAppId;
    }

    public void setRepeatUseTicket(Boolean repeatUseTicket) {
        this.repeatUseTicket = repeatUseTicket;
    }

    public void setRepeatUseTicketUid(Set<Long> repeatUseTicketUid) {
        this.repeatUseTicketUid = repeatUseTicketUid;
        logger.info("udb repeat-use ticket uids: {}", repeatUseTicketUid);
    }

    public void destroy() {
        logger.info("udb service destroyed");
    }

}
